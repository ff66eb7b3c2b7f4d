/*
 * Runs a keyword search for periodicals or articles against the server's search.php and shows the
 * hits as a list. The user picks a type with the radio buttons, which only sets mTypeN. The search
 * button passes that type to searchTypeChange, which fills the shared params array and sends the
 * request. When the response arrives, mNetListener calls initData, which parses the XML file
 * saved under the app's temp directory and appends rows to mContentList. The "next page" button
 * resends the same params with a newer max_order_id, so further results are added below the
 * earlier ones.
 */
package com.college.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.college.reader.R;
import com.college.reader.common.ListItemContent;
import com.college.reader.common.MListAdapter;
import com.college.reader.data.ArticlesInfoXml;
import com.college.reader.data.PeriodicalXml;
import com.college.reader.data.SearchForPXml;
import com.college.reader.data.XMLDataParser;
import com.college.reader.middle.CR_HttpClient;
import com.college.reader.middle.CR_HttpClient_Server;

import java.util.ArrayList;
import java.util.List;

public class Search extends Activity {

	protected static final String TAG = "Search";
	private ArrayList<ListItemContent> mContentList = null;
	private EditText mInputText = null;
	private InputMethodManager imm;
	private RadioGroup mTabGroup = null;
	private ListView mSearch_list = null;
	private RadioButton mSearch_Periodical;
	private RadioButton mSearch_Artical;
	private ProgressDialog dialog;
	private Button mNavigation_back_button, mNext_Page_Button;
	private String COUNT = "10";
	private ListItemContent mContentInfo;
	/**
	 * Alternating key/value pairs sent as query parameters: index 3 is the type, 5 is
	 * max_order_id, 7 is the page size and 9 is the keyword. For example, a periodical search for
	 * "math" sends type=3, max_order_id=0, count=10, keyword=math.
	 */
	private String[] params = { "device", "android", "type", "2",
			"max_order_id", "0", "count", COUNT, "keyword", "" };
	private String TYPE_PERIODICAL = "3";
	private String TYPE_ARTICAL = "2";

