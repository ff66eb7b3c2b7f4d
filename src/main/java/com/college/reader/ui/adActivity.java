/*
 * Shows a full-screen WebView that loads the address passed in the launching intent's "ad_url"
 * extra; onCreate reads the extra before building the view, so the address is set when loadUrl
 * runs.
 */
package com.college.reader.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebView;

public class adActivity extends Activity {

	private String mUrl;
	private WebView mWeb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
		initView();
	}

	private void getIntentData() {
		mUrl = getIntent().getStringExtra("ad_url");
	}

	private void initView() {
		mWeb = new WebView(this);
		setContentView(mWeb);
		mWeb.loadUrl(mUrl);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
