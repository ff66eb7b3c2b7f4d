/*
 * Hosts four tab screens inside one window as child activities of an ActivityGroup. onCreate shows
 * a loading dialog, records the screen width, builds a four-column GridView tab bar and opens the
 * first tab. A tab tap calls SwitchPage, which starts or finds that tab's child through the
 * LocalActivityManager and puts the child window's decor view into pageContainer. The static
 * dialog and guide view let setGuideGone end the start-up state without an instance. Back presses
 * go to the current child first, and if the child does not consume them, an exit confirmation is
 * shown.
 */
package com.college.reader.ui;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.college.reader.R;
import com.college.reader.common.TabAdapter;
import com.college.reader.middle.CR_HttpClient;

/**
 * 
 * ReaderMainActivity 这里进行四个页面的初始化。并将所有的页面都放到这个框架中实现
 *
 */
public class ReaderMainActivity extends ActivityGroup {
	private final static int TAB_COUNT = 4;
	private GridView tab;
	public LinearLayout pageContainer;
	private TabAdapter tabAdapter;
	private Window subPageView;
	/**
	 * Tab activities in tab bar order; a tab's position indexes this array.
	 */
	private Class[] mTabIntent = { Recommend.class , Classification.class,
			Search.class ,Space.class };
	private int mCurrentPageId;
	private Context context;
	/**
	 * Display width in pixels, static so it can be read without an instance; initView divides it
	 * across the tabs.
	 */
	public static int ScreenWidth;
	private static LinearLayout mGuide;
	private AlertDialog mDialog;
	/**启动时的加载进度框*/
	private static ProgressDialog dialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.readermainactivity);
		
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.loading)); 
		dialog.setIndeterminate(true); 
		dialog.setCancelable(true);
		dialog.show();
		
		ScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		initView();
		SwitchPage(0);
	}

	private void initView() {
		int[] tabImages = {R.drawable.tuijian,R.drawable.fenlei,R.drawable.sousuo,R.drawable.kongjian}; 
		int[] selectedTabImages = {R.drawable.tuijian_xuanzhong,R.drawable.fenlei_down,R.drawable.sousuo_xuanzhong,R.drawable.kongjian_down};
		tab = (GridView) findViewById(R.id.tab);
		pageContainer = (LinearLayout) findViewById(R.id.pageContainer);
		mGuide = (LinearLayout) findViewById(R.id.guide);

		tab.setNumColumns(TAB_COUNT);
		tab.setSelector(new ColorDrawable(Color.TRANSPARENT) );
		tab.setFocusableInTouchMode(true);
		tab.setGravity(Gravity.CENTER);
		tab.setOnItemClickListener(new ItemClickEvent());
		// Each tab gets an equal share of the width; for example, a 480-pixel screen gives 120
		// pixels per tab.
		int width = ReaderMainActivity.ScreenWidth/tabImages.length;
		tabAdapter = new TabAdapter(this, tabImages, selectedTabImages,width,(int) getResources().
				getDimension(R.dimen.readermain_tab_height));
		tab.setAdapter(tabAdapter);
	}
	/**
	 * Static so a child screen can end the start-up state; if it is called before onCreate has set
	 * dialog and mGuide, the exception is swallowed and nothing happens.
	 */
	public static void setGuideGone(){
		try {
			dialog.dismiss();
			mGuide.setVisibility(View.GONE);
		} catch (Exception e) {
			// 忽略
		}
	}
	/**
	 * The id "subPageView" plus the index keys each tab's child in the LocalActivityManager, so
	 * selecting a tab again looks up the child started under the same id.
	 */
	private Window getPageView(int pageID) {
		Intent intent = new Intent(ReaderMainActivity.this,
				mTabIntent[pageID]);
		subPageView = getLocalActivityManager().startActivity(
				"subPageView" + pageID, intent);
		return subPageView;
	}
	class ItemClickEvent implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SwitchPage(position);
		}
	}
	private void SwitchPage(int id) {
		// 清除原页面全部view
		pageContainer.removeAllViews();
		// 设置tab焦点
		tabAdapter.setFocus(id);
		// 设置新页面
		Window pageView = getPageView(id);
		// The previous tab's decor view was removed first because a view can only have one parent;
		// the new one fills the container.
		pageContainer.addView(pageView.getDecorView(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); 
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The current child gets the key first; this activity handles it only if the child
			// returns false.
			boolean ret =  getLocalActivityManager().getCurrentActivity().onKeyDown(keyCode, event);
			if(!ret){
				context = getLocalActivityManager().getCurrentActivity().getApplicationContext();
				// Back from the host does not finish normally; it opens the exit confirmation and
				// is reported as handled.
				if (keyCode == KeyEvent.KEYCODE_BACK ) {
					dialog();
					ret = true;
				}else{
					ret = super.onKeyDown(keyCode, event);
				}
			}
			
		return ret;
	}
	/**
	 * 弹出确认对话框
	 */
	public void dialog() {
		// The dialog is built once and reused on later Back presses.
		if (mDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确认退出吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Confirming clears the HTTP client's files and then kills the whole process
					// instead of finishing activities.
					CR_HttpClient.clearFile();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			mDialog = builder.create();
		}
		mDialog.show();
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
