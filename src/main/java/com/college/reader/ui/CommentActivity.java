/*
 * Shows the comments for one article and lets a logged-in user post a new one. onCreate reads the
 * article id from the intent, shows a progress dialog and requests comments_list.php. Every
 * network result arrives in mNetListener.handleResult, which uses isSendComment to tell a posting
 * result from a list result. List results are parsed from the saved XML and appended to
 * mContentList; the first load builds the views and later loads only refresh the adapter. Posting
 * goes through sendComment, which needs Login.getLoginData; without it a dialog offers to start
 * Login, and a successful login sends the post again.
 */
package com.college.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.college.reader.R;
import com.college.reader.common.ListItemContent;
import com.college.reader.common.MListAdapter;
import com.college.reader.data.CommentInfoXml;
import com.college.reader.data.PublishCommentXml;
import com.college.reader.data.XMLDataParser;
import com.college.reader.middle.CR_HttpClient;
import com.college.reader.middle.CR_HttpClient_Server;

import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends Activity {
	protected static final String TAG = "CommentActivity";
	protected static final int REQUEST_LOGIN = 1;
	public CommentActivity mSelf = null;
	private CR_HttpClient mHttpClient;

	private ProgressDialog dialog;
	private ListView periodical_list;

	private Button mNavigation_back_button = null;
	private TextView mNavigation_title = null;
	private Button mNext_Page_Button;
	private LinearLayout mCommentLayout;
	private EditText mCommentInput;
	private ImageButton mCommentBt;
	private MListAdapter mListAdapter = null;
	private ListItemContent mContentInfo = null;
	private ArrayList<ListItemContent> mContentList = null;
	private String mFrom;
	private String mName;
	private String mID;
	private List<CommentInfoXml> dataList;
	/**
	 * Taken from the first item of each parsed page. It stays null until a non-empty page arrives,
	 * which keeps the next page button hidden and makes handleResult treat the next list result as
	 * the first load.
	 */
	private String mNextOrderId = null;
	/**
	 * Page size, sent as the count parameter of list requests.
	 */
	private String COUNT = "10";

	private Dialog mDialog;
	/**
	 * Set when a post is sent so that handleResult parses the publish response instead of a
	 * comment list; it is cleared when that result is handled.
	 */
	private boolean isSendComment = false;
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.periodical_list);
		mSelf = this;
		// Must come after mSelf is assigned, because dialog() builds its AlertDialog with mSelf as
		// the context.
		mDialog = dialog();
		// ProgressDialog
		dialog = new ProgressDialog(this);
		dialog.setMessage(this.getString(R.string.loading));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();

		getIntentData();
		String[] param = { "device", "android", "target_id", mID,
				"max_order_id", "0", "count", COUNT };
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mHttpClient = new CR_HttpClient(mNetListener);
		mHttpClient.Get("comments_list.php", param, mSelf);
		mContentList = new ArrayList<ListItemContent>();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		mID = intent.getStringExtra("article_id");
		mName = "评论";
		mFrom = intent.getStringExtra("article_from");
	}

	private void initData() {
		dataList = XMLDataParser
				.getCommentListInfo("/data/data/com.college.reader/temp/comments_list.php.xml");
		// Appends to mContentList instead of replacing it, so successive pages accumulate; only
		// element 0 supplies the next order id.
		for (int i = 0; i < dataList.size(); i++) {
			if (i == 0) {
				mNextOrderId = dataList.get(i).getnextOrderId();
			}
			mContentInfo = new ListItemContent();
			mContentInfo.text = dataList.get(i).getContent();
			mContentInfo.text2 = dataList.get(i).getName();
			mContentInfo.text3 = dataList.get(i).getDate();
			mContentInfo.lable = 1;
			mContentList.add(mContentInfo);
		}

		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void initView() {
		periodical_list = (ListView) findViewById(R.id.list);
		mNavigation_back_button = (Button) findViewById(R.id.navigation_button);
		mNavigation_title = (TextView) findViewById(R.id.navigation_title);
		mNext_Page_Button = (Button) findViewById(R.id.next_page_button);
		mCommentLayout = (LinearLayout) findViewById(R.id.comment_layout);
		mCommentInput = (EditText) findViewById(R.id.comments);
		mCommentBt = (ImageButton) findViewById(R.id.comment_up);
		mCommentLayout.setVisibility(View.VISIBLE);

		mCommentBt.setOnClickListener(mOnClickListener);
		mNavigation_back_button.setText(mFrom);
		mNavigation_back_button.setOnClickListener(mOnClickListener);
		mNavigation_title.setText(mName);
		mNext_Page_Button.setOnClickListener(mOnClickListener);

		if (mContentList != null) {
			mListAdapter = new MListAdapter(mSelf, mContentList,
					periodical_list);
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
				String[] param = { "device", "android", "target_id", mID,
						"max_order_id", mNextOrderId, "count", COUNT };
				mHttpClient.Get("comments_list.php", param, mSelf);
				// Hidden once the request is sent, so it cannot be tapped again until a later
				// scroll shows it.
				mNext_Page_Button.setVisibility(View.GONE);
				break;
			case R.id.comment_up:
				imm.hideSoftInputFromWindow(mCommentInput.getWindowToken(), 0);
				// With no logged-in user nothing is sent and the login prompt appears;
				// isSendComment stays false until the post made after login is sent.
				if (!sendComment()) {
					mDialog.show();
				}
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
		}
	};
	AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}

		@Override
		public void onScrollStateChanged(AbsListView absListView,
				int scrollState) {
			int firstItem = absListView.getFirstVisiblePosition();
			int lastItem = firstItem + absListView.getChildCount();
			// Example: with 10 rows, first visible position 6 and 4 child views, lastItem is 10,
			// which meets getCount. The button then appears only if a next order id is known and
			// the last row is visible.
			if (scrollState == SCROLL_STATE_IDLE
					|| lastItem >= mListAdapter.getCount()) {
				// show the next page button once the last row is visible
				if (mNextOrderId != null
						&& absListView.getLastVisiblePosition() == absListView
								.getCount() - 1) {
					mNext_Page_Button.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	CR_HttpClient_Server mNetListener = new CR_HttpClient_Server() {

		private PublishCommentXml data;

		@Override
		public void handleResult(Boolean ret) {
			Log.e(TAG, "handleResult is called");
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
								finish();
							}
						});
				builder.create().show();
			} else {
				if (isSendComment) {
					isSendComment = false;
					data = XMLDataParser
							.getPublishCommentInfo("/data/data/com.college.reader/temp/publish_comment.php.xml");
					// An error message takes precedence; a returned id alone counts as success.
					if (data.getError() != null) {
						Toast.makeText(mSelf, data.getError(),
								Toast.LENGTH_SHORT).show();
					} else if (data.getId() != null) {
						Toast.makeText(mSelf, "评论发表成功", Toast.LENGTH_SHORT).show();
					}
					// After any publish result the list is reloaded from the first page: rows are
					// cleared, paging is hidden, and the reply comes back through the list branch
					// below.
					String[] param = { "device", "android", "target_id", mID,
							"max_order_id", "0", "count", COUNT };
					mHttpClient.Get("comments_list.php", param, mSelf);
					mContentList.clear();
					mNext_Page_Button.setVisibility(View.GONE);
				} else {
					// A null mNextOrderId means the views have not been built yet, so initView
					// runs here; otherwise only the adapter's data is refreshed.
					if (mNextOrderId == null) {
						initData();
						initView();
					} else {
						initData();
						mListAdapter.setListData(mContentList);
					}
				}

			}
		}
	};

	@Override
	protected void onDestroy() {
		if (mContentList != null) {
			mContentList.clear();
		}
		if (dataList != null) {
			dataList.clear();
		}
		// The null checks cover the activity being destroyed before the first list result built
		// the adapter.
		if (mListAdapter != null) {
			mListAdapter.release();
		}
		super.onDestroy();
	}

	private boolean sendComment() {

		boolean sent = false;
		// Both the login data and its name must be non-null; otherwise sent stays false and the
		// caller shows the login dialog.
		if (Login.getLoginData() != null) {
			if (Login.getLoginData().getName() != null) {
				sent = true;
				String comment = mCommentInput.getText().toString();
				String user_name = Login.getLoginData().getName();
				String[] param = { "device", "android", "target_id", mID,
						"comment", comment, "user_name", user_name };
				// The new client gets the same listener, so the publish reply also arrives in
				// handleResult.
				isSendComment = true;
				mHttpClient = new CR_HttpClient(mNetListener);
				mHttpClient.Post("publish_comment.php", param, mSelf);
			}
		}
		return sent;
	}

	protected Dialog dialog() {
		return new AlertDialog.Builder(mSelf).setTitle("提示")
				.setMessage("登录后才可发表评论，登录请确认")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent(mSelf, Login.class);
						intent.putExtra("periodical_list_from", "原文");
						// Started for a result under REQUEST_LOGIN so that onActivityResult can
						// retry the post.
						startActivityForResult(intent, REQUEST_LOGIN);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_LOGIN:
			// Only RESULT_OK retries. The comment text is read again from the input field at that
			// point.
			if (resultCode == RESULT_OK) {
				sendComment();
			}
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