	/**
	 * Type of the results currently listed; it changes only when a new search is sent, while
	 * mTypeN holds the radio selection that is still waiting to be used.
	 */
	private String mType = TYPE_PERIODICAL;
	private MListAdapter mListAdapter;
	private Search mSelf;
	private CR_HttpClient mHttpClient;
	private SearchForPXml a_dataList;
	/**
	 * Paging cursor read from the last parsed response; null means the server reported no further
	 * page, which keeps the next-page button hidden.
	 */
	private String mNextOrderId = null;
	private List<PeriodicalXml> p_dataList;
	/**
	 * Holds the articles parallel to mContentList: both are appended in the same loop and cleared
	 * together, so a list position also indexes this list.
	 */
	ArrayList<ArticlesInfoXml> a_dataList_temp = new ArrayList<ArticlesInfoXml>();
	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			mTabGroup.setVisibility(View.VISIBLE);
			// Returning false lets the EditText still receive the touch, so it keeps focus and
			// caret handling while the type selector is revealed.
			return false;
		}
	};
	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// For example, with 10 rows, first visible row 6 and 4 visible children, 6 + 4 >= 10,
			// so the end is treated as reached.
			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();

			// show the "next page" button once the end of the list is reached
			if (scrollState == SCROLL_STATE_IDLE || first + count >= mListAdapter.getCount()) {
				if (mNextOrderId != null) {
					// Even when the scroll becomes idle, the button only appears if the final row
					// is actually on screen.
					if(view.getLastVisiblePosition() == view.getCount() - 1){
						mNext_Page_Button.setVisibility(View.VISIBLE);
					}
				}
				
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
	protected String mTypeN = TYPE_PERIODICAL;
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.navigation_button:
				// Stops before any request when the keyword is empty or no type is set; the toast
				// explains which input is missing.
				if (mInputText.getText().toString().equalsIgnoreCase("")) {
					Toast.makeText(mSelf, "请输入搜索内容", Toast.LENGTH_SHORT).show();
					break;
				}
				if (mTypeN == null) {
					Toast.makeText(mSelf, "请选择搜索类型", Toast.LENGTH_SHORT).show();
					break;
				}
				// Hides the type selector and the soft keyboard so the result list has the screen
				// while loading.
				mTabGroup.setVisibility(View.GONE);
				imm.hideSoftInputFromWindow(mInputText.getWindowToken(), 0);
				dialog.show();
				searchTypeChange(mTypeN);
				break;
			case R.id.next_page_button:
				dialog.show();
				// Reuses the keyword and type already in params from the last search; only the
				// cursor changes, so the server returns the next page of that same search.
				params[5] = mNextOrderId;
				mHttpClient.Get("search.php", params, mSelf);
				mNext_Page_Button.setVisibility(View.GONE);
				break;
			case R.id.search_periodical:
				mTypeN = TYPE_PERIODICAL;
				break;
			case R.id.search_artical:
				mTypeN = TYPE_ARTICAL;
				break;
			default:
				break;
			}
		}
	};
	private String mText = "";

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Articles are opened from the parallel article list, so the reader gets the full
			// content and URL and not only the row text.
			if(mType == TYPE_ARTICAL){
				ArticlesInfoXml content = a_dataList_temp.get(position);
				Intent intent=new Intent(mSelf, ArticalReader.class);
				intent.putExtra("article_id", content.getArticlesId());
				intent.putExtra("article_name", content.getArticlesName());
				intent.putExtra("article_content", content.getArticlesContent());
				intent.putExtra("article_comment_num", content.getArticlesComment());
				intent.putExtra("article_is_comment", content.getArticlesIs_comment());
				intent.putExtra("article_url", content.getArticlesUrl());
				intent.putExtra("article_from", getString(R.string.tab4));
				startActivity(intent);
			}else if(mType == TYPE_PERIODICAL){
				Intent intent=new Intent(mSelf, PeriodicalDetail.class);
				// Periodical rows store the periodical id in id2 and the school id in id, as
				// filled in initDataforp.
				intent.putExtra("periodical_id", mContentList.get(position).id2);
				intent.putExtra("periodical_name", mContentList.get(position).text);
				intent.putExtra("school_ID", mContentList.get(position).id);
				intent.putExtra("school_name", mContentList.get(position).text2);
				intent.putExtra("periodical_list_from", getString(R.string.tab4));
				startActivity(intent);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		// Created once here because every search, page request and result handler shows or
		// dismisses this same dialog.
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.loading));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mSelf = this;
		mContentList = new ArrayList<ListItemContent>();
		initView();

	}

	/**
	 * Parses the saved response for the current mType and then attaches a new adapter over the
	 * full accumulated list; the loading dialog is dismissed whatever the outcome.
	 */
	private void initData() {
		boolean hasResults = true;
		if(mType == TYPE_ARTICAL)
			hasResults = initDataforA();
		else if(mType == TYPE_PERIODICAL)
			hasResults = initDataforp();
		
		// When parsing fails or finds nothing, the list keeps its old adapter and listeners.
		if (hasResults){
			mSearch_list = (ListView) findViewById(R.id.search_list);
			mListAdapter = new MListAdapter(mSelf, mContentList, mSearch_list);
			mSearch_list.setAdapter(mListAdapter);
			mSearch_list.setOnItemClickListener(mOnItemClickListener);
			mSearch_list.setOnScrollListener(mOnScrollListener);
		}
		if(dialog != null)
			dialog.dismiss();
	}

	/**
	 * Every parsed periodical is appended, so across pages mContentList grows; an empty parse shows
	 * the "nothing found" toast and returns false.
	 */
	private boolean initDataforp() {
		boolean ret = true;
		String path = "/data/data/com.college.reader/temp/search.php.xml";
		p_dataList = XMLDataParser.getPeriodicalListInfo(path);		

		if (p_dataList.size() == 0)
		{
			dialog.dismiss();
			Toast.makeText(mSelf, "没有你想找的内容！", Toast.LENGTH_SHORT).show();
			ret =  false;
		}
		else {
			for (int i = 0; i < p_dataList.size(); i++) {
				// The paging cursor is taken from the first entry only.
				if (i==0)	
					mNextOrderId = p_dataList.get(i).getnextOrderId();
				mContentInfo = new ListItemContent();
				// A missing logo is replaced by the literal "default" as the image path handed to
				// the adapter.
				if(p_dataList.get(i).getSchoolLogo() == null){
					mContentInfo.imagePath = "default";
				}else
					mContentInfo.imagePath = p_dataList.get(i).getSchoolLogo();
				mContentInfo.text = p_dataList.get(i).getPeriodicalName();
				mContentInfo.text2 = p_dataList.get(i).getSchoolName();
				mContentInfo.text3 = p_dataList.get(i).getPeriodicalDate();
				mContentInfo.id = p_dataList.get(i).getSchoolId();
				mContentInfo.id2 = p_dataList.get(i).getPeriodicalId();
				mContentList.add(mContentInfo);
			}	
		}
		return ret;
		
	}

	/**
	 * Returns true only when the response parsed and included an article list; a null parse shows
	 * a data-error toast, a null list shows "nothing found".
	 */
	private boolean initDataforA() {
		boolean ret = false;
		String path = "/data/data/com.college.reader/temp/search.php.xml";
		a_dataList = XMLDataParser.getArticlesInfo(path);
				
		if (a_dataList == null) {
			dialog.dismiss();
			Toast.makeText(mSelf, "数据错误 ！！", Toast.LENGTH_SHORT).show();
		} else {
			// The cursor is stored before the article list is checked, so a response with no
			// articles still updates paging.
			mNextOrderId = a_dataList.getNextOrderID();
			ArrayList<ArticlesInfoXml> articles = a_dataList.getAlarticles();
			if (articles != null) {
				for (int j = 0; j < articles.size(); j++) {
					
					a_dataList_temp.add(articles.get(j));
					
					mContentInfo = new ListItemContent();
					if(articles.get(j).getArticlesThumbnail() == null){
						mContentInfo.imagePath = "default";
					}else
						mContentInfo.imagePath = articles.get(j).getArticlesThumbnail();
					mContentInfo.text = articles.get(j).getArticlesName();
					mContentInfo.text2 = articles.get(j).getArticlesDate();
					mContentInfo.text3 = articles.get(j).getArticlesComment();
					mContentInfo.id = articles.get(j).getArticlesId();
					mContentList.add(mContentInfo);
				}
				ret = true;
			} else {	
				dialog.dismiss();
				Log.e(TAG, "articles is null");
				Toast.makeText(mSelf, "没有你想找的内容！", Toast.LENGTH_SHORT).show();
			}
		}
		return ret;
	}

	/**
	 * Also called again from the result handler; it hides the type selector and reattaches the
	 * click and touch listeners each time.
	 */
	private void initView() {
		mInputText = (EditText) findViewById(R.id.input_text);
		mTabGroup = (RadioGroup) findViewById(R.id.tab_group);
		mTabGroup.setVisibility(View.GONE);
		mSearch_Periodical = (RadioButton) findViewById(R.id.search_periodical);
		mSearch_Artical = (RadioButton) findViewById(R.id.search_artical);
		mNext_Page_Button = (Button) findViewById(R.id.next_page_button);

		mNavigation_back_button = (Button) findViewById(R.id.navigation_button);

		mSearch_Periodical.setOnClickListener(mOnClickListener);
		mSearch_Artical.setOnClickListener(mOnClickListener);
		mNext_Page_Button.setOnClickListener(mOnClickListener);
		mNavigation_back_button.setOnClickListener(mOnClickListener);

		mInputText.setOnTouchListener(mOnTouchListener);
	}

	private void searchTypeChange(String typeID) {
		// the same keyword and type are already shown, so no new request is made
		if (mText != null && mText.equalsIgnoreCase(mInputText.getText().toString()) 
				&& typeID.equalsIgnoreCase(mType) ) {
			Toast.makeText(mSelf, "当前已经是您要搜索的内容", Toast.LENGTH_SHORT).show();
			if (dialog != null)
				dialog.dismiss();
		} else {
			// A new search starts from cursor "0" with empty row and article lists, so nothing
			// from the earlier search remains.
			mNextOrderId = "0";
			a_dataList_temp.clear();
			mType = typeID;
			mText = mInputText.getText().toString();
			params[3] = mType;
			params[9] = mText;
			params[5] = mNextOrderId;
			mContentList.clear();

			// A new client is created for each search and kept, so the next-page button reuses the
			// one from the latest search.
			mHttpClient = new CR_HttpClient(mNetListener);
			mHttpClient.Get("search.php", params, mSelf);
		}
	}

	CR_HttpClient_Server mNetListener = new CR_HttpClient_Server() {
		@Override
		public void handleResult(Boolean ret) {

			// On a failed request the loading dialog is closed and an alert asks the user to
			// connect; no parsing happens.
			if (!ret) {
				if (dialog != null)
					dialog.dismiss();
				// a failed request does not count as shown, so the same search may be sent again
				mText = null;
				AlertDialog.Builder builder = new AlertDialog.Builder(mSelf);
				builder.setMessage("无网络，请连网阅读");
				builder.setTitle("提示");
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// This dialog is the alert's own parameter, which hides the
								// ProgressDialog field, so only the alert is closed here.
								dialog.dismiss();
							}
						});
				builder.create().show();
				return;
			}
			// The null check reads the cursor from before this response is parsed; when it is null
			// the view setup is rerun as well, otherwise the adapter, once a search has built one,
			// is given the updated list.
			if (mNextOrderId == null) {
				initData();
				initView();
			} else {
				initData();
				if (mListAdapter != null)
					mListAdapter.setListData(mContentList);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Clears the rows and parsed periodicals and releases the adapter's resources before the
		// activity goes away.
		if (mContentList != null) {
			mContentList.clear();
		}
		if (mListAdapter != null) {
			mListAdapter.release();
		}
		if(p_dataList != null){
			p_dataList.clear();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// the back key is not handled by this activity
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returns without calling super, so Activity's default back handling is not started
			// from this key-down.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
