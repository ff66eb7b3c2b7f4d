/*
 * Shows the registration page in a WebView with JavaScript on. Its back button is labeled with the
 * periodical_list_from extra and just finishes.
 */
package com.college.reader.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.college.reader.R;
import com.college.reader.middle.CR_HttpClient;

/**
 * 用户注册界面：在网页中打开注册页
 */
public class RegisterActivity extends Activity {
	private Button mNavigation_back_button;
	private WebView mWeb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);

		mNavigation_back_button = (Button) findViewById(R.id.navigation_button);
		mNavigation_back_button.setText(getIntent().getStringExtra("periodical_list_from"));
		mNavigation_back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mWeb = (WebView) findViewById(R.id.web);
		mWeb.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser app.
		mWeb.setWebViewClient(new WebViewClient());
		mWeb.loadUrl(CR_HttpClient.RESIGTER_PATH);
	}
}
