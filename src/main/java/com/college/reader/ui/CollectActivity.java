/*
 * Lists the saved articles from the Reader.Collect content provider, newest first, and opens
 * ArticalReader for the tapped entry. onResume reruns initData and initView, so the provider is
 * queried again and a fresh adapter is bound each time the screen returns to the foreground.
 * getDataList fills dataList from the cursor, and initData copies it into display rows in
 * mContentList. The two lists stay index-aligned, and the click handler depends on that.
 */
package com.college.reader.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.college.reader.Provider.Reader;
import com.college.reader.R;
import com.college.reader.common.ListItemContent;
import com.college.reader.common.MListAdapter;

import java.util.ArrayList;

public class CollectActivity extends Activity {
	private CollectActivity mSelf;
	private Button mNavigation_back_button;
	private TextView mNavigation_title;
	private MListAdapter mListAdapter;
	private ArrayList<ListItemContent> mContentList;
	private ListView mList;

	private ArrayList<Reader.CollectInfo> dataList;
	private ContentResolver mContentResolver;
	private String mFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.periodical_list);
		mSelf = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
		initView();
	}

	/**
	 * mFrom becomes the back button's label; it is null when the caller set no such extra.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		mFrom = intent.getStringExtra("periodical_list_from");
	}

	private void initData() {
		getIntentData();
		mContentResolver = mSelf.getContentResolver();
		getDataList();
		mContentList = new ArrayList<ListItemContent>();
		// Rows follow dataList order, so position i in the list matches dataList.get(i) in the
		// item click handler.
		for (int i = 0; i < dataList.size(); i++) {
			ListItemContent mContentInfo = new ListItemContent();
			mContentInfo.text = dataList.get(i).title;
			mContentInfo.text2 = dataList.get(i).date;
			mContentInfo.id = dataList.get(i).id;
			mContentList.add(mContentInfo);
		}
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.navigation_button:
				// The back button only closes this activity.
				finish();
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
			Intent intent = new Intent(mSelf, ArticalReader.class);
			intent.putExtra("article_id", mContentList.get(position).id);
			intent.putExtra("article_name", mContentList.get(position).text);
			// The type comes from dataList rather than the display row, which works only because
			// both lists share positions.
			intent.putExtra("article_content", dataList.get(position).type);
			intent.putExtra("article_from", "收藏");
			startActivity(intent);
		}
	};

	private void initView() {
		mNavigation_back_button = (Button) findViewById(R.id.navigation_button);
		mNavigation_title = (TextView) findViewById(R.id.navigation_title);

		mList = (ListView) findViewById(R.id.list);
		mList.setDividerHeight(0);

		mNavigation_back_button.setText(mFrom);
		mNavigation_back_button.setOnClickListener(mOnClickListener);
		mNavigation_title.setText("收藏");

		// initData always sets mContentList before this runs, so the adapter is always bound, even
		// to an empty list.
		if (mContentList != null) {
			mListAdapter = new MListAdapter(this, mContentList, mList, true);
			mList.setAdapter(mListAdapter);
			mList.setOnItemClickListener(mOnItemClickListener);
		}
	}

	@Override
	protected void onDestroy() {
		// The null checks cover the activity being destroyed before onResume ever ran.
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

	private void getDataList() {
		Cursor mCursor;
		dataList = new ArrayList<Reader.CollectInfo>();

		// A null selection returns every row, sorted by the date column in descending order.
		mCursor = mContentResolver.query(Reader.Collect.CONTENT_URI, null, null,
				null, "date desc");

		// A null or empty cursor leaves dataList empty, so the screen shows an empty list rather
		// than failing.
		if ((mCursor == null) || (mCursor.getCount() == 0)) {
			if (mCursor != null) {
				mCursor.close();
			}
			return;
		}

		for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToNext()) {
			Reader.CollectInfo collectInfo = new Reader.CollectInfo();
			collectInfo.id = mCursor.getString(mCursor.getColumnIndex("id"));
			collectInfo.date = mCursor
					.getString(mCursor.getColumnIndex("date"));
			collectInfo.title = mCursor.getString(mCursor
					.getColumnIndex("title"));
			collectInfo.type = mCursor.getString(mCursor
					.getColumnIndex("type"));
			dataList.add(collectInfo);
		}
		mCursor.close();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
