/*
 * Builds a five-tab screen where each tab's content is a new ListView over the same list of eight
 * placeholder items. All items share one image path and use the guide drawable as their label.
 * onCreate gets the TabHost, fills the labels and items in initData, then initView adds the tabs,
 * and the TabHost calls createTabContent to build each tab's view. Tapping an item shows its
 * position in a toast.
 */
package com.college.reader.ui;

import android.app.TabActivity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.Toast;

import com.college.reader.R;
import com.college.reader.common.ListItemContent;
import com.college.reader.common.MListAdapter;

import java.util.ArrayList;

public class News extends TabActivity implements TabHost.TabContentFactory,
		TabHost.OnTabChangeListener {
	private static final String TAG = "NewsActivity";
	private TabHost tabHost;
	private String[] mTabID = { "1", "2", "3","4","5" };
	private News mSelf;
	private ListItemContent mContentInfo;
	private ArrayList<ListItemContent> mContentList = null;

	String[] mTabLable = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_tabs);
		mSelf = this;
		tabHost = getTabHost();
		initData();
		initView();
	}

	private void initData() {
		// The array has ten slots, but only slots 0 to 4 are filled, as "aa0" to "aa4". These
		// match the five tab IDs that initView reads them for.
		mTabLable = new String[10];
		for (int i = 0; i < 5; i++) {
			mTabLable[i] = "aa" + i;
		}
		
		String path = "/mnt/sdcard/Reader/Images/20061213235857418.png";
		String[] image = { path,path,path,path,path,path,path,path };
		String[] text = { "ccccccc", "dddddd", "eeee", "ccccccc", "ccccccc", "hjkwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww",
				"ccccccc", "fgt" };
		mContentList = new ArrayList<ListItemContent>();
		for (int i = 0; i < 8; i++) {
			mContentInfo = new ListItemContent();
			mContentInfo.imagePath = image[i];
			mContentInfo.text = text[i];
			mContentInfo.lable = R.drawable.guide;
			mContentList.add(mContentInfo);
		}
	}

	private void initView() {
		for (int i = 0; i < mTabID.length; i++) {
			tabHost.addTab(tabHost.newTabSpec(mTabID[i])
					.setIndicator(mTabLable[i]).setContent(mSelf));
		}
		TabWidget tw = tabHost.getTabWidget();
		tw.setBackgroundColor(Color.RED);
		// Each tab indicator gets a minimum width of 81 and a layout height of 48 pixels, drawn
		// over the red strip background.
		for (int i = 0; i < tw.getChildCount(); i++) {
			tw.getChildTabViewAt(i).setMinimumWidth(81);
			tw.getChildAt(i).getLayoutParams().height = 48;
			tw.getChildAt(i).setBackgroundColor(Color.BLUE);
		}
	}

	@Override
	public View createTabContent(String tag) {
		ListView mListView = new ListView(mSelf);
		mListView.setAdapter(new MListAdapter(mSelf, mContentList,mListView));
		mListView.setOnItemClickListener(mOnItemClickListener);
		return mListView;
	}

	@Override
	protected void onDestroy() {
		if (mContentList != null) {
			mContentList.clear();
		}
		super.onDestroy();
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView parent, View v, int position, long id) {
			Toast.makeText(mSelf, position + "", Toast.LENGTH_SHORT).show();

		}
	};

	@Override
	public void onTabChanged(String tabId) {
		Log.d(TAG, "tabID =" + tabId);
		// initData replaces mTabLable and mContentList with new objects, but ListViews already
		// created were given the earlier list.
		initData();
	}
}
