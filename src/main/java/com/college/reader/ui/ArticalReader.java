/*
 * Shows one article passed in by intent extras. The HTML goes into a WebView at the font size
 * saved under "fontsize". The buttons go back, step the size within 12..32, start the comment
 * screen for this article id, or insert the article into the collect table through the content
 * resolver.
 */
package com.college.reader.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.college.reader.Provider.Reader;
import com.college.reader.R;

/**
 * 文章阅读页：显示文章内容，字体大小取自设置，可放大缩小、收藏和查看评论
 */
public class ArticalReader extends Activity {
	protected static final String TAG = "ArticalReader";
	private static final int MIN_FONT_SIZE = 12;
	private static final int MAX_FONT_SIZE = 32;
	private ArticalReader mSelf;
	private Button mNavigation_back_button;
	private TextView mNavigation_title;
	private Button mCollectBt;
	private Button mCommentBt;
	private Button mZoomIn, mZoomOut;
	private WebView mWeb;

	private String mID;
	private String mName;
	private String mContent;
	private String mCommentNum;
	private String mIsComment;
	private String mFrom;
	private int mFontSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reader);
		mSelf = this;
		// Without a saved size, the page starts at the minimum, 12.
		mFontSize = getSharedPreferences("user_info", MODE_PRIVATE).getInt("fontsize", MIN_FONT_SIZE);
		getIntentData();
		initView();
	}

	private void getIntentData() {
		Intent intent = getIntent();
		mID = intent.getStringExtra("article_id");
		mName = intent.getStringExtra("article_name");
		mContent = intent.getStringExtra("article_content");
		mCommentNum = intent.getStringExtra("article_comment_num");
		mIsComment = intent.getStringExtra("article_is_comment");
		mFrom = intent.getStringExtra("article_from");
	}

	private void initView() {
		mNavigation_back_button = (Button) findViewById(R.id.navigation_button);
		mNavigation_title = (TextView) findViewById(R.id.navigation_title1);
		mCollectBt = (Button) findViewById(R.id.collect);
		mCommentBt = (Button) findViewById(R.id.comment_button);
		mZoomIn = (Button) findViewById(R.id.zoom_in);
		mZoomOut = (Button) findViewById(R.id.zoom_out);
		mWeb = (WebView) findViewById(R.id.WebView01);

		// The back button is labeled with the caller's name from article_from.
		mNavigation_back_button.setText(mFrom);
		mNavigation_title.setText(mName);
		mCommentBt.setText(mCommentNum);
		// 不允许评论的文章不显示评论按钮
		if ("0".equals(mIsComment)) {
			mCommentBt.setVisibility(View.GONE);
		}

		mNavigation_back_button.setOnClickListener(mOnClickListener);
		mCollectBt.setOnClickListener(mOnClickListener);
		mCommentBt.setOnClickListener(mOnClickListener);
		mZoomIn.setOnClickListener(mOnClickListener);
		mZoomOut.setOnClickListener(mOnClickListener);

		mWeb.getSettings().setDefaultFontSize(mFontSize);
		// The HTML is loaded from the string itself, not fetched, and decoded as UTF-8.
		mWeb.loadDataWithBaseURL(null, mContent, "text/html", "utf-8", null);
	}

	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.navigation_button:
				finish();
				break;
			case R.id.zoom_in:
				// Each tap moves the size by two points; setFontSize clamps it, so zooming in at
				// 32 stays at 32.
				setFontSize(mFontSize + 2);
				break;
			case R.id.zoom_out:
				setFontSize(mFontSize - 2);
				break;
			case R.id.collect:
				collect();
				break;
			case R.id.comment_button:
				// Only the article id and a back label go to the comment screen.
				Intent intent = new Intent(mSelf, CommentActivity.class);
				intent.putExtra("article_id", mID);
				intent.putExtra("article_from", "原文");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	private void setFontSize(int size) {
		// The size is clamped to MIN_FONT_SIZE..MAX_FONT_SIZE: 30 + 2 = 32 is kept, while 34
		// becomes 32. Only this WebView changes; the saved preference is left as it was.
		mFontSize = Math.max(MIN_FONT_SIZE, Math.min(MAX_FONT_SIZE, size));
		mWeb.getSettings().setDefaultFontSize(mFontSize);
	}

	/**
	 * 收藏文章，内容保存在type列，收藏页从那里读回
	 */
	private void collect() {
		// The article HTML goes into the TYPE column, so the collection can reopen the article
		// with its content.
		ContentValues contentValue = new ContentValues();
		contentValue.put(Reader.Collect.ID, mID);
		contentValue.put(Reader.Collect.TITLE, mName);
		contentValue.put(Reader.Collect.DATE,
				DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString());
		contentValue.put(Reader.Collect.TYPE, mContent);
		// insert returns null when the provider stores nothing, which selects the failure toast.
		if (getContentResolver().insert(Reader.Collect.CONTENT_URI, contentValue) != null) {
			Toast.makeText(mSelf, "收藏成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mSelf, "收藏失败", Toast.LENGTH_SHORT).show();
		}
	}
}
