/*
 * Lets a user sign in with an account and password, prefilled from the "user_info" preferences.
 * The login button posts the fields to "login.php" through CR_HttpClient. Its callback runs
 * initData, which parses the result from a fixed path and either shows the returned error or
 * stores the username, sets RESULT_OK and closes. The parsed LoginXml stays in a static field for
 * other classes until ClearLoginData. The islogin flag decides whether back actions close the
 * screen or restore the login form over the web view.
 */
package com.college.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.college.reader.R;
import com.college.reader.data.LoginXml;
import com.college.reader.data.XMLDataParser;
import com.college.reader.middle.CR_HttpClient;
import com.college.reader.middle.CR_HttpClient_Server;

/**
 * 用户登录界面.
 *
 */
public class Login extends Activity{
	protected static final String TAG = "Login";
	private LinearLayout mLogin_layout;
	private WebView mRegister_layout;
	private Button mLoginBT;
	private Button mCancelBT;
	private Button mRegisterBT;
	private EditText mAccountIP;
	private EditText mPasswordIP;
	private Button mNavigation_back_button;
	private TextView mNavigation_title;
	private Login mSelf;
	private InputMethodManager imm;
	private String mFrom;
	private SharedPreferences mUserPre;
	private String mUserName;
	private String mPassWord;
	/**
	 * Because this field is static, the last parsed login result outlives this activity and is
	 * shared through getLoginData. It is null until a result is parsed or after ClearLoginData.
	 */
	private static LoginXml data;
	protected String account;
	protected String password;
	/**
	 * While this is true, the navigation button closes the screen. While it is false, back actions
	 * show the login form again and hide the web view.
	 */
	private boolean islogin = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		mSelf = this;
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mUserPre = getSharedPreferences("user_info", MODE_PRIVATE);
		mUserName = mUserPre.getString("username", "");
		mPassWord = mUserPre.getString("userPassword","");
    	getIntentData();
		initView();
	}
	
	private void getIntentData(){
    	final Intent intent = getIntent();
    	mFrom = intent.getStringExtra("periodical_list_from");
    }
	
	private void initView(){
		mLogin_layout = (LinearLayout) findViewById(R.id.loginLayout);
		mRegister_layout = (WebView) findViewById(R.id.register_layout);
		mNavigation_back_button = (Button) findViewById(R.id.navigation_button);
		mNavigation_title = (TextView) findViewById(R.id.navigation_title);
		mAccountIP = (EditText) findViewById(R.id.account_ed);
		mPasswordIP = (EditText) findViewById(R.id.password_ed);	
		mLoginBT = (Button) findViewById(R.id.login_bt);
		mCancelBT = (Button) findViewById(R.id.cancel_bt);
		mRegisterBT = (Button) findViewById(R.id.register_bt);
		
		mAccountIP.setText(mUserName);
		// mPassWord is read from the "userPassword" key, which initData removes after a successful
		// login.
		mPasswordIP.setText(mPassWord);

        mRegister_layout.requestFocus();
        mRegister_layout.getSettings().setJavaScriptEnabled(true);
        mRegister_layout.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mRegister_layout.getSettings().setSupportZoom(false);
        
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int density = metrics.densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        // Densities other than the three matched keep the MEDIUM default. For example, low density
        // maps to CLOSE and high density to FAR.
        switch (density) {
        case DisplayMetrics.DENSITY_LOW:
            zoomDensity = WebSettings.ZoomDensity.CLOSE;
            break;
        case DisplayMetrics.DENSITY_MEDIUM:
            zoomDensity = WebSettings.ZoomDensity.MEDIUM;
            break;
        case DisplayMetrics.DENSITY_HIGH:
            zoomDensity = WebSettings.ZoomDensity.FAR;
            break;
        default:
            break;
        }
        mRegister_layout.getSettings().setDefaultZoom(zoomDensity);    
        mRegister_layout.setWebViewClient(new WebViewClient(){
        	// Loading the URL here and returning true keeps every followed link inside this web
        	// view instead of passing it to another app.
        	public boolean shouldOverrideUrlLoading(WebView wv, String url){
        		wv.loadUrl(url);
        		return true;
        	}
        } );
        
		mNavigation_back_button.setText(mFrom);
		mNavigation_back_button.setOnClickListener(mOnClickListener);
		mLoginBT.setOnClickListener(mOnClickListener);
		mCancelBT.setOnClickListener(mOnClickListener);
		mRegisterBT.setOnClickListener(mOnClickListener);
	}
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		private CR_HttpClient mHttpClient;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.navigation_button:
				
				// In the else branch, the login form is shown and the web view hidden. The back
				// button ends with the caller's label, since the second setText replaces "登录".
				if(islogin){
					finish();
				}else {
					islogin = true;
					mNavigation_back_button.setText("登录");
					mLogin_layout.setVisibility(View.VISIBLE);
					mRegister_layout.setVisibility(View.GONE);
					mNavigation_back_button.setText(mFrom);
				}
				
				break;
			case R.id.login_bt:
				account = mAccountIP.getText().toString();
				password = mPasswordIP.getText().toString();
				// Both fields must be non-empty. The params array holds alternating names and
				// values (device, username, password) for the POST.
				if(!account.equalsIgnoreCase("")&&
						!password.equalsIgnoreCase("")){
					String[] params = {"device","android","username",
							account,"password",password};
					// A new client is created on each tap, and each one reports to mNetListener.
					mHttpClient = new CR_HttpClient(mNetListener);
					mHttpClient.Post("login.php", params,mSelf);
				} else {
					Toast.makeText(mSelf, "请输入正确的账号和密码", Toast.LENGTH_SHORT).show();
				}
				
				break;
			case R.id.cancel_bt:
				finish();
				break;
			case R.id.register_bt:
				Intent intent = new Intent(mSelf,RegisterActivity.class);
				intent.putExtra("periodical_list_from","登录");
				startActivity(intent);
				break;
			}
		}

	};
	
	CR_HttpClient_Server mNetListener = new CR_HttpClient_Server() {

		@Override
		public void handleResult(Boolean ret) {
			// The Boolean result is not checked, so initData parses the result file on every
			// callback.
			initData();
		}
		
	};
	
    @Override 
    protected void onPause() {
        // The keyboard is hidden for both fields before pausing, whichever one had focus.
        imm.hideSoftInputFromWindow(mAccountIP.getWindowToken(),0);
        imm.hideSoftInputFromWindow(mPasswordIP.getWindowToken(),0);
        super.onPause();
    }
    
    @Override 
    protected void onDestroy() {
    	super.onDestroy();
    }
    
    private void initData(){
    	data = XMLDataParser.getLoginInfo("/data/data/com.college.reader/temp/login.php.xml");
    	// An error string takes priority over an id. If both are null, nothing happens and the
    	// screen stays open. On success, commit writes the preference change synchronously before
    	// the screen closes.
    	if(data.getError() != null){	

			Toast.makeText(mSelf, data.getError(), Toast.LENGTH_SHORT).show();
		}else if(data.getId() != null) {

			mUserName = account;
			mPassWord = password;
			SharedPreferences.Editor editor = mUserPre.edit();
			editor.putString("username", mUserName);
			// the password is not kept on the device; one that an older version kept goes
			editor.remove("userPassword");
			editor.commit();
			Toast.makeText(mSelf, "登录成功", Toast.LENGTH_SHORT).show();
			Login.this.setResult(RESULT_OK);
			finish();
		} 
    }
    
    public static LoginXml getLoginData(){
    	return data;
    }
    
    public static void ClearLoginData(){
    	data = null;
    }

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only a completed, uncanceled back release while islogin is false is consumed. Every
		// other key returns false, so default handling continues.
		if(keyCode == KeyEvent.KEYCODE_BACK && !event.isCanceled()&& !islogin){
			islogin = true;
			mLogin_layout.setVisibility(View.VISIBLE);
			mRegister_layout.setVisibility(View.GONE);
			mNavigation_back_button.setText(mFrom);
			handled = true;
		}
		return handled;
	}

	@Override  
	public void onConfigurationChanged(Configuration newConfig) {  
	    super.onConfigurationChanged(newConfig);
	}
	
    static final String mimeType = "text/html";
    static final String encoding = "utf-8";
    
    @Override
    public void onBackPressed() {
        // Back first walks the web view's own page history and only leaves the activity once that
        // history is empty.
        if (mRegister_layout.canGoBack()) {
            mRegister_layout.goBack();
        } else { 
            super.onBackPressed();
        }
    }
}
