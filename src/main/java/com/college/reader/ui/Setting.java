/*
 * Shows a one-row settings list whose row opens a dialog for choosing the reading font size. The
 * size is read from the "user_info" preferences under "fontsize" at start-up, changed live by the
 * seek bar listener, and written back only when the dialog's confirm button is pressed. The back
 * button shows the label passed by the calling screen and closes this screen.
 */
package com.college.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.college.reader.R;
import com.college.reader.common.ListItemContent;
import com.college.reader.common.MListAdapter;
import com.college.reader.middle.CR_HttpClient;

import java.util.ArrayList;

public class Setting extends Activity {

	protected static final String TAG = "Space";
	private ListView list;
	private ArrayList<ListItemContent> mContentList;
	private MListAdapter mListAdapter;
	private Setting mSelf;
	private ListItemContent mContentInfo;
	protected static final int REQUEST_LOGIN = 1;
	private Button mNavigation_back_button;
	private String mFrom;
	private int mFontSize;
	private TextView mSBtext;
	private SharedPreferences mFontSizePre;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		mSelf = this;
		mFontSizePre = getSharedPreferences("user_info", MODE_PRIVATE);
		// A device that has never saved a size starts at 12, the smallest value the seek bar can
		// produce.
		mFontSize = mFontSizePre.getInt("fontsize", 12);
		getIntentData();
		initData();
		initView();
	}

	private void getIntentData() {
		// The caller's tab label sent as an intent extra; it becomes the text of the back button.
		mFrom = getIntent().getStringExtra("periodical_list_from");
		
	}

	private void initView() {
		
		mNavigation_back_button = (Button)findViewById(R.id.navigation_button);
		mNavigation_back_button.setText(mFrom);
		mNavigation_back_button.setOnClickListener(mOnClickListener);
		
		list = (ListView) findViewById(R.id.list);
		if (mContentList != null) {
			mListAdapter = new MListAdapter(this, mContentList, list);
			list.setAdapter(mListAdapter);
			list.setOnItemClickListener(mOnItemClickListener);
		}

	}

	private void initData() {
		mContentList = new ArrayList<ListItemContent>();
		// The list has a single row, the font-size item, paired by index with its icon.
		String[] listText = { getString(R.string.setting_item_font_size) };
		int[] image = { R.drawable.font_size };

		for (int i = 0; i < listText.length; i++) {
			mContentInfo = new ListItemContent();
			mContentInfo.imagePath1 = image[i];
			mContentInfo.text = listText[i];
			mContentList.add(mContentInfo);
		}
	}
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		private CR_HttpClient mHttpClient;

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.navigation_button:
				// The top navigation button only closes this screen; no result is set for the
				// caller.
				finish();
				break;
			default:
				break;
			}
		}
	};
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@SuppressWarnings("rawtypes")
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// The row position is ignored; with one row, any click opens the font dialog.
			showFontDialog();
		}
	};
	AlertDialog mFontDialog;
	private void showFontDialog() {
		// The dialog is built once and reused, so reopening it shows the seek bar where the user
		// last left it, even if that choice was not confirmed.
		if (mFontDialog == null) {

			LayoutInflater inflater = (LayoutInflater) mSelf
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.set_font_size,
					(ViewGroup) findViewById(R.id.dialog_layout));

			// The label is looked up before the listener is attached and the progress set, because
			// onProgressChanged writes to it.
			mSBtext = (TextView) layout.findViewById(R.id.text);
			mSBtext.setText(String.valueOf(mFontSize)+"号");
			SeekBar seekbar = (SeekBar) layout.findViewById(R.id.seekbar);
			// font sizes range from 12 to 32
			seekbar.setMax(20);
			seekbar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
			// Maps the stored size onto the bar: a stored 18 gives progress 6; moving the bar to
			// 10 then makes the size 22.
			seekbar.setProgress(mFontSize -12);
			AlertDialog.Builder builder = new AlertDialog.Builder(mSelf);
			builder.setView(layout);
			builder.setTitle("字体大小");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Only confirm saves the size; closing the dialog another way leaves
							// the new value in memory but not in the preferences.
							SharedPreferences.Editor editor = mFontSizePre.edit();
							editor.putInt("fontsize",mFontSize); // Storing integer
							editor.commit();
						}
					});
			mFontDialog = builder.create();
			mFontDialog.show();
		}else 
			
		mFontDialog.show();
	}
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
			// Inverse of the mapping used when opening the dialog: progress 0..20 becomes sizes
			// 12..32, and the label is refreshed with each change.
			mFontSize = 12 + progress;
			mSBtext.setText(String.valueOf(mFontSize)+"号");
		}
	};

	@Override
	protected void onDestroy() {
		if (mListAdapter != null) {
			mListAdapter.release();
		}
		if (mContentList != null) {
			mContentList.clear();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A back key release that was not cancelled closes the screen and is reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && !event.isCanceled()) {
			finish();
			return true;

		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
