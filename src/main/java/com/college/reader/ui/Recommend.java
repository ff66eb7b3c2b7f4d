/*
 * Shows a home screen of featured periodicals. onCreate requests the featured list, and
 * mNetListener handles the replies for every request made here. The first successful reply with
 * mIsLockButton false starts parserXML, which runs initData off the UI thread and then posts to
 * mThreadHandler. The handler starts the locked-school lookup and runs initView to build the
 * cover-flow gallery, its position dots and the article list. The lookup's reply goes to
 * initDataForPager. The locked school lives in static fields and in the "user_info" preferences,
 * so the static setters called by other screens can change it.
 */
package com.college.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.college.reader.R;
import com.college.reader.common.ListItemContent;
import com.college.reader.common.MListAdapter;
import com.college.reader.data.ArticlesInfoXml;
import com.college.reader.data.PeriodicalXml;
import com.college.reader.data.XMLDataParser;
import com.college.reader.middle.AsyncImageLoader;
import com.college.reader.middle.CR_HttpClient;
import com.college.reader.middle.CR_HttpClient_Server;
import com.college.reader.middle.PushService;
import com.demo.view.CoverFlow;

import dalvik.system.VMRuntime;

import java.util.ArrayList;
import java.util.List;

public class Recommend extends Activity {

	private static String TAG = "Recommend"; // Activity名，日志用

	private CoverFlow mPaper = null; // 画廊控件
	private ListView mArticle = null; // 文章列表控件
	private LinearLayout mCurrPageNumView; // 当前所在的画廊位置
	private TextView mPeriodicalNameView; // 刊物名称
	private TextView mPeriodicalDateView; // 刊物日期
	private Button mInfoBT; // 信息按钮
	private Button mHelpBT; // 帮助按钮

	private List<PeriodicalXml> dataList; // 从XML中解析出来的数据集
	private ListItemContent mContentInfo = null; // 每个刊物的目录信息
	private ArrayList<ListItemContent> mContentList = null; // 每个刊物的所有的目录信息
	private int mDefaultPageNum; // 默认刊物的位置
	private String mPeriodicalName; // 刊物名称
	private String mPeriodicalDate; // 刊物日期
	private int mCurrPageNum = 0; // 当前所在刊物的位置
	private Thread buildNextCPThread; // 后台线程，初始化数据用
	private ProgressDialog dialog; // 显示进度的对话框
	private Context mContext; // context
	/**
	 * Points to the newest instance once its onCreate has run; instance() returns null before
	 * that.
	 */
	private static Recommend mSelf = null; // 本类的实例
	private String mDeviceID = null; // 得到设备ID，推送用
	private CR_HttpClient mHttpClient; // http请求实例
	/**
	 * Set by an onResume reload and cleared by initDataForPager or by a failed reply. While it is
	 * set, neither of those paths opens the locked school's periodical.
	 */
	private boolean isOnResume = false; // 标记请求是否由onResume发出
	private Bitmap bitmap;

	private MListAdapter mListAdapter;
	private boolean mHttpSend = false; // 此次请求是否已经发送，如果没有，可以再次发送，如果有了，就不再发送

    private static Button mLockShowBt;  // 首页显示当前锁定的学校
    /**
     * An empty string means no school is locked, and every check in this class compares against
     * "". setLockGoneBt writes the same values that onCreate reads as defaults, so the unlocked
     * state survives a restart unchanged.
     */
    private static String  mLock_SchoolID = "", mLock_schoolName = ""; 
    private static String  mLock_PeriodicalID, mLock_PeriodicalName; 
    private static SharedPreferences   mPreShare ;
    
	/**
	 * 8 * 1024 * 1024 = 8388608 bytes, so the VM is asked for at least an 8 MiB heap.
	 */
	private final static int CWJ_HEAP_SIZE = 8 * 1024 * 1024;

	public static Recommend instance() {

		return mSelf;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// 设置VM堆内存大小
		VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.recommend);
		
		// These four keys are written back by setLockShowBt and setLockGoneBt.
		mPreShare = getSharedPreferences("user_info", Activity.MODE_PRIVATE);
		mLock_SchoolID     = mPreShare.getString("lockschoolid", "");
		mLock_schoolName   = mPreShare.getString("lockschoolname", "");
		mLock_PeriodicalID = mPreShare.getString("lockPeriodicalid", "");
		mLock_PeriodicalName= mPreShare.getString("lockPeriodicalname", "");

