/*
 * Shows a paged list of schools for one category from the server, and can show a school's papers
 * in the same list view. onCreate opens a progress dialog, reads the intent extras and requests
 * the first school_list.php page. mNetListener.handleResult then parses the XML file at a fixed
 * path under the app's data directory and appends the items. On the first response it also builds
 * the views; on later responses it refreshes the adapter. mState selects which list the shared
 * adapter shows and which request the next-page button sends, while mNextOrderId is one paging
 * cursor shared by both lists.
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

public class SchoolList extends Activity {
	protected static final String TAG = "SchoolList";
	/**
	 * Holds this activity so the anonymous listeners below can pass it as the Context for
	 * CR_HttpClient requests and Intents; it is set in onCreate.
	 */
	public  SchoolList mSelf = null;

	private ListView periodical_list = null;
	private MListAdapter mListAdapter = null;
	private List<PeriodicalXml> dataList = null;
	private ListItemContent mContentInfo = null;
	private ArrayList<ListItemContent> mContentList = null;

	private ProgressDialog dialog = null;
	private CR_HttpClient mHttpClient;
	private Button mNavigation_back_button = null;
	private TextView mNavigation_title = null;
	private Button mNext_Page_Button = null;
	/**
	 * Paging cursor taken from the first item of the last parsed page. It stays null until a page
	 * with items has been parsed, which is how handleResult tells the first load from later ones,
	 * and the scroll listener treats "0" as no further pages.
	 */
	private String mNextOrderId = null;
	/**
	 * Page size sent as the "count" request parameter; it is a String because request parameters
	 * are passed as alternating name and value strings.
	 */
	private String COUNT = "10";

	private String mClassificationName = null;
	private String mClassificationID = null;
	private String mFrom = null;
	/**
	 * STATE_SCHOOL_LIST shows mContentList; STATE_PAGE_LIST shows p_mContentList.
	 */
	protected static final int STATE_SCHOOL_LIST = 1;
	protected static final int STATE_PAGE_LIST = 2;
	/**
	 * Controls back handling, item clicks, the next-page request and which list handleResult
	 * refreshes.
	 */
	protected int mState = STATE_SCHOOL_LIST;
	private List<PeriodicalXml> p_dataList = null;
	private ArrayList<ListItemContent> p_mContentList = null;
	private String mSchoolName;
	protected String mSchoolId;
	private String mSubID = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.periodical_list);
		mSelf = this;
		// Shown before the first request and dismissed only after initData or initDataForPager has
		// parsed a response; being cancelable lets the user close it if no response arrives.
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.loading));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();
	
		getIntentData();
		// Both first-page requests start from max_order_id "0"; they differ only in that a sub
		// category id adds a unit_id parameter.
		if (mSubID == null) {
			String[] params = { "category_id", mClassificationID,
					"max_order_id", "0", "count", COUNT };
			mHttpClient = new CR_HttpClient(mNetListener);
			mHttpClient.Get("school_list.php", params, mSelf);
		} else {
			String[] params = { "category_id", mClassificationID, "unit_id",
					mSubID, "max_order_id", "0", "count", COUNT };
			mHttpClient = new CR_HttpClient(mNetListener);
			mHttpClient.Get("school_list.php", params, mSelf);
		}
		// initData and initDataForPager append to these lists, so they must exist before any
		// response is handled.
		mContentList = new ArrayList<ListItemContent>();
		p_mContentList = new ArrayList<ListItemContent>();
	}

	/**
	 * A missing extra leaves its field null; a null sub id selects the school_list.php request
	 * without unit_id.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		mClassificationID = intent
				.getStringExtra("periodical_classification_id");

		mClassificationName = intent
				.getStringExtra("periodical_classification_name");
		mFrom = intent.getStringExtra("periodical_list_from");
		mSubID = intent
				.getStringExtra("periodical_classification_sub_id");
	}

	/**
	 * Appends the parsed school page to mContentList rather than replacing it, so each "next page"
	 * grows the list. The paging cursor is taken from the first item only; an empty result leaves
	 * mNextOrderId unchanged.
	 */
	private void initData() {
		dataList = XMLDataParser
				.getPeriodicalListInfo("/data/data/com.college.reader/temp/school_list.php.xml");

		// For example, if the first page returns 10 schools, the cursor comes from item 0 and 10
		// entries are appended; after a second page of 10, mContentList holds 20 entries.
		for (int i = 0; i < dataList.size(); i++) {
			if (i == 0) {
				mNextOrderId = dataList.get(i).getnextOrderId();
			}
			mContentInfo = new ListItemContent();
			// A null logo becomes the path "default", which is the placeholder value the adapter
			// receives.
			if (dataList.get(i).getSchoolLogo() == null) {
				mContentInfo.imagePath = "default";
			} else {
				mContentInfo.imagePath = dataList.get(i).getSchoolLogo();
			}
			mContentInfo.text = dataList.get(i).getPeriodicalName();
			mContentInfo.text2 = dataList.get(i).getSchoolName();
			mContentInfo.text3 = dataList.get(i).getPeriodicalDate();
			mContentInfo.id = dataList.get(i).getSchoolId();

			mContentList.add(mContentInfo);
		}
		if (dialog != null) {

			dialog.dismiss();
		}
	}

	/**
	 * Appends the parsed paper page to p_mContentList. It shares mNextOrderId with the school list,
	 * so the cursor always reflects the most recently loaded list type.
	 */
	private void initDataForPager() {
		p_dataList = XMLDataParser
				.getPeriodicalListInfo("/data/data/com.college.reader/temp/paper_list.php.xml");

		for (int i = 0; i < p_dataList.size(); i++) {
			if (i == 0) {
				mNextOrderId = p_dataList.get(i).getnextOrderId();
			}
			mContentInfo = new ListItemContent();
			if (p_dataList.get(i).getPeriodicalThumbnail() == null) {
				mContentInfo.imagePath = "default";
			} else {
				mContentInfo.imagePath = p_dataList.get(i)
						.getPeriodicalThumbnail();
			}
			mContentInfo.text = p_dataList.get(i).getPeriodicalName();
			mContentInfo.text2 = p_dataList.get(i).getSchoolName();
			mContentInfo.id = p_dataList.get(i).getPeriodicalId();

			p_mContentList.add(mContentInfo);
		}
		if (dialog != null) {

			dialog.dismiss();
		}
	}

	/**
	 * Runs once, on the first response: it binds the adapter to mContentList and attaches the
	 * listeners. Later list changes go through setListData on this same adapter.
	 */
	private void initView() {
		periodical_list = (ListView) findViewById(R.id.list);
		mNavigation_back_button = (Button) findViewById(R.id.navigation_button);
		mNavigation_title = (TextView) findViewById(R.id.navigation_title);
		mNext_Page_Button = (Button) findViewById(R.id.next_page_button);
		mNavigation_back_button.setText(mFrom);
		mNavigation_back_button.setOnClickListener(mOnClickListener);
		mNavigation_title.setText(mClassificationName);
		mNext_Page_Button.setOnClickListener(mOnClickListener);

		if (mContentList != null) {
			mListAdapter = new MListAdapter(this, mContentList, periodical_list);
			periodical_list.setAdapter(mListAdapter);

			periodical_list.setOnItemClickListener(mOnItemClickListener);
			periodical_list.setOnScrollListener(mOnScrollListener);
			
		}

	}

	/**
	 * Clears the cached lists and releases the adapter before the framework tears down the
	 * activity.
	 */
	protected void onDestroy() {
		if (mContentList != null) {
			mContentList.clear();
		}
		if (dataList != null) {
			dataList.clear();
		}
		if (p_mContentList != null) {
			p_mContentList.clear();
		}
		if (mListAdapter != null) {
			mListAdapter.release();

		}
		super.onDestroy();
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.navigation_button:
				// In paper mode the back button restores the school title, label and list instead
				// of closing the activity.
				if (mState == STATE_PAGE_LIST) {
					mNavigation_title.setText(mClassificationName);
					mNavigation_back_button.setText(mFrom);
					mListAdapter.setListData(mContentList);
					mState = STATE_SCHOOL_LIST;
					break;
				}
				SchoolList.this.finish();
				break;
			case R.id.next_page_button:
				// Each request pages from the current cursor. The button is hidden until the
				// scroll listener shows it again at the end of the new list.
				dialog.show();
				if (mState == STATE_PAGE_LIST) {
					String params[] = { "school_id", mSchoolId,
							"max_order_id", mNextOrderId, "count", COUNT };
					mHttpClient.Get("paper_list.php", params, mSelf);
				} else {
					if (mSubID == null) {
						String params[] = { "category_id", mClassificationID,
								"max_order_id", mNextOrderId, "count", COUNT };
						mHttpClient.Get("school_list.php", params, mSelf);
					} else {
						String params[] = { "category_id", mClassificationID,
								"unit_id", mSubID, "max_order_id", mNextOrderId,
								"count", COUNT };
						mHttpClient.Get("school_list.php", params, mSelf);
					}
				}

				mNext_Page_Button.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			Intent intent = null;
			// Position indexes the list that the adapter is showing in the current state:
			// mContentList in school mode and p_mContentList in paper mode.
			if (mState == STATE_SCHOOL_LIST) {
				intent = new Intent(mSelf, PeriodicalList.class);
				intent.putExtra("school_ID",
						mContentList.get(position).id);
				intent.putExtra("school_name",
						mContentList.get(position).text2);
				intent.putExtra("periodical_list_from",
						mClassificationName);
				startActivity(intent);
			} else {
				// Opens the paper detail screen for the clicked paper, using the stored school id
				// and name rather than values from the list item.
				intent = new Intent(mSelf, PeriodicalDetail.class);
				intent.putExtra("school_ID",
						mSchoolId);
				intent.putExtra("school_name",
						mSchoolName);
				intent.putExtra("periodical_id",
						p_mContentList.get(position).id);
				intent.putExtra("periodical_name",
						p_mContentList.get(position).text);
				intent.putExtra("periodical_list_from",
						mSchoolName);
				startActivity(intent);
			}
		}
	};

	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			int first = view.getFirstVisiblePosition();
			int count = view.getChildCount();
			// The first check passes when scrolling stops, or when the visible rows reach the
			// adapter's end. For example, with 10 items, first visible position 6 and 4 child
			// views, 6 + 4 >= 10 holds.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					|| (first + count >= mListAdapter.getCount())) {
				if (mNextOrderId != null) {
					if (!mNextOrderId.equalsIgnoreCase("0")) {

						// The button appears only when the cursor is set, is not "0", and the last
						// item of the list is actually visible.
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							mNext_Page_Button.setVisibility(View.VISIBLE);
						}

					}

				}
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Handles the back key the same way as the navigation button. Only a back press in paper
		// mode is consumed; any other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK && !event.isCanceled()) {
			if (mState == STATE_PAGE_LIST) {
				mNavigation_title.setText(mClassificationName);
				mNavigation_back_button.setText(mFrom);
				mListAdapter.setListData(mContentList);
				mState = STATE_SCHOOL_LIST;
				return true;
			}

		}
		return false;
	}

	CR_HttpClient_Server mNetListener = new CR_HttpClient_Server() {

		public void handleResult(Boolean ret) {
			Log.e(TAG, "handleResult is called");
			// A null cursor marks the first response, so the views are built after parsing. An
			// empty first page leaves the cursor null, so the next response also takes this
			// branch.
			if (mNextOrderId == null) {
				initData();
				initView();
			} else {
				if (mState == STATE_SCHOOL_LIST) {
					initData();
					mListAdapter.setListData(mContentList);
				} else {
					initDataForPager();
					// In paper mode the title shows the school name, and the back label shows the
					// category name that back returns to.
					mNavigation_title.setText(mSchoolName);
					mNavigation_back_button
							.setText(mClassificationName);
					if (p_mContentList == null) {
						mState = STATE_SCHOOL_LIST;
						Toast.makeText(mSelf, "数据异常", Toast.LENGTH_SHORT)
								.show();
					} else {
						mListAdapter.setListData(p_mContentList);
					}
				}
			}

		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
