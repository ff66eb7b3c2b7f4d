/*
 * Lists viewing history from the app's content provider, newest first, and opens a detail screen
 * for a tapped entry. onCreate inflates the layout, then initData copies each provider row into a
 * HistoryInfo and then into a ListItemContent, and initView binds that second list to the adapter.
 * mContentList keeps the rows in display order, so a click position indexes it directly. onDestroy
 * empties both lists and releases the adapter.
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

public class HistoryActivity extends Activity {
	private Button mNavigation_back_button;
	private TextView mNavigation_title;
	private ListView mList;
	private ArrayList<Reader.HistoryInfo> dataList;
	private ArrayList<ListItemContent> mContentList;
	private HistoryActivity mSelf = null;
	private String mFrom;
	private ContentResolver mContentResolver;
	private MListAdapter mListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.periodical_list);
		mSelf = this;
		initData();
		initView();
	}

	private void getIntentData(){
    	final Intent intent = getIntent();
    	mFrom = intent.getStringExtra("periodical_list_from");
    }
	
	/**
	 * The intent extra and content resolver must be set before getHistoryList runs, since the
	 * query uses mContentResolver. Each HistoryInfo maps to a row item as title to text, s_name to
	 * text2, date to text3, id to id and s_id to id2.
	 */
	private void initData() {
		getIntentData();
		
		mContentResolver = mSelf.getContentResolver();
		
		dataList = new ArrayList<Reader.HistoryInfo>();
		getHistoryList();
		
		mContentList = new ArrayList<ListItemContent>();
		for (int i = 0; i < dataList.size(); i++) {
			ListItemContent mContentInfo = new ListItemContent();
			mContentInfo.text = dataList.get(i).title;
			mContentInfo.text2 = dataList.get(i).s_name;
			mContentInfo.text3 = dataList.get(i).date;
			mContentInfo.id = dataList.get(i).id;
			mContentInfo.id2 = dataList.get(i).s_id;
			mContentList.add(mContentInfo);
		}
	}
	
	private void initView() {
		mNavigation_back_button = (Button) findViewById(R.id.navigation_button);
		mNavigation_title = (TextView) findViewById(R.id.navigation_title);
		mList = (ListView) findViewById(R.id.list);
		mList.setDividerHeight(0);
		mNavigation_back_button.setText(mFrom);
		mNavigation_back_button.setOnClickListener(mOnClickListener);
		mNavigation_title.setText("历史");
		// dataList is always created in initData before this runs, so the adapter and click
		// listener are attached even when the history is empty.
		if(dataList != null){
			mListAdapter = new MListAdapter(this,mContentList,mList,true);
			mList.setAdapter(mListAdapter);
			mList.setOnItemClickListener(mOnItemClickListener);	
		}
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.navigation_button:
				finish();
				break;
			}
		}
	};
	
	AdapterView.OnItemClickListener mOnItemClickListener =new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent,
				View view, int position, long id) {
			// position indexes mContentList, which holds the rows in the adapter's order. "历史" is
			// passed as periodical_list_from, the same extra this screen reads for its own back
			// button label.
			Intent intent = new Intent(mSelf,PeriodicalDetail.class);
			intent.putExtra("periodical_id", mContentList.get(position).id);
			intent.putExtra("periodical_name", mContentList.get(position).text);
			intent.putExtra("school_ID", mContentList.get(position).id2);
			intent.putExtra("school_name", mContentList.get(position).text2);
			intent.putExtra("periodical_list_from","历史");
			startActivity(intent);
		
		}
	};
	
    @Override 
    protected void onDestroy() {
    	if (mContentList!= null) {
			mContentList.clear();
		}
    	if (dataList!= null) {
    		dataList.clear();
		}
    	if (mListAdapter != null) {
			mListAdapter.release();
		}
    	super.onDestroy();
    }
    
	/**
	 * 读取历史列表
	 */
	private void getHistoryList(){
		Reader.HistoryInfo historyInfo;
		// A null projection, selection and arguments return every column of every history row,
		// sorted by the date column descending.
		Cursor mCursor =  mContentResolver.query(Reader.History.CONTENT_URI,
				null, null, null,
				"date desc");
		
		// A null or empty cursor leaves dataList empty; a non-null one is closed before returning.
		if(mCursor == null || mCursor.getCount() == 0) {
			if (mCursor != null)
				mCursor.close();
			return;
		}
		
		mCursor.moveToFirst();
		// The cursor is walked by count from the first row. For example, three rows give i = 0, 1,
		// 2, with moveToNext after each. Column indexes are looked up by name on every row.
		for (int i = 0; i < mCursor.getCount(); i++) {
			historyInfo = new Reader.HistoryInfo();
			historyInfo.id = mCursor.getString(mCursor.getColumnIndex("p_id"));
			historyInfo.date = mCursor.getString(mCursor.getColumnIndex("date"));
			historyInfo.title = mCursor.getString(mCursor.getColumnIndex("p_title"));
			historyInfo.type = mCursor.getString(mCursor.getColumnIndex("type"));
			historyInfo.s_id = mCursor.getString(mCursor.getColumnIndex("s_id"));
			historyInfo.s_name = mCursor.getString(mCursor.getColumnIndex("s_name"));		
			dataList.add(historyInfo);
			mCursor.moveToNext();
		}
		mCursor.close();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
}
