/*
 * Shows a paged list of one school's periodicals, with a second mode (held in mState) that lists
 * schools instead. onCreate reads the school and caller from the Intent, shows a loading dialog
 * and requests the first page of paper_list.php. The callback mNetListener parses XML read from
 * fixed paths under the app's temp directory and appends rows to a list; on the first reply it
 * also builds the views and adapter. mNextOrderId carries the paging cursor between replies, and
 * mState decides which endpoint a next-page tap or an item tap uses. The next-page button appears
 * only when the list is scrolled to its last row and another page exists.
 */
package com.college.reader.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.college.reader.R;
import com.college.reader.common.ListItemContent;
import com.college.reader.common.MListAdapter;
import com.college.reader.data.PeriodicalXml;
import com.college.reader.data.XMLDataParser;
import com.college.reader.middle.CR_HttpClient;
import com.college.reader.middle.CR_HttpClient_Server;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个图形是期刊的列表（从属于学校名称），需要判定是通过哪个页面进入到这个图层中的
 **/
public class PeriodicalList extends Activity{
	protected static final String TAG = "PeriodicalList";
	private ListView periodical_list;
	private TextView mNavigation_title;
	private Button mNavigation_back_button;
	private Button mNext_Page_Button;
	/**
	 * Holds this activity so the anonymous listeners can pass it as the Context for requests,
	 * intents and toasts.
	 */
	public PeriodicalList mSelf = null;
	private ListItemContent mContentInfo = null;
	private ArrayList<ListItemContent> mContentList = null;
	private ArrayList<ListItemContent> p_mContentList = null;//翻页的数据
	private List<PeriodicalXml> dataList;
	private List<PeriodicalXml> p_dataList;//翻页的数据
	private MListAdapter mListAdapter;
	private CR_HttpClient mHttpClient;
	private String mClassificationID;
	private String mClassificationName;
	private String mSchoolName;
	private String mFrom; //从什么地方进入到这个页面的
	/**
	 * Paging cursor taken from the first item of the latest parsed page; it stays null until a
	 * page with items is parsed, which handleResult reads as the first reply, and the scroll
	 * listener treats "0" as no further page.
	 */
	private String mNextOrderId = null;
	protected String mSchoolId;
	/**
	 * Page size sent as the count parameter with every list request.
	 */
	private String COUNT = "10";
	protected static final int STATE_SCHOOL_LIST = 1;
	protected static final int STATE_PAGE_LIST = 2;
	/**
	 * Starts in periodical mode; it switches to STATE_SCHOOL_LIST only in handleResult, and back
	 * again on an item tap.
	 */
	protected int mState = STATE_PAGE_LIST;
	private ProgressDialog dialog;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.periodical_list);
		mSelf = this;
		/**
		 * 添加的进度条
		 */
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.loading));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();

		getIntentData();
		// The first request asks from max_order_id 0; later pages pass mNextOrderId instead.
		String[] params = {"school_id", mSchoolId, "max_order_id", "0", "count", COUNT};
		mHttpClient = new CR_HttpClient(mNetListener);
		mHttpClient.Get("paper_list.php",params, mSelf);
		// handleResult appends to these lists, so they must exist by the time the reply is
		// handled.
		mContentList = new ArrayList<ListItemContent>();
		p_mContentList = new ArrayList<ListItemContent>();
	}
	/**
	 * 获取从上一个页面带的数据
	 */
	private void getIntentData(){
		Intent intent = this.getIntent();
		mSchoolId = intent.getStringExtra("school_ID");
		mSchoolName = intent.getStringExtra("school_name");
		mFrom = intent.getStringExtra("periodical_list_from");
	}

	private void initData(){
		// Rows are appended, not replaced, so each later page accumulates below the earlier ones.
		dataList = XMLDataParser.getPeriodicalListInfo("/data/data/com.college.reader/temp/school_list.php.xml");
		for ( int i = 0; i < dataList.size(); i++) {
			if(i == 0){
				// Only the first item's next order id becomes the cursor; an empty page leaves the
				// previous cursor unchanged.
				mNextOrderId = dataList.get(i).getnextOrderId();
			}
			mContentInfo = new ListItemContent();
			// Falling back to "default" keeps imagePath non-null for every row.
			if(dataList.get(i).getSchoolLogo() == null){
				mContentInfo.imagePath = "default";
			}else{
				mContentInfo.imagePath = dataList.get(i).getSchoolLogo();
			}
			mContentInfo.text = dataList.get(i).getPeriodicalName();
			mContentInfo.text2 = dataList.get(i).getSchoolName();
			mContentInfo.text3 = dataList.get(i).getPeriodicalDate();
			// The row id is the school id, which an item tap in school mode sends as school_id.
			mContentInfo.id = dataList.get(i).getSchoolId();
			mContentList.add(mContentInfo);
		}
		// Closes the loading dialog opened by onCreate or by a next-page or item tap once the rows
		// are built.
		if(dialog != null){
			dialog.dismiss();
		}
	}
	
	private void initDataForPager(){
		// Same pattern as initData, but it uses the periodical thumbnail and stores the periodical
		// id, which an item tap forwards as periodical_id.
		p_dataList = XMLDataParser.getPeriodicalListInfo("/data/data/com.college.reader/temp/paper_list.php.xml");
		for ( int i = 0; i < p_dataList.size(); i++) {
			if(i == 0){
				mNextOrderId = p_dataList.get(i).getnextOrderId();
			}
			mContentInfo = new ListItemContent();
			if(p_dataList.get(i).getPeriodicalThumbnail() == null){
				mContentInfo.imagePath = "default";
			}else{
				mContentInfo.imagePath = p_dataList.get(i).getPeriodicalThumbnail();
			}
			mContentInfo.text = p_dataList.get(i).getPeriodicalName();
			mContentInfo.text2 = p_dataList.get(i).getSchoolName();
			mContentInfo.id = p_dataList.get(i).getPeriodicalId();
			p_mContentList.add(mContentInfo);
		}
		if(dialog != null){
			dialog.dismiss();
		}
	}

	private void initView(){
		periodical_list = (ListView)findViewById(R.id.list);
		mNavigation_back_button = (Button)findViewById(R.id.navigation_button);
		mNavigation_title = (TextView)findViewById(R.id.navigation_title);
		mNext_Page_Button = (Button)findViewById(R.id.next_page_button);
		// The back button is labelled with the caller's name passed as periodical_list_from, and
		// the title with the school name.
		mNavigation_back_button.setText(mFrom);
		mNavigation_back_button.setOnClickListener(mOnClickListener);
		mNavigation_title.setText(mSchoolName);
		mNext_Page_Button.setOnClickListener(mOnClickListener);
		if(p_mContentList != null){
			// The adapter starts on the periodical rows; handleResult later swaps data in through
			// setListData.
			mListAdapter = new MListAdapter(this, p_mContentList,periodical_list);
			periodical_list.setAdapter(mListAdapter);
			periodical_list.setOnItemClickListener(mOnItemClickListener);
			periodical_list.setOnScrollListener(mOnScrollListener);
		}
	}
	
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.navigation_button:
				finish();
				break;
			case R.id.next_page_button:
				// Shows the dialog again; initData or initDataForPager dismisses it once the reply
				// is parsed.
				dialog.show();
				/**根据当前状态决定请求期刊还是学校的下一页*/
				if(mState == STATE_PAGE_LIST){
					// Asks for the page after the current cursor, keeping the current school_id so
					// paging stays on the same school.
					String[] params_pager = {"school_id", mSchoolId, "max_order_id", mNextOrderId, "count", COUNT};
					mHttpClient.Get("paper_list.php", params_pager, mSelf);
				}else{
					// School mode pages by category_id instead.
					String[] params_school = {"category_id", mClassificationID, "max_order_id", mNextOrderId , "count", COUNT};
					mHttpClient.Get("school_list.php", params_school, mSelf);
				}
				// Hidden so a second tap cannot repeat the request before the list is scrolled to
				// its end again.
				mNext_Page_Button.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// In school mode a tap switches to periodical mode and loads the first page for the
			// tapped school, taking its id and name from mContentList.
			if(mState == STATE_SCHOOL_LIST){
				mState = STATE_PAGE_LIST;
				mSchoolId = mContentList.get(position).id;
				String[] params = {"school_id", mSchoolId, "max_order_id", "0", "count", COUNT};
				dialog.show();
				mSchoolName = mContentList.get(position).text2;
				mHttpClient = new CR_HttpClient(mNetListener);
				mHttpClient.Get("paper_list.php",params, mSelf);
			}else{
				// Any open PeriodicalDetail is finished first, so the previous detail screen is
				// closed before the new one opens.
				if(PeriodicalDetail.instance() != null){
					PeriodicalDetail.instance().finish();
				}
				Intent intent = new Intent(mSelf,PeriodicalDetail.class);
				intent.putExtra("school_ID", mSchoolId);
				intent.putExtra("school_name", mSchoolName);//进入到期刊详细页面中需要知道学校的名称
				intent.putExtra("periodical_id", p_mContentList.get(position).id);//当前点击的期刊的ID
				intent.putExtra("periodical_name", p_mContentList.get(position).text);//期刊的名称
				// The school name doubles as the back label that PeriodicalDetail receives.
				intent.putExtra("periodical_list_from", mSchoolName);//从哪里点击的期刊详情页面
				startActivity(intent);
			}
		}
	};
	
	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		// 定义滚动监听器
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 滚动到底部且还有下一页时显示翻页按钮
			int firstItem = view.getFirstVisiblePosition();// 第一个显示的Item的位置
	        int visibleItems = view.getChildCount();// 总共显示的个数
			// Passes when scrolling stops or the visible rows reach the adapter's count, and only
			// while a cursor other than "0" exists. The button then shows only if the last row is
			// on screen. Example: with 20 rows and rows 12 to 19 visible, the last visible
			// position 19 equals 20 - 1, so the button appears.
			if((scrollState == SCROLL_STATE_IDLE ||  (firstItem + visibleItems) >= mListAdapter .getCount()) 
					&& mNextOrderId != null && !mNextOrderId.equalsIgnoreCase("0") ){
				if(view.getLastVisiblePosition() == view.getCount() -1 ){
					mNext_Page_Button.setVisibility(View.VISIBLE);
				}
			}
		}

	};
	/**网络请求结果回调*/
	CR_HttpClient_Server mNetListener = new CR_HttpClient_Server() {
		@Override
		public void handleResult(Boolean ret) {
			Log.e(TAG, "handleResult is called");
			// A null cursor means no page has been parsed yet, so this branch builds the views and
			// adapter; the Boolean result is not checked.
			if(mNextOrderId == null){//第一次进入时mNextOrderId为空
				initDataForPager();
				initView();
			}else{
				// Later replies refill the adapter for the current mode.
				if(mState == STATE_SCHOOL_LIST){
					initData();
					mListAdapter.setListData(mContentList);
				}else{
					initDataForPager();
					// Title and back label are reset because an item tap in school mode may have
					// changed the school.
					mNavigation_title.setText(mSchoolName);
					mNavigation_back_button.setText(mClassificationName);
					// With no periodical rows the activity falls back to school mode and shows a
					// short error toast.
					if(p_mContentList == null){
						mState = STATE_SCHOOL_LIST;
						Toast.makeText(mSelf, "数据异常", Toast.LENGTH_SHORT).show();
					}else{
						mListAdapter.setListData(p_mContentList);
					}
				}
			}
		}
	};
	@Override
	protected void onDestroy() {
		// Lists are emptied and the adapter released before the superclass teardown.
		if(mContentList != null){
			mContentList.clear();
		}
		if(dataList != null){
			dataList.clear();
		}
		if(p_mContentList != null){
			p_mContentList.clear();
		}
		if(mListAdapter != null){
			mListAdapter.release();
		}
		super.onDestroy();
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			event.isCanceled();
		}
		// Returning false leaves every key-up, Back included, unhandled here, so default handling
		// still runs.
		return false;
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