		// Must be set before the request below, because mSelf is passed as the request's context
		// and is used by every listener and intent in this class.
		mSelf = this;
		mContext = getApplicationContext();

		// 初始化对话框
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.loading));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);

		// 请求推荐刊物列表
		mHttpSend = true;
		// mHttpSend was set just above, so the onResume that follows this onCreate sends no second
		// request. The reply goes to mNetListener with mIsLockButton still false, which routes it
		// to the featured-list branch.
		mHttpClient = new CR_HttpClient(mNetListener);
		mHttpClient.Get("featured_paper_list.php", mSelf);

	}
	
	/**
	 * 数据尚未加载且请求未发出时，重新请求推荐刊物列表
	 */
	protected void onResume() {
		super.onResume();
		
		// Retries only when nothing has been parsed and no request was sent since the last
		// onPause. A failed first load leaves dataList null, so the next resume tries again.
		if(dataList == null && !mHttpSend){
			ReaderMainActivity.setGuideGone();
			isOnResume = true;
			// Only this path shows the dialog before the featured request; the dismiss in
			// mNetListener also covers the onCreate path, where the dialog may not be showing.
			dialog.show();
			mHttpClient = new CR_HttpClient(mNetListener);
			mHttpClient.Get("featured_paper_list.php", mSelf);
		}
	}
	
	/**
	 * 离开界面后，允许onResume再次发送请求
	 */
	@Override
	protected void onPause() {
		
		super.onPause();
		// Re-arms the onResume retry for the next time the screen comes back.
		mHttpSend = false;
	}

	/**
	 * 初始化数据
	 * 
	 */
	private void initData() {

		//是否有网络连接
		if (CR_HttpClient.isWiFiActive(mContext) && CR_HttpClient.isNetworkAvailable(mContext)) {

		}

		// Runs on the parserXML thread and touches no views. It parses a temp file named after the
		// featured_paper_list.php request plus ".xml", and the results are read on the UI thread
		// only after mThreadHandler is posted.
		dataList = XMLDataParser
				.getRecommendInfo("/data/data/com.college.reader/temp/featured_paper_list.php.xml");

		// A null list, an empty list, or a periodical with no article list throws inside this
		// block and is only logged. The fields keep whatever was filled before the throw;
		// mContentList is created first, so it is non-null even then.
		try {

			mContentList = new ArrayList<ListItemContent>();
			
			//默认的刊物从画廊中央开始，只有一本时就是这一本
			mDefaultPageNum = Math.max(dataList.size() / 2 - 1, 0);
			// Examples of the default position: with 5 periodicals 5/2-1 = 1, with 6 it is 2, and
			// with 1 or 2 it is 0.
			for (int i = 0; i < dataList.get(mDefaultPageNum)
					.getPeriodicAlarticles().size(); i++) {

				ArticlesInfoXml temp = dataList.get(mDefaultPageNum)
						.getPeriodicAlarticles().get(i);
				mContentInfo = new ListItemContent();
				
				//如果文章的缩略图为空，则使用默认的图片
				if (temp.getArticlesThumbnail() == null) {

					mContentInfo.imagePath = "default";
				} else {
					mContentInfo.imagePath = temp.getArticlesThumbnail();
				}
				
				mContentInfo.text = temp.getArticlesName();
				mContentInfo.text2 = temp.getArticlesDate();
				mContentInfo.text3 = temp.getArticlesComment() + "跟贴";
				mContentInfo.id = temp.getArticlesId();

				mContentList.add(mContentInfo);

			}
			
			// Reached only when every article of the default periodical was copied without
			// throwing.
			mPeriodicalName = dataList.get(mDefaultPageNum).getPeriodicalName();
			mPeriodicalDate = dataList.get(mDefaultPageNum).getPeriodicalDate();

		} catch (Exception e) {

			Log.e(TAG, "initdata() error");
		}

	}
	
	/**
	 * 初始化首页的视图
	 * 
	 */
	private void initView() {

		// Called from mThreadHandler after parsing, or from mNetListener before any data exists.
		// In the second case the gallery is empty, no dots are added and the list gets no adapter.
		// It must run on the UI thread.
		mPaper = (CoverFlow) findViewById(R.id.paper);
		mCurrPageNumView = (LinearLayout) findViewById(R.id.current_paper_number);
		mArticle = (ListView) findViewById(R.id.article);
		mPeriodicalNameView = (TextView) findViewById(R.id.periodical_name);
		mPeriodicalDateView = (TextView) findViewById(R.id.periodical_date);
		mLockShowBt         = (Button)   findViewById(R.id.lock_show_bt);
		mInfoBT = (Button)findViewById(R.id.info_button);
		mHelpBT = (Button)findViewById(R.id.help_button);
		
		mInfoBT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(mSelf, HelpActivity.class);
				intent.putExtra("from", getString(R.string.tab1));
				intent.putExtra("help_type", "info");
				startActivity(intent);
			}
		});
		
		mHelpBT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(mSelf, HelpActivity.class);
				intent.putExtra("from", getString(R.string.tab1));
				intent.putExtra("help_type", "help");
				startActivity(intent);	
			}
		});
		
        //判断是否加锁的学校，并在第一栏显示
        if("".equalsIgnoreCase(mLock_schoolName)){
        	mLockShowBt.setVisibility(View.GONE);
        }
        // The text is set even when the button is hidden, so a later setLockShowBt only needs to
        // make it visible.
        mLockShowBt.setText(mLock_schoolName);
        mLockShowBt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {

                // Set before the request so that mNetListener sends the reply to initDataForPager
                // and not to the featured-list branch.
                mIsLockButton = true;
                getLockPeriodicalId();
            }
        });

		// The adapter reads dataList each time it is asked, so its item count follows whatever
		// initData stored.
		mPaper.setAdapter(new ImageAdapter(mSelf));
		mPaper.setOnItemClickListener(mPaperOnItemClickListener);
		// 只有在切换完毕的时候才回调
		mPaper.setCallbackDuringFling(false);
		// 选中项改变时更新当前刊物
		mPaper.setOnItemSelectedListener(mPaperOnItemSelectedListener);
		// 设置切换动画时长
		mPaper.setAnimationDuration(2500);

		// 默认的刊物
		mPaper.setSelection(mDefaultPageNum);

		// One dot is added per periodical, and setCurrPageNum uses the dot count as its bound.
		// mCurrPageNum changes only in setCurrPageNum, so it stays 0 until a select or click
		// event, even when the default position is another one.
		if (dataList != null) {

			for (int i = 0; i < dataList.size(); i++) {

				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						Gallery.LayoutParams.WRAP_CONTENT,
						Gallery.LayoutParams.WRAP_CONTENT);
				
				// Equal weights spread the dots evenly across the row.
				param.weight = 1.0f;
				
				//该ImageView用于显示圆点图标，以此来显示当前所在的刊物
				ImageView child = new ImageView(mSelf);
				child.setLayoutParams(param);
				if (i == mDefaultPageNum) {
					child.setImageResource(R.drawable.recommend_page_num_icon1);
				} else {
					child.setImageResource(R.drawable.recommend_page_num_icon2);
				}

				mCurrPageNumView.addView(child);
			}
		}

		// Null only when initView runs from the failure path before initData. In that case
		// mListAdapter stays null.
		if (mContentList != null) {

			mListAdapter = new MListAdapter(mSelf, mContentList, mArticle);
			mArticle.setAdapter(mListAdapter);
			mArticle.setOnItemClickListener(mArticleOnItemClickListener);
		}

		// A null name, left by a failed initData, shows an empty label.
		mPeriodicalNameView.setText(mPeriodicalName);

		if (mPeriodicalDateView != null && mPeriodicalDate != null) {

			// Only the text before the first space is shown; a date with no space is shown whole.
			int dateEnd = mPeriodicalDate.indexOf(" ");
			mPeriodicalDateView.setText(dateEnd < 0 ? mPeriodicalDate
					: mPeriodicalDate.substring(0, dateEnd));
		}

	}

	/**
	 * 画廊控件的点击事件
	 * 
	 * 第一次点击画廊，是执行画廊滚动动画事件 第二次（当前图片为点击过的图片）点击触发进入详细页面
	 * 
	 */
	AdapterView.OnItemClickListener mPaperOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView parent, View v, int position,
				long id) {

			// 如果当前位置和点击的位置一致，则跳转到对应的详细页面，否则先滚动到点击的位置
			if (mCurrPageNum == position) {

				// The detail page is chosen by mCurrPageNum, which equals position here, with
				// school and periodical taken from the same entry.
				Intent intent = new Intent(mSelf, PeriodicalDetail.class);
				intent.putExtra("school_ID", dataList.get(mCurrPageNum)
						.getSchoolId());
				intent.putExtra("school_name", dataList.get(mCurrPageNum)
						.getSchoolName());
				intent.putExtra("periodical_id", dataList.get(mCurrPageNum)
						.getPeriodicalId());
				intent.putExtra("periodical_name", dataList.get(mCurrPageNum)
						.getPeriodicalName());
				// 标明来源为推荐页
				intent.putExtra("periodical_list_from", getString(R.string.tab1));

				startActivity(intent);

			} else {

				// A click on another item behaves like a selection: the dots, the title and the
				// article list switch to it.
				setCurrPageNum(position);

			}

		}
	};

	/**
	 * 画廊选中项改变的事件
	 * 
	 */
	AdapterView.OnItemSelectedListener mPaperOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			// Skips the rebuild when the gallery reports the position that is already shown, for
			// example after a click has already called setCurrPageNum.
			if (mCurrPageNum == position) {

				return;
			}
			setCurrPageNum(position);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	};
	
	/**
	 * 点击画廊下方的文章列表进入详细页面
	 * 
	 * 从recommend页面 跳往到 article_content 页面
	 * 
	 */
	AdapterView.OnItemClickListener mArticleOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {

			// The list row index is used directly as the article index, because setCurrPageNum
			// fills the list from the same periodical in the same order without skipping entries.
			ArticlesInfoXml content = dataList.get(mCurrPageNum)
					.getPeriodicAlarticles().get(position);
			Intent intent = new Intent(mSelf, ArticalReader.class);

			intent.putExtra("article_id", content.getArticlesId());
			intent.putExtra("article_name", content.getArticlesName());
			intent.putExtra("article_content", content.getArticlesContent());
			intent.putExtra("article_comment_num", content.getArticlesComment());
			intent.putExtra("article_is_comment", content.getArticlesIs_comment());
			intent.putExtra("article_url", content.getArticlesUrl());
			// 标明来源为推荐页
			intent.putExtra("article_from", getString(R.string.tab1));

			intent.putExtra("school_ID",
					dataList.get(mCurrPageNum).getSchoolId());
			intent.putExtra("school_name", dataList.get(mCurrPageNum)
					.getSchoolName());

			startActivity(intent);
		}
	};

	/**
	 * 重新设置首页视图内容
	 * 
	 * @param position
	 */
	private void setCurrPageNum(int position) {

		// An out-of-range position is logged and ignored, leaving the dots, the title and the list
		// as they were.
		if (position < 0 || position > mCurrPageNumView.getChildCount()) {

			Log.e(TAG, "setCurrPageNum() error! position = " + position);
			return;
		}

		// Set before the views are updated, so the click and article handlers read the new
		// periodical.
		mCurrPageNum = position;
		// 更新圆点图标，标出当前所在的刊物

		for (int i = 0; i < mCurrPageNumView.getChildCount(); i++) {

			if (i == position) {
				((ImageView) mCurrPageNumView.getChildAt(i))
						.setImageResource(R.drawable.recommend_page_num_icon1);
			} else {
				((ImageView) mCurrPageNumView.getChildAt(i))
						.setImageResource(R.drawable.recommend_page_num_icon2);
			}

		}

		// Unlike initView, the date is not checked for null here, so a periodical without a date
		// throws.
		mPeriodicalNameView.setText(dataList.get(position)
				.getPeriodicalName());
		String periodicalDate = dataList.get(position).getPeriodicalDate();
		int dateEnd = periodicalDate.indexOf(" ");
		mPeriodicalDateView.setText(dateEnd < 0 ? periodicalDate
				: periodicalDate.substring(0, dateEnd));
		
		// Cleared in place because the adapter was built with this same list object, and
		// setListData below is then given that object refilled.
		mContentList.clear();

		// A periodical with no article list shows an empty list.
		if (dataList.get(position).getPeriodicAlarticles() != null) {
			for (int i = 0; i < dataList.get(position).getPeriodicAlarticles()
					.size(); i++) {

				ArticlesInfoXml temp = dataList.get(position)
						.getPeriodicAlarticles().get(i);
				mContentInfo = new ListItemContent();

				if (temp.getArticlesThumbnail() == null) {

					mContentInfo.imagePath = "default";
				} else {
					mContentInfo.imagePath = temp.getArticlesThumbnail();
				}
				
				mContentInfo.text = temp.getArticlesName();
				mContentInfo.text2 = temp.getArticlesDate();
				mContentInfo.text3 = temp.getArticlesComment() + "跟贴";
				mContentInfo.id = temp.getArticlesId();

				mContentList.add(mContentInfo);
			}

		}
		// The adapter is assumed to exist here. It is created in initView only when mContentList
		// is not null.
		mListAdapter.setListData(mContentList);

	}

	/**
	 * Dismissing the dialog first keeps a showing dialog from outliving the Activity's window. The
	 * data lists are emptied and the adapter is released before super.onDestroy.
	 */
	protected void onDestroy() {

		if (dialog != null) {
			dialog.dismiss();
		}

		if (mContentList != null) {
			mContentList.clear();
		}

		if (dataList != null) {
			dataList.clear();
		}

		if (bitmap != null) {

			bitmap.recycle();
		}

		if (mListAdapter != null) {
			mListAdapter.release();
		}

		super.onDestroy();
	}

	/**
	 * 对用户的回退按键进行监控
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 屏蔽返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Returning false without calling super skips Activity's default back handling, so
			// this screen is not finished by the key; the event is reported as unhandled.
			return false;

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs initData on buildNextCPThread, then hands control back to the UI thread.
	 */
	private class parserXML implements Runnable {

		public void run() {

			initData();
			// The message only signals that parsing is done; its what value is not read.
			mThreadHandler.sendEmptyMessage(0);
		}

	}

	/**
	 * Created together with the Activity on the main thread, so handleMessage, and with it
	 * initView, runs on the UI thread.
	 */
	private Handler mThreadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				// With no locked school the guide is hidden here; otherwise this handler leaves it
				// as it is.
				if("".equalsIgnoreCase(mLock_schoolName)){
	                ReaderMainActivity.setGuideGone();
				}

				// The lock lookup is always sent after parsing, with the stored school id even
				// when it is "". Its reply comes later through mNetListener, after initView below
				// has built the views.
				mIsLockButton = true;
				getLockPeriodicalId();
				initView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * 画廊的adapter
	 * 
	 */
	public class ImageAdapter extends BaseAdapter {

		/**
		 * Shadows the Activity's mContext; it is the context passed in, used to create the
		 * gallery's image views.
		 */
		private final Context mContext;

		// 画廊的图片的长宽，单位像素
		private int ITEM_WIDTH = (int) getResources().getDimension(
				R.dimen.recommnd_gallery_width);
		/**
		 * getDimension returns pixels as a float, and the cast truncates it, so 120.7 becomes 120.
		 */
		private int ITEM_HEIGHT = (int) getResources().getDimension(
				R.dimen.recommnd_gallery_height);

		private AsyncImageLoader asyncImageLoader;

		public ImageAdapter(Context context) {
			mContext = context;

			asyncImageLoader = new AsyncImageLoader();
		}

		public int getCount() {

			// Zero items until initData has stored a list.
			return dataList == null ? 0 : dataList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ImageView imageView;

			// Recycled views keep their scale type and layout params, so only new views are
			// configured.
			if (convertView == null) {
				convertView = new ImageView(mContext);
				imageView = ((ImageView) convertView);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(new Gallery.LayoutParams(ITEM_WIDTH,
						ITEM_HEIGHT));

			} else {
				imageView = ((ImageView) convertView);
			}

			String imageUrl = dataList.get(position).getPeriodicalThumbnail();

			// The URL tag lets the load callback find the view that still shows this periodical. A
			// view recycled for another URL carries a new tag, so a late image is not drawn on it.
			imageView.setTag(imageUrl);

			Bitmap cachedImage = asyncImageLoader.loadDrawable(imageUrl,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Bitmap image,
								String imageUrl) {

							// Looks the view up by URL at callback time instead of capturing
							// imageView, whose contents may have changed since.
							ImageView imageViewByTag = (ImageView) mPaper
									.findViewWithTag(imageUrl);

							if (imageViewByTag != null && image != null) {
								imageViewByTag.setBackgroundDrawable(new BitmapDrawable(image));
							}

						}
					});
			// Without a bitmap right away, the default picture is shown until the callback, if it
			// finds the view, replaces it. Both are set as backgrounds, not as the image source.
			if (cachedImage == null) {

				// 默认图片
				imageView.setBackgroundResource(R.drawable.default1);

			} else {
				imageView.setBackgroundDrawable(new BitmapDrawable(cachedImage));
			}
			return imageView;
		}

	}
	
	
    /**
     * get periodical id
     */
    private  boolean mIsLockButton;
    /**
     * Shows the dialog only when it is not already up, then asks paper_list.php for the newest
     * single periodical (max_order_id 0, count 1) of the locked school. The caller must set
     * mIsLockButton first so that the reply reaches initDataForPager.
     */
    private void getLockPeriodicalId(){
        
        if(!dialog.isShowing()){
            
            dialog.show();
        }

        String[] params = new String[] { "school_id", mLock_SchoolID, "max_order_id", "0", "count", "1" };
        mHttpClient = new CR_HttpClient(mNetListener);
        mHttpClient.Get("paper_list.php", params, mSelf);
    }

    private void initDataForPager(){

        // Reads the lookup's reply from the temp file named after paper_list.php, in the same way
        // initData reads the featured list.
        List<PeriodicalXml> p_dataList = XMLDataParser.getPeriodicalListInfo("/data/data/com.college.reader/temp/paper_list.php.xml");
        
        // Opens the locked school's first periodical only for a lookup not started by an onResume
        // reload, and only when the reply listed at least one. Otherwise just the dialog is
        // closed.
        if(!isOnResume && p_dataList != null && p_dataList.size() > 0){

            mLock_PeriodicalName = p_dataList.get(0).getPeriodicalName();
            mLock_PeriodicalID   = p_dataList.get(0).getPeriodicalId();
            Intent intent = new Intent(mSelf, PeriodicalDetail.class);
            intent.putExtra("periodical_id", mLock_PeriodicalID);
            intent.putExtra("periodical_name", mLock_PeriodicalName);
            intent.putExtra("school_ID", mLock_SchoolID);
            intent.putExtra("school_name", mLock_schoolName);
            intent.putExtra("periodical_list_from", getString(R.string.tab4));
            startActivity(intent);
        }
      if (dialog != null) {
          dialog.dismiss();
      }
      // a reload from onResume ends with this lookup; later lookups are the user's own
      isOnResume = false;
    }
    
    
    private void LockDialog(){
        
        if ("".equalsIgnoreCase(mLock_SchoolID) || "".equalsIgnoreCase(mLock_schoolName))
            return ;
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您已经锁定了" + mLock_schoolName + ", 是否立刻阅读？");

        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                
                mIsLockButton = true;
                getLockPeriodicalId();
            }
        });
        
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        
        builder.create().show();
    }
    
    
    /**
     * Static so other screens can call it. It needs onCreate to have set mPreShare and initView to
     * have found mLockShowBt, because both are used without checks.
     */
    public static void setLockShowBt(String schoolName, String schoolID,String periodicalID, String periodicalName ){

        mLockShowBt.setText(schoolName);
        mLockShowBt.setVisibility(View.VISIBLE);

        mLock_SchoolID      = schoolID;
        mLock_schoolName    = schoolName;
        mLock_PeriodicalID  = periodicalID;
        mLock_PeriodicalName= periodicalName;
        
        //保存锁定信息
        SharedPreferences.Editor editor = mPreShare.edit();
        editor.putString("lockschoolid", mLock_SchoolID);
        editor.putString("lockschoolname", mLock_schoolName);
        editor.putString("lockPeriodicalid", mLock_PeriodicalID);
        editor.putString("lockPeriodicalname", mLock_PeriodicalName);
        // commit writes synchronously; its success result is not read.
        editor.commit();
    }
    
    public static void setLockGoneBt(){
        
        mLockShowBt.setVisibility(View.GONE);
        
        // "" restores the unlocked state that every check in this class tests for.
        mLock_SchoolID     = "";
        mLock_schoolName   = "" ;
        mLock_PeriodicalID = "";
        mLock_PeriodicalName = "";
        
        //保存锁定信息
        SharedPreferences.Editor editor = mPreShare.edit();
        editor.putString("lockschoolid", mLock_SchoolID);
        editor.putString("lockschoolname", mLock_schoolName);
        editor.putString("lockPeriodicalid", mLock_PeriodicalID);
        editor.putString("lockPeriodicalname", mLock_PeriodicalName);
        editor.commit();
    }
	
	/**
	 * 网络监听器
	 * 
	 */
	CR_HttpClient_Server mNetListener = new CR_HttpClient_Server() {

		// Handles the replies of the featured list, the lock lookup and failed token uploads. The
		// dialog is closed first whatever the outcome.
		@Override
		public void handleResult(Boolean ret) {

			if (dialog != null) {
				dialog.dismiss();
			}

            if (!ret) {

                // With a school locked, and the request not started by onResume, the locked
                // periodical is opened in offline mode instead of the no-network alert.
                if(!("".equalsIgnoreCase(mLock_SchoolID)) && !isOnResume){
                    
                    // the views are built once; a failed lookup after loading finds them there
                    if (mPaper == null) {
                        initView();
                    }
                    Intent intent = new Intent(mSelf, PeriodicalDetail.class);
                    intent.putExtra("periodical_id", mLock_PeriodicalID);
                    intent.putExtra("periodical_name", mLock_PeriodicalName);
                    intent.putExtra("school_ID", mLock_SchoolID);
                    intent.putExtra("school_name", mLock_schoolName);
                    // false tells the detail page that this was opened after a failed request.
                    intent.putExtra("network_ok", false);
                    intent.putExtra("periodical_list_from", getString(R.string.tab4));
                    startActivity(intent);

                }else{

                    // Shown when no school is locked or during an onResume reload. Its OK button
                    // only hides the guide.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mSelf);

                    builder.setMessage("无网络，请连网阅读");
                    builder.setTitle("提示");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            
                            dialog.dismiss();
                            ReaderMainActivity.setGuideGone();
                        }
                    });
                    builder.create().show();  
                }
                // A failed request ends a reload from onResume, as the lock lookup after a
                // successful one does.
                isOnResume = false;
				return;
			}
			
			// The flag routes this reply to the lock lookup and is cleared after it is handled.
			// Otherwise only the first success, while mDeviceID is still null, starts parsing.
			if(mIsLockButton){
			    
			    initDataForPager();
			    
			    mIsLockButton = false;
			    
			}else if (mDeviceID == null) {
					// 在后台线程解析推荐刊物数据
					buildNextCPThread = new Thread(new parserXML());
					buildNextCPThread.start();
					// 得到设备ID，并保存到本地
					mDeviceID = Settings.Secure.getString(
							mSelf.getContentResolver(),
							Settings.Secure.ANDROID_ID);
					SharedPreferences.Editor editor = getSharedPreferences(
							"PushService", Activity.MODE_PRIVATE).edit();
					editor.putString("deviceID", mDeviceID);
					editor.commit();

					// Started after the device id is saved under "PushService", so the service can
					// read it.
					PushService.actionStart(getApplicationContext());

					// 发送device信息给后台，做注册使用
					String[] params = new String[] { "device", "android",
							"token", mDeviceID, "ent_id", mLock_SchoolID };
					// ent_id carries the locked school id, which is "" when no school is locked.
					Log.d(TAG, "mDeviceID" + mDeviceID);
					mHttpClient = new CR_HttpClient(mTokenListener);
					mHttpClient.Get("up_token.php", params, mSelf);
					
					
			} 

		}

	};

	/**
	 * The device token's reply carries nothing to read, so it cannot be taken for the lock lookup's
	 * reply; only a failure is handled, as for any other request.
	 */
	CR_HttpClient_Server mTokenListener = new CR_HttpClient_Server() {

		@Override
		public void handleResult(Boolean ret) {
			if (!ret) {
				// A failed upload goes through mNetListener's failure path. It closes the dialog,
				// clears isOnResume, and either opens the locked periodical offline or shows the
				// alert.
				mNetListener.handleResult(ret);
			}
		}

	};

}
