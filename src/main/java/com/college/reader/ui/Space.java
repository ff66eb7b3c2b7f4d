/*
 * Shows the personal-space menu: collections, history and a login entry that turns into logout
 * while a user is logged in. Tapping a row opens the matching activity for a result, or logs out
 * directly when the third row is tapped while logged in. After a login screen or logout, initData
 * rebuilds the rows and the adapter is given the new list so the label changes in place.
 */
package com.college.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.college.reader.R;
import com.college.reader.common.ListItemContent;
import com.college.reader.common.MListAdapter;

import java.util.ArrayList;

public class Space extends Activity {

	protected static final String TAG = "Space";
	private ListView list;
	private ArrayList<ListItemContent> mContentList;
	private MListAdapter mListAdapter;
	private Space mSelf;
	private ListItemContent mContentInfo;
	protected static final int REQUEST_LOGIN = 1;
	private boolean isLogin = false;
	/**
	 * Indexed by list position: 0 collections, 1 history, 2 login, 3 settings.
	 */
	private Class[] mStartClass = { CollectActivity.class,
			HistoryActivity.class, Login.class, Setting.class };
	private TextView mSBtext;
	private int mFontSize;
	private SharedPreferences mFontSizePre;
	AlertDialog mFontDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.space);
		mSelf = this;
		mFontSizePre = getSharedPreferences("user_info", MODE_PRIVATE);
		// The stored font size defaults to 12 when nothing has been saved.
		mFontSize = mFontSizePre.getInt("fontsize", 12);
		initData();
		initView();

	}

	private void initView() {
		list = (ListView) findViewById(R.id.list);
		list.setDividerHeight(0);
		if (mContentList != null) {
			mListAdapter = new MListAdapter(this, mContentList, list, true);
			list.setAdapter(mListAdapter);
			list.setOnItemClickListener(mOnItemClickListener);
		}

	}

	private void initData() {
		mContentList = new ArrayList<ListItemContent>();
		String[] listText = { getString(R.string.space_item_collect),
				getString(R.string.space_item_history),
				getString(R.string.space_item_login),
				getString(R.string.space_item_setting) };
		// a logged-in user sees "log out" in place of "log in"
		if (Login.getLoginData() != null && Login.getLoginData().getName() != null) {
			// isLogin records which label was shown, so a tap on row 2 is treated as logout
			// instead of opening the login screen.
			listText[2] = getString(R.string.space_item_logout);
			isLogin = true;
		}

		// Icons pair with the texts by index.
		int[] image = { R.drawable.shoucang, R.drawable.liulanlishi,
				R.drawable.tuichuzhanghao, R.drawable.font_size };

		for (int i = 0; i < listText.length; i++) {
			mContentInfo = new ListItemContent();
			mContentInfo.imagePath1 = image[i];
			mContentInfo.text = listText[i];
			mContentList.add(mContentInfo);
		}
	}

	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@SuppressWarnings("rawtypes")
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
				if (position >= 0 && position <= mStartClass.length) {
					// Logging out clears the stored login data and rebuilds the list at once; no
					// activity is started.
					if (position == 2 && isLogin) {
						isLogin = false;
						Login.ClearLoginData();
						initData();
						mListAdapter.setListData(mContentList);

					} else {
						// Each target gets this tab's label as "periodical_list_from", which
						// Setting, for example, shows on its back button; every row is started
						// under REQUEST_LOGIN.
						Intent intent = new Intent(mSelf,
								mStartClass[position]);
						intent.putExtra("periodical_list_from",
								getString(R.string.tab5));
						startActivityForResult(intent, REQUEST_LOGIN);

					}
				} else
					Log.e(TAG, "mStartClass[] is less!!");
		}
	};

	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			mFontSize = 12 + progress;
			mSBtext.setText(String.valueOf(mFontSize)+"号");
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_LOGIN:
			// Every row is started under REQUEST_LOGIN, so any of those screens returning
			// RESULT_OK rebuilds the list and refreshes the login label.
			if (resultCode == RESULT_OK) {
				initData();
				mListAdapter.setListData(mContentList);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (mListAdapter != null) {
			// Releases the adapter's resources before the activity is destroyed.
			mListAdapter.release();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// the back key is not handled by this activity
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returns without calling super, so Activity's default back handling is not started
			// here.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
