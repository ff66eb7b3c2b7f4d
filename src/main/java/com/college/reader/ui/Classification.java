/*
 * Shows a two-level list of periodical categories and opens SchoolList for the chosen one.
 * onCreate shows a progress dialog and requests category_list.php. The listener either shows a
 * no-network alert or runs initData and then initView, which parse the saved XML into dataList,
 * build display rows in mContentList and bind them to the list. Tapping a top-level category that
 * has subcategories refills the same mContentList with its children, and the back button or Back
 * key rebuilds the top level. mIsSubWindow and mSubWindowParent record which level is shown and
 * which parent is open.
 */
package com.college.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.college.reader.R;
import com.college.reader.common.ListItemContent;
import com.college.reader.common.MListAdapter;
import com.college.reader.data.PeriodicalClassificationXml;
import com.college.reader.data.XMLDataParser;
import com.college.reader.middle.CR_HttpClient;
import com.college.reader.middle.CR_HttpClient_Server;

import java.util.ArrayList;
import java.util.List;

public class Classification extends Activity {
	protected String TAG = "PeriodicalClassification";
	private Classification mSelf;
	private CR_HttpClient mHttpClient;
	private ListView mListView = null;

	private Button mNavigation_back_button = null;
	private TextView mNavigation_title = null;

	private MListAdapter mListAdapter = null;
	private ListItemContent mContentInfo = null;
	private ArrayList<ListItemContent> mContentList = null;

	private List<PeriodicalClassificationXml> dataList;
	private int mClassificationId;

	/**
	 * True while the list shows the children of dataList entry mSubWindowParent; item clicks, the
	 * back button and the Back key all branch on it.
	 */
	protected boolean mIsSubWindow = false;
	private int mSubWindowParent;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classification);
		dialog = new ProgressDialog(this);
		dialog.setMessage(this.getString(R.string.loading));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();
		mSelf = this;
		// mNetListener is already set by field initialisation, so it can be passed here; building
		// the views waits for its success callback.
		mHttpClient = new CR_HttpClient(mNetListener);
		mHttpClient.Get("category_list.php", mSelf);
	}

	private void initView() {
		mNavigation_back_button = (Button) findViewById(R.id.navigation_button);
		mNavigation_title = (TextView) findViewById(R.id.navigation_title);

		mNavigation_back_button.setOnClickListener(mOnClickListener);
		// Hidden at the top level; it becomes visible only when a parent category is opened.
		mNavigation_back_button.setVisibility(View.GONE);

		// mContentList is null only if initData has not run, and initView is only called right
		// after it, so on success the adapter is always bound.
		if (mContentList != null) {
			mListView = (ListView) findViewById(R.id.classification);
			mListView.setDividerHeight(0);
			mListAdapter = new MListAdapter(mSelf, mContentList, mListView, true);
			mListView.setAdapter(mListAdapter);
			mListView.setOnItemClickListener(mOnItemClickListener);
		}
	}

	private void initData() {
		dataList = XMLDataParser
				.getPeriodicalClassifictionInfo("/data/data/com.college.reader/temp/category_list.php.xml");
		mContentList = new ArrayList<ListItemContent>();
		// Rows are built in dataList order, so list position i maps to dataList.get(i) in the
		// click handler.
		for (int i = 0; i < dataList.size(); i++) {
			mContentInfo = new ListItemContent();
			mContentInfo.text = dataList.get(i).getName();
			mContentInfo.id = dataList.get(i).getId();
			mContentList.add(mContentInfo);
		}

		// On success the progress dialog from onCreate is closed here; the failure path closes it
		// in handleResult instead.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.navigation_button:
				mNavigation_title.setText(getString(R.string.tab3));
				mNavigation_back_button.setVisibility(View.GONE);
				// Clears and refills the same list object the adapter holds, then hands it back
				// through setListData.
				mContentList.clear();
				for (int i = 0; i < dataList.size(); i++) {
					mContentInfo = new ListItemContent();
					mContentInfo.text = dataList.get(i).getName();
					mContentInfo.id = dataList.get(i).getId();
					mContentList.add(mContentInfo);
				}
				mListAdapter.setListData(mContentList);
				mIsSubWindow = false;
				break;
			default:
				break;
			}
		}
	};
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// A top-level item opens its children only when getSubCategory is non-null; top-level
			// items without children, and every item in a sub list, fall through to opening
			// SchoolList.
			if (!mIsSubWindow
					&& dataList.get(position).getSubCategory() != null) {
				mNavigation_back_button.setVisibility(View.VISIBLE);
				mNavigation_back_button.setText(getString(R.string.tab3));
				mNavigation_title.setText(dataList.get(position).getName());
				mIsSubWindow = true;
				// Kept so the else branch can still find the parent's name and the child's id
				// after the rows have been replaced.
				mSubWindowParent = position;

				int listSize = dataList.get(position).getSubCategory().size();
				mContentList.clear();
				for (int i = 0; i < listSize; i++) {
					PeriodicalClassificationXml temp = dataList.get(position)
							.getSubCategory().get(i);
					mContentInfo = new ListItemContent();
					mContentInfo.text = temp.getName();
					mContentInfo.id = temp.getId();
					mContentList.add(mContentInfo);
				}

				mListAdapter.setListData(mContentList);

			} else {
				Intent intent = new Intent(mSelf, SchoolList.class);
				intent.putExtra("periodical_classification_id", mContentList
						.get(position).id);
				intent.putExtra("periodical_classification_name", mContentList
						.get(position).text);
				// In a sub list the position indexes the parent's getSubCategory list, because the
				// rows were built from it in order; for example, row 2 under parent 5 sends
				// dataList.get(5).getSubCategory().get(2).getId().
				if (mIsSubWindow) {
					intent.putExtra("periodical_list_from",
							dataList.get(mSubWindowParent).getName());
					intent.putExtra(
							"periodical_classification_sub_id",
							dataList
									.get(mSubWindowParent)
									.getSubCategory()
									.get(position)
									.getId()
					);// 子类ID
				} else {
					intent.putExtra("periodical_list_from",
							getString(R.string.tab3));
				}
				startActivity(intent);
			}
		}

	};

	CR_HttpClient_Server mNetListener = new CR_HttpClient_Server() {

		@Override
		public void handleResult(Boolean ret) {
			// On failure the dialog is dismissed and an alert is shown; the list is never built,
			// so mListAdapter stays null.
			if (!ret) {
				if (dialog != null) {
					dialog.dismiss();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(mSelf);

				builder.setMessage("无网络，请连网阅读");
				builder.setTitle("提示");
				builder.setPositiveButton("确认",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else {
				initData();
				initView();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Any of these may be null if loading failed, hence the checks before clearing and
		// releasing.
		if (mContentList != null) {
			mContentList.clear();
		}
		if (dataList != null) {
			dataList.clear();
		}
		if (mListAdapter != null) {
			mListAdapter.release();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// In a sub list, Back returns to the top level the same way the navigation button does
			// and consumes the key; at the top level the method returns false.
			if (mIsSubWindow) {
				mNavigation_title.setText(getString(R.string.tab3));
				mNavigation_back_button.setVisibility(View.GONE);
				mContentList.clear();
				for (int i = 0; i < dataList.size(); i++) {
					mContentInfo = new ListItemContent();
					mContentInfo.text = dataList.get(i).getName();
					mContentInfo.id = dataList.get(i).getId();
					mContentList.add(mContentInfo);
				}
				mListAdapter.setListData(mContentList);
				mIsSubWindow = false;
				return true;
			}
			return false;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
