/*
 * Shows one issue of a periodical as a stack of page images that can be turned with a drag-driven
 * page-curl animation, or as an expandable catalogue of articles grouped by page. onCreate either
 * parses the locally stored content XML at once, or requests it from the server and continues in
 * mNetListener.handleResult; both paths go through initData and then initView. Each page's
 * tappable areas are rebuilt from the page's area string by getClickArea, scaled to the flipper
 * width. A first tap on an area shows its title overlay, and a second tap opens ArticalReader.
 * Locking sends a device token and saves the content XML and page images for offline reading.
 */
package com.college.reader.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.college.reader.Provider.Reader;
import com.college.reader.R;
import com.college.reader.common.ListItemContent;
import com.college.reader.common.MListAdapter;
import com.college.reader.common.PageTurnerViewP1;
import com.college.reader.common.PageViewP1;
import com.college.reader.data.ArticlesInfoXml;
import com.college.reader.data.PeriodicalDetailXml;
import com.college.reader.data.XMLDataParser;
import com.college.reader.middle.AsyncImageLoader;
import com.college.reader.middle.CR_HttpClient;
import com.college.reader.middle.CR_HttpClient_Server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PeriodicalDetail extends Activity {

	/**
	 * The most recent instance, set in onCreate and returned by instance(); it is also used as the
	 * Context for dialogs, toasts and intents.
	 */
	private static PeriodicalDetail mSelf;
	protected static final String TAG = "PeriodicalDetail";
	static int imagebitmapWNum = 0;
	String currcontent;

	private String mSchoolName;
	private String mPeriodicalName;
	private String mSchoolID;
	private String mPeriodicalID;
	private String mDeviceID;
	private ProgressDialog dialog;
	private CR_HttpClient mHttpClient;
	private ContentResolver mContentResolver;
	private ListItemContent mContentInfo = null;
	private ArrayList<ListItemContent> mContentList = null;
	private GestureDetector mGestureDetector = null;
	private ArrayList<clickArea> mClickArea = null;
	private Display display = null;
	private boolean mNetOK = true;
	/**
	 * One entry per page, parsed from the content XML; its index matches mCurPageNum, the flipper
	 * child index and mImageInfo.
	 */
	private List<PeriodicalDetailXml> dataList;
	private List<String> parent;
	/**
	 * Per-page article rows for the expandable list, with the group index equal to the page index.
	 */
	private List<List<ListItemContent>> childrenObj;
	/**
	 * Never filled, so each clone taken from it in initData is a fresh empty list.
	 */
	private ArrayList<ListItemContent> childrenObj_c = new ArrayList<ListItemContent>();
	// view
	private RelativeLayout mNavigationLayout;
	private RadioGroup mbutton_group;
	private Button mImageMode, mListMode, mNavigation_back_button;
	private TextView mPageNum, mNavigation_title, mArea_Text, mArea_bg;
	private ViewFlipper mFlipper;
	private ExpandableListView mList;
	private JournalCatalogListAdapter mListAdapter;
	private Button mLockBt, mNext_Page_Button;

	/**
	 * True when this periodical's school is the locked one; every image loaded while it is set is
	 * also written to local storage.
	 */
	private boolean mIsLock = false;
	private SharedPreferences mPreShare;
	private float scaleW, scaleH;
	private String mLock_SchoolID, mLock_schoolName, mLock_PeriodicalID,
			mLock_PeriodicalName;
	private String mFrom;
	private String mArea_Text_id;
	int screenHeight, screenWidth;
	private GameView mRectView;
	/**
	 * Pixel size of each page image, filled in when the image is loaded or its bounds are decoded;
	 * getClickArea uses it to centre the area rectangles.
	 */
	private ArrayList<imageInfo> mImageInfo = new ArrayList<imageInfo>();
	/**
	 * Set once the first page's title overlay has been placed, so that initArea_title runs only
	 * once.
	 */
	protected boolean mIsImageLoaded = false;

	/**
	 * Runs when AsyncImageLoader finishes a page image; the view is looked up by its URL tag
	 * because the loader only passes back the URL.
	 */
	AsyncImageLoader.ImageCallback mImageCallBack = new AsyncImageLoader.ImageCallback() {
		public void imageLoaded(Bitmap image, String imageUrl) {
			// Hands each loaded page image to a background thread so it is saved for offline use.
			if (mIsLock) {
				lockSchoolDownLoad mThread = new lockSchoolDownLoad();
				mThread.setPara(imageUrl, image);

				lockThread = new Thread(mThread);
				lockThread.start();
			}

			if (image != null) {
				ImageView imageViewByTag = (ImageView) mFlipper
						.findViewWithTag(imageUrl);
				if (imageViewByTag != null) {
					imageViewByTag.setImageBitmap(image);
				}
				// After the loop, j is the index of the page whose URL matched, so only page 0's
				// image triggers the first title overlay.
				int j = 0;
				for (j = 0; j < mImageInfo.size(); j++) {
					if (mImageInfo.get(j).url.equalsIgnoreCase(imageUrl)) {
						mImageInfo.get(j).imageH = image.getHeight();
						mImageInfo.get(j).imageW = image.getWidth();
						break;
					}
				}
				if (!mIsImageLoaded && j == 0) {
					initArea_title();
				}
			} else {
				Log.e(TAG, "image is null");
			}
		}
	};

	/**
	 * Sets up the page-curl views and the loading dialog, then loads content either from local
	 * XML, when offline or locked, or through an HTTP request whose result arrives in
	 * mNetListener.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "oncreate mSelf = " + mSelf);

		mSelf = this;
		setContentView(R.layout.periodicaldetail);
		mGestureDetector = new GestureDetector(mOnGestureListener);
		mContentResolver = getContentResolver();
		mDeviceID = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);

		getWH();

		initPage();

		// page1 is assigned inside initPage, so initPage has to run before this.
		pageturner = (PageTurnerViewP1) findViewById(R.id.pages);
		pageturner.setPage(page1);
		pageturner.setLongClickable(true);
		pageturner.setOnTouchListener(pageOnTouchListener);

		// The dialog stays up until initData finishes or the request reports failure.
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.loading));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();

		getIntentData();

		display = getWindowManager().getDefaultDisplay();

		mContentList = new ArrayList<ListItemContent>();
		// mNetOK was set by getIntentData, which forces false when this periodical is the locked
		// one, so locked content is always read from the local lock file.
		if (!mNetOK) {
			initData();
			initView();
		} else {
			// Request parameters are passed as alternating name and value entries.
			String[] params = { "p_id", mPeriodicalID };
			mHttpClient = new CR_HttpClient(mNetListener);
			mHttpClient.Get("paper_content_list.php", params, mSelf);
		}

		getWH();
	}

	public static PeriodicalDetail instance() {
		return mSelf;
	}

	/**
	 * Reads the caller's extras and the stored lock settings; school_ID and periodical_id must be
	 * present because both are dereferenced in the lock comparison.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		mSchoolID = intent.getStringExtra("school_ID");
		mSchoolName = intent.getStringExtra("school_name");
		mPeriodicalID = intent.getStringExtra("periodical_id");
		mPeriodicalName = intent.getStringExtra("periodical_name");
		mFrom = intent.getStringExtra("periodical_list_from");
		mNetOK = intent.getBooleanExtra("network_ok", true);

		mPreShare = getSharedPreferences("user_info", MODE_PRIVATE);
		mLock_SchoolID = mPreShare.getString("lockschoolid", "");
		mLock_schoolName = mPreShare.getString("lockschoolname", "");
		mLock_PeriodicalID = mPreShare.getString("lockPeriodicalid", "");
		mLock_PeriodicalName = mPreShare.getString("lockPeriodicalname", "");

		// Reading the locked school and periodical switches to offline mode even when the network
		// is up.
		if (mSchoolID.equalsIgnoreCase(mLock_SchoolID)
				&& mPeriodicalID.equalsIgnoreCase(mLock_PeriodicalID)) {
			mNetOK = false;
		}
	}

	/**
	 * Parses the content XML and builds two views of it: mContentList, a flat list of one header
	 * row (group -1) followed by that page's article rows, and childrenObj, one article list per
	 * page for the expandable adapter. It also dismisses the loading dialog.
	 */
	private void initData() {
		if (!mNetOK) {
			dataList = XMLDataParser.getPeriodicalDetailInfo(CR_HttpClient
					.getLockXmlPath("paper_content_list.php", mSchoolID));
		} else {
			dataList = XMLDataParser.getPeriodicalDetailInfo(CR_HttpClient
					.getXmlPath("paper_content_list.php"));
		}

		childrenObj = new ArrayList<List<ListItemContent>>();
		parent = new ArrayList<String>();
		for (int i = 0; i < dataList.size(); i++) {
			mContentInfo = new ListItemContent();
			mContentInfo.text = dataList.get(i).getName();
			mContentInfo.group = -1;
			mContentInfo.imagePath = null;
			mContentInfo.text2 = null;
			mContentInfo.text3 = null;
			mContentInfo.id = null;
			mContentInfo.lable = 0;
			mContentList.add(mContentInfo);

			parent.add(dataList.get(i).getName());

			ArrayList<ArticlesInfoXml> articles = dataList.get(i)
					.getAlarticles();
			// every page gets its group, with or without articles
			childrenObj.add((List<ListItemContent>) childrenObj_c.clone());
			if (articles != null) {

				for (int j = 0; j < articles.size(); j++) {
					mContentInfo = new ListItemContent();
					// A missing thumbnail becomes the marker "default", which the list adapter
					// draws as an empty image.
					if (articles.get(j).getArticlesThumbnail() == null) {
						mContentInfo.imagePath = "default";
					} else {
						mContentInfo.imagePath = articles.get(j)
								.getArticlesThumbnail();
					}

					mContentInfo.text = articles.get(j).getArticlesName();
					mContentInfo.text2 = articles.get(j).getArticlesDate();
					// Row text is the comment count followed by a fixed suffix.
					mContentInfo.text3 = articles.get(j).getArticlesComment()
							+ "跟贴";
					mContentInfo.id = articles.get(j).getArticlesId();
					mContentInfo.group = i;
					mContentList.add(mContentInfo);
					childrenObj.get(i).add(mContentInfo);
				}
			}
		}

		if (dialog != null) {
			dialog.dismiss();
		}

	}

	/**
	 * Binds the views and builds one ImageView per page in the flipper; it must run after initData
	 * because it reads dataList and childrenObj.
	 */
	private void initView() {
		ReaderMainActivity.setGuideGone();
		mNavigationLayout = (RelativeLayout) findViewById(R.id.navigation);
		mbutton_group = (RadioGroup) findViewById(R.id.button_group);

		mList = (ExpandableListView) findViewById(R.id.periodical_detail_list);
		mList.setDivider(null);
		mList.setOnChildClickListener(mOnChildClickListener);
		mImageMode = (Button) findViewById(R.id.image_mode);
		mListMode = (Button) findViewById(R.id.list_mode);
		mNavigation_back_button = (Button) findViewById(R.id.navigation_button);
		mNavigation_title = (TextView) findViewById(R.id.navigation_title);
		mPageNum = (TextView) findViewById(R.id.page_num);
		mLockBt = (Button) findViewById(R.id.lock_button);
		mArea_Text = (TextView) findViewById(R.id.area_title);
		mArea_bg = (TextView) findViewById(R.id.area_bg);
		mFlipper = (ViewFlipper) findViewById(R.id.ViewFlipper01);

		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		for (int i = 0; i < dataList.size(); i++) {
			String imageUrl = dataList.get(i).getThumbnail();
			ImageView imageV = new ImageView(this);
			// The tag lets mImageCallBack find this view once the page image arrives.
			imageV.setTag(imageUrl);

			imageInfo info = new imageInfo();
			info.url = imageUrl;
			mImageInfo.add(info);

			// When offline, the image is read from the local copy named by getDownImageName
			// instead of being downloaded.
			if (!mNetOK) {
				imageV.setBackgroundResource(R.drawable.common_background);
				String imageName = CR_HttpClient
						.getDownImageName(imageUrl);

				// inJustDecodeBounds fills only outWidth and outHeight without allocating pixels,
				// which is enough for the click-area margins.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imageName, options);
				mImageInfo.get(i).imageH = options.outHeight;
				mImageInfo.get(i).imageW = options.outWidth;
				if (!mIsImageLoaded && i == 0) {
					// The areas scale by the flipper's width, which is known once it is laid out.
					mFlipper.post(new Runnable() {
						public void run() {
							initArea_title();
						}
					});
				}
				imageV.setImageURI(Uri.parse(imageName));
			} else {
				// A non-null result means the bitmap was returned straight away; otherwise
				// mImageCallBack fills in the view later.
				Bitmap cachedImage = asyncImageLoader.loadDrawable(imageUrl,
						mImageCallBack);
				if (cachedImage != null) {
					imageV.setBackgroundResource(R.drawable.common_background);
					imageV.setImageBitmap(cachedImage);
					if (!mIsImageLoaded && i == 0) {
						initArea_title();
					}
				}
			}

			mFlipper.addView(imageV, i);
		}

		mNavigationLayout.setVisibility(View.GONE);
		mbutton_group.setVisibility(View.GONE);
		mImageMode.setOnClickListener(mOnClickListener);
		mListMode.setOnClickListener(mOnClickListener);
		mLockBt.setOnClickListener(mOnClickListener);
		mNavigation_back_button.setText(mFrom);
		mNavigation_back_button.setOnClickListener(mOnClickListener);
		mNavigation_title.setText(mPeriodicalName);
		// Page counter, shown one-based; for example, with 12 pages the view starts at "1/12".
		mPageNum.setText("1" + "/" + dataList.size());
		mArea_Text.setOnClickListener(mOnClickListener);

		mListAdapter = new JournalCatalogListAdapter(this, childrenObj);
		mList.setAdapter(mListAdapter);
	}

	/**
	 * Shows the title overlay for the first article of page 0 at that article's area. Any failure,
	 * including a null result from getClickArea when no area matches, is caught and logged and
	 * leaves mIsImageLoaded false.
	 */
	private void initArea_title() {
		try {
			// This reads page 0, so the result only fits while mCurPageNum is still 0.
			mArea_content = dataList.get(0).getAlarticles().get(0);
			clickArea clickAreaInfo = getClickArea(mArea_content
					.getArticlesId());
			String a_id = clickAreaInfo.p_id;
			Rect rect = clickAreaInfo.rect;
			int x = clickAreaInfo.x;
			int y = clickAreaInfo.y;
			setArea_title(mArea_content.getArticlesName(), x, y, a_id, rect);
			mIsImageLoaded = true;
			mClickArea.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The back button closes the screen, and tapping the title overlay opens the article it
	 * currently shows.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.navigation_button:
				finish();
				break;
			case R.id.area_title:
				startArticalReader(mArea_content);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Group and child positions map straight to dataList pages and their article lists, because
	 * childrenObj was built in that order.
	 */
	ExpandableListView.OnChildClickListener mOnChildClickListener = new ExpandableListView.OnChildClickListener() {

		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			ArticlesInfoXml content = dataList.get(groupPosition)
					.getAlarticles().get(childPosition);
			startArticalReader(content);
			return true;
		}

	};

	/**
	 * Maps a position in the flat mContentList to a page and article; header rows (group -1) are
	 * ignored.
	 */
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Starts at 1 to skip page 0's header. For example, if page 0 has 3 articles, the
			// first article of page 1 is at position 5; the loop adds 3+1, so tempPosition is 5 and
			// the article index is 5-5=0.
			int tempPosition = 1;
			if (mContentList.get(position).group != -1) {
				for (int i = 0; i < mContentList.get(position).group; i++) {
					tempPosition += dataList.get(i).getAlarticles().size() + 1;
				}
				ArticlesInfoXml content = dataList
						.get(mContentList.get(position).group).getAlarticles()
						.get(position - tempPosition);
				startArticalReader(content);
			}

		}
	};
	private float scale = 0;
	int marginLeft = 0;
	protected ArticlesInfoXml mArea_content;
	private int marginTop = 0;

	private GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.OnGestureListener() {

		public boolean onDown(MotionEvent e) {
			return false;
		}

		public void onLongPress(MotionEvent e) {
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		public void onShowPress(MotionEvent e) {
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return false;
		}

		private GameView mRectView;

		// In image mode, a tap inside the flipper is hit-tested against the current page's areas.
		// A tap on the area already titled opens the article, and a tap on another area moves the
		// overlay there.
		public boolean onSingleTapUp(MotionEvent event) {
			Log.e(TAG, "onSingleTapUp called S");
			// mMode is 0 for image reading and 1 for list reading; list mode leaves taps to the
			// list.
			if (mMode == 0) {
				Rect mCurrent_Rect = new Rect();
				mFlipper.getGlobalVisibleRect(mCurrent_Rect);
				if (mCurrent_Rect.contains((int) event.getX(),
						(int) event.getY())) {
					clickArea clickAreaInfo = getClickArea(
							(int) event.getX(), (int) event.getY());
					if (clickAreaInfo != null) {
						try {
							String a_id = clickAreaInfo.p_id;
							Rect rect = clickAreaInfo.rect;
							int x = clickAreaInfo.x;
							int y = clickAreaInfo.y;

							int i;
							// The area's id is matched against article ids on the current page; if
							// no article matches, i ends at size and nothing happens.
							ArrayList<ArticlesInfoXml> tempList = dataList.get(mCurPageNum)
									.getAlarticles();
							for (i = 0; i < tempList.size(); i++) {
								if (a_id.equalsIgnoreCase(tempList.get(i)
										.getArticlesId())) {
									break;
								}
							}
							if (i < tempList.size()) {
								mArea_content = tempList.get(i);
								// mArea_Text_id holds the id of the area whose title is showing,
								// so a second tap on the same area opens the reader.
								if (a_id.equalsIgnoreCase(mArea_Text_id)) {
									startArticalReader(tempList.get(i));
								} else {
									setArea_title(
											mArea_content.getArticlesName(), x,
											y, a_id, rect);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					Log.e(TAG, "onSingleTapUp called return true");
					return true;
				} else {
					Log.e(TAG, "onSingleTapUp called return false");
					return false;
				}
			} else {
				return false;
			}
		}
	};
	private int mCurPageNum = 0;
	private boolean mIsLockButton = false;

	/**
	 * One listener serves both the content-list request from onCreate and the token request from
	 * lock(); mIsLockButton tells them apart.
	 */
	CR_HttpClient_Server mNetListener = new CR_HttpClient_Server() {

		// On failure, it dismisses the loading dialog and shows a no-network message. On the first
		// success, it builds the data and views.
		public void handleResult(Boolean ret) {
			if (ret == false) {
				if (dialog != null) {
					dialog.dismiss();
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(mSelf);
				builder.setMessage("无网络，请连网阅读");
				builder.setTitle("提示");
				builder.setPositiveButton("确认",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				return;
			} else {
				// lock() sets mIsLockButton, so the token request's later result skips initData
				// and initView and does not build the views twice.
				if (!mIsLockButton) {
					initData();
					// When the school matches the stored locked school, the issue is locked at
					// once, so its XML and images are refreshed in local storage.
					if (mSchoolID.equalsIgnoreCase(mLock_SchoolID)) {
						mIsLock = true;
						lock();
					}
					initView();
				}
			}
		}
	};

	/**
	 * Hides the title overlay and passes the article's fields and the current periodical and
	 * school names to ArticalReader.
	 */
	private void startArticalReader(ArticlesInfoXml content) {
		mArea_Text.setVisibility(View.GONE);
		mArea_bg.setVisibility(View.GONE);

		Intent intent = new Intent(mSelf, ArticalReader.class);
		intent.putExtra("article_id", content.getArticlesId());
		intent.putExtra("article_name", content.getArticlesName());
		intent.putExtra("article_content", content.getArticlesContent());
		intent.putExtra("article_comment_num", content.getArticlesComment());
		intent.putExtra("article_is_comment", content.getArticlesIs_comment());
		intent.putExtra("article_url", content.getArticlesUrl());
		intent.putExtra("article_from", mPeriodicalName);
		intent.putExtra("school_name", mSchoolName);
		startActivity(intent);
	}

	/**
	 * Clears the shared lists; the image download thread works from its own copy of the pages.
	 */
	@Override
	protected void onDestroy() {
		if (mContentList != null) {
			mContentList.clear();
		}
		if (dataList != null) {
			dataList.clear();
		}
		super.onDestroy();
	}

	/**
	 * Finds the click area on the current page whose id matches, or returns null. The page's area
	 * string is a semicolon-separated list of "x,y,w,h,id" entries in page coordinates, scaled by
	 * flipper width divided by the page's getPa_width.
	 */
	protected clickArea getClickArea(String id) {
		Rect mCurrent_Rect = new Rect();
		mFlipper.getGlobalVisibleRect(mCurrent_Rect);

		String[] areas;
		// The list is recreated on every call, so the size check below always passes and the areas
		// are always reparsed for the current page.
		mClickArea = new ArrayList<clickArea>();
		if (mClickArea.size() == 0) {
			try {
				// For example, a flipper 480 px wide showing a page with getPa_width 960 gives a
				// scale of 0.5.
				scale = (float) mFlipper.getWidth()
						/ dataList.get(mCurPageNum).getPa_width();

				// Centring offsets are only updated when the image is narrower or shorter than the
				// flipper; otherwise the previous margin values remain.
				if (mImageInfo.get(mCurPageNum).imageW < mFlipper.getWidth()) {
					marginLeft = (display.getWidth() - mImageInfo
							.get(mCurPageNum).imageW) / 2;
				}

				if (mImageInfo.get(mCurPageNum).imageH < mFlipper.getHeight()) {
					marginTop = (display.getHeight() - mCurrent_Rect.top - mImageInfo
							.get(mCurPageNum).imageH) / 2;
				}
			} catch (Exception e) {
				Log.e(TAG, "get Bitmap size error");
			}

			if (dataList.get(mCurPageNum).getArea() == null) {
				Log.e(TAG, "getArea() is null ");
				return null;
			} else {
				areas = dataList.get(mCurPageNum).getArea().split(";");
			}

			for (int m = 0; m < areas.length; m++) {
				// Parsing stops at the first entry shorter than five characters, such as a
				// trailing empty entry after the last semicolon.
				if (areas[m].length() < 5) {
					Log.e(TAG, "areas[m].length is error ="
							+ areas[m].length());
					break;
				}
				String[] area = areas[m].split(",");

				clickArea clickAreaInfo = new clickArea();
				Rect rect = new Rect();
				try {
					// The fields are left, top, width and height. With scale 0.5, the entry
					// "100,200,300,40,a7" becomes the rectangle (50,100)-(200,120) with id a7.
					rect.set((int) (Integer.valueOf(area[0]) * scale),
							(int) (Integer.valueOf(area[1]) * scale),
							(int) (Integer.valueOf(area[2]) * scale)
									+ (int) (Integer.valueOf(area[0]) * scale),
							(int) (Integer.valueOf(area[3]) * scale)
									+ (int) (Integer.valueOf(area[1]) * scale));
				} catch (Exception e) {
					Log.e(TAG, "area[] data error");
					e.printStackTrace();
					continue;
				}

				clickAreaInfo.rect = rect;
				clickAreaInfo.p_id = area[4];
				// x and y are screen positions for the title overlay, so they include the centring
				// margins, while rect stays relative to the image.
				clickAreaInfo.x = rect.left + marginLeft;
				clickAreaInfo.y = rect.top + marginTop;
				mClickArea.add(clickAreaInfo);
			}
		}

		clickArea resultclickArea = null;
		for (int k = 0; k < mClickArea.size(); k++) {
			if (mClickArea.get(k).p_id.equalsIgnoreCase(id)) {
				resultclickArea = mClickArea.get(k);
				break;
			}
		}

		return resultclickArea;
	}

	/**
	 * Same parsing as the id lookup, but it returns the first area whose rectangle contains the
	 * touch point after the margins are removed.
	 */
	protected clickArea getClickArea(int x, int y) {
		Rect mCurrent_Rect = new Rect();
		mFlipper.getGlobalVisibleRect(mCurrent_Rect);

		String[] areas;
		mClickArea = new ArrayList<clickArea>();
		if (mClickArea.size() == 0) {
			try {
				scale = (float) mFlipper.getWidth()
						/ dataList.get(mCurPageNum).getPa_width();

				if (mImageInfo.get(mCurPageNum).imageW < mFlipper.getWidth()) {
					marginLeft = (display.getWidth() - mImageInfo
							.get(mCurPageNum).imageW) / 2;
				}

				if (mImageInfo.get(mCurPageNum).imageH < mFlipper.getHeight()) {
					marginTop = (display.getHeight() - mCurrent_Rect.top - mImageInfo
							.get(mCurPageNum).imageH) / 2;
				}
			} catch (Exception e) {
				Log.e(TAG, "get Bitmap size error");
			}

			if (dataList.get(mCurPageNum).getArea() == null) {
				Log.e(TAG, "getArea() is null ");
				return null;
			} else {
				areas = dataList.get(mCurPageNum).getArea().split(";");
			}

			for (int m = 0; m < areas.length; m++) {
				if (areas[m].length() < 5) {
					Log.e(TAG, "areas[m].length is error ="
							+ areas[m].length());
					break;
				}
				String[] area = areas[m].split(",");

				clickArea clickAreaInfo = new clickArea();
				Rect rect = new Rect();
				try {
					rect.set((int) (Integer.valueOf(area[0]) * scale),
							(int) (Integer.valueOf(area[1]) * scale),
							(int) (Integer.valueOf(area[2]) * scale)
									+ (int) (Integer.valueOf(area[0]) * scale),
							(int) (Integer.valueOf(area[3]) * scale)
									+ (int) (Integer.valueOf(area[1]) * scale));
				} catch (Exception e) {
					Log.e(TAG, "area[] data error");
					e.printStackTrace();
					continue;
				}

				clickAreaInfo.rect = rect;
				clickAreaInfo.p_id = area[4];
				clickAreaInfo.x = rect.left + marginLeft;
				clickAreaInfo.y = rect.top + marginTop;
				mClickArea.add(clickAreaInfo);
			}
		}

		clickArea resultclickArea = null;
		// The rectangles are relative to the image, so the centring margins are subtracted from
		// the touch point before testing.
		x -= marginLeft;
		y -= marginTop;
		for (int k = 0; k < mClickArea.size(); k++) {
			if (mClickArea.get(k).rect.contains(x, y)) {
				resultclickArea = mClickArea.get(k);
				break;
			}

		}

		return resultclickArea;
	}

	/**
	 * Touches that reach the activity itself go to the gesture detector for tap handling.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Moves to the given page index, showing a toast when one step goes past either end. It clears
	 * the title overlay and cached areas and shows the new page in the flipper.
	 */
	private void refresh(int pageNum) {
		// Out-of-range indexes are rejected; only -1 and size() show the first-page or last-page
		// toast.
		if (dataList != null && (pageNum < 0 || pageNum >= dataList.size())) {
			if (pageNum == -1)
				Toast.makeText(mSelf, "当前已经是第一页", Toast.LENGTH_SHORT).show();
			else if (pageNum == dataList.size())
				Toast.makeText(mSelf, "当前已经是最后一页", Toast.LENGTH_SHORT).show();
			Log.e(TAG, "refresh() param is error pageNum =" + pageNum);
			return;
		}
		// The same page is a no-op, so the overlay and areas stay as they are.
		if (pageNum == mCurPageNum) {
			return;
		}

		mArea_Text_id = "";
		mArea_Text.setVisibility(View.GONE);
		mArea_bg.setVisibility(View.GONE);

		if (mClickArea != null) {
			mClickArea.clear();
		}

		// The flipper shows the page itself, however far the jump.
		mFlipper.setDisplayedChild(pageNum);

		mCurPageNum = pageNum;

		mPageNum.setText(mCurPageNum + 1 + "/" + dataList.size());

	}

	/**
	 * Records the visit in history unless the screen was opened from the history list, which is
	 * identified by comparing mFrom with that list's label.
	 */
	protected void onPause() {
		if (!mFrom.equalsIgnoreCase("历史")) {
			insertDB();
		}
		super.onPause();
	}

	/**
	 * Adds a history row for this periodical, or updates the date on the existing row. Errors are
	 * logged and the cursor is closed in both paths.
	 */
	private void insertDB() {
		Cursor mCursor = null;
		try {
			String where = "p_id=?";
			String[] whereArgs = { mPeriodicalID };
			mCursor = mContentResolver.query(Reader.History.CONTENT_URI, null,
					where, whereArgs, null);
			ContentValues contentValue = new ContentValues();
			// A null cursor is treated as no existing row.
			if (mCursor == null || mCursor.getCount() == 0) {
				contentValue.put("p_id", mPeriodicalID);
				contentValue.put("p_title", mPeriodicalName);
				contentValue.put("date",
						DateUtils.formatDateTime(mSelf,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_YEAR)
								+ " "
								+ DateUtils.formatDateTime(mSelf,
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME));
				contentValue.put("type", "periodical");
				contentValue.put("s_id", mSchoolID);
				contentValue.put("s_name", mSchoolName);
				mContentResolver.insert(Reader.History.CONTENT_URI,
						contentValue);
			} else {
				mCursor.moveToFirst();
				contentValue.put("date",
						DateUtils.formatDateTime(mSelf,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_YEAR)
								+ " "
								+ DateUtils.formatDateTime(mSelf,
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME));
				mContentResolver.update(Reader.History.CONTENT_URI,
						contentValue, where, whereArgs);
			}
			mCursor.close();
		} catch (Exception e) {
			if (mCursor != null) {
				mCursor.close();
			}
			e.printStackTrace();
		}
	}

	private boolean mMenuLockFlag = true;

	/**
	 * Adds ten items whose ids equal their array index (0 previous, 1 jump, 2 next, 3 lock, 4 back
	 * issues, 5 list, 6 image, 7 help, 8 about, 9 back); the other menu methods rely on these ids.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		String[] menuText = { "上一页", "跳转", "下一页", "锁定", "往期", "列表阅读", "图片阅读",
				"帮助", "关于", "返回" };
		for (int i = 0; i < menuText.length; i++) {
			menu.add(0, i, 0, menuText[i]);
		}

		// When this school is the locked one, item 3 starts as the unlock entry.
		if (mLock_SchoolID.equalsIgnoreCase(mSchoolID)) {
			mMenuLockFlag = false;
			MenuItem item = menu.findItem(3);
			item.setTitle("取消锁定");
		}
		return true;
	}

	/**
	 * Image mode shows paging, jump and list-mode items. List mode hides them and shows only the
	 * image-mode switch.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		if (mMode == 0) {
			MenuItem item = menu.findItem(0);
			item.setVisible(true);

			item = menu.findItem(1);
			item.setVisible(true);

			item = menu.findItem(2);
			item.setVisible(true);

			item = menu.findItem(5);
			item.setVisible(true);

			item = menu.findItem(6);
			item.setVisible(false);

		} else {
			MenuItem item = menu.findItem(0);
			item.setVisible(false);

			item = menu.findItem(1);
			item.setVisible(false);

			item = menu.findItem(2);
			item.setVisible(false);

			item = menu.findItem(5);
			item.setVisible(false);

			item = menu.findItem(6);
			item.setVisible(true);
		}

		if (mMenuLockFlag) {
			MenuItem item = menu.findItem(3);
			item.setTitle("锁定");
		} else {
			MenuItem item = menu.findItem(3);
			item.setTitle("取消锁定");
		}

		return true;
	}

	private CR_Dialog selectDialog = null;

	/**
	 * Every case relies on the ids assigned in onCreateOptionsMenu.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			refresh(mCurPageNum - 1);
			break;

		case 1:
			// The jump dialog is built once, from page names and ids, and reused; choosing a row
			// calls refresh with that row's index.
			if (selectDialog == null) {
				ArrayList<ListItemContent> list = new ArrayList<ListItemContent>();

				for (int i = 0; i < dataList.size(); i++) {
					mContentInfo = new ListItemContent();
					mContentInfo.text = dataList.get(i).getName();
					mContentInfo.id = dataList.get(i).getId();
					list.add(mContentInfo);
				}

				selectDialog = new CR_Dialog(mSelf, R.style.dialog, list);
				Window win = selectDialog.getWindow();
				WindowManager.LayoutParams params = new WindowManager.LayoutParams();
				params.gravity = Gravity.CENTER;// 设置提示框位置
				win.setAttributes(params);
				selectDialog.setCanceledOnTouchOutside(true);
			}

			selectDialog.show();
			break;

		case 2:
			refresh(mCurPageNum + 1);
			break;

		// mMenuLockFlag true means the next press locks; false means it unlocks.
		case 3:
			if (mMenuLockFlag == false) {
				Toast.makeText(mSelf, "解除锁定成功", Toast.LENGTH_SHORT).show();
				Recommend.setLockGoneBt();
				mMenuLockFlag = true;
			} else {
				mMenuLockFlag = false;
				Toast.makeText(mSelf, "锁定成功", Toast.LENGTH_SHORT).show();
				lock();
			}
			break;

		case 4:
			Intent intent = new Intent(mSelf, PeriodicalList.class);
			intent.putExtra("school_ID", mSchoolID);
			intent.putExtra("school_name", mSchoolName);
			intent.putExtra("periodical_list_from", mPeriodicalName);
			startActivity(intent);
			break;

		// Switches to list mode and hides the flipper, the counter and the overlay. mArea_Text_id
		// is cleared so a later tap cannot open a stale article.
		case 5:
			mMode = 1;

			mArea_Text_id = "";
			mArea_Text.setVisibility(View.GONE);
			mArea_bg.setVisibility(View.GONE);
			mFlipper.setVisibility(View.GONE);
			mPageNum.setVisibility(View.GONE);
			mList.setVisibility(View.VISIBLE);
			break;

		case 6:
			mMode = 0;
			mList.setVisibility(View.GONE);
			mFlipper.setVisibility(View.VISIBLE);
			mPageNum.setVisibility(View.VISIBLE);
			break;
		case 7:
			Intent helpIntent = new Intent(mSelf, HelpActivity.class);
			helpIntent.putExtra("from", "返回");
			helpIntent.putExtra("help_type", "help");
			startActivity(helpIntent);
			break;

		case 8:
			Intent aboutIntent = new Intent(mSelf, HelpActivity.class);
			aboutIntent.putExtra("from", "返回");
			aboutIntent.putExtra("help_type", "info");
			startActivity(aboutIntent);
			break;

		case 9:
			goBack();
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sends the device token with the school id, marks the response as a lock request, calls
	 * fileRename on the lock-specific and normal content XML paths, and starts a thread that saves
	 * every page image.
	 */
	private void lock() {
		String[] params = { "device", "android", "token", mDeviceID, "ent_id",
				mSchoolID };
		Log.d(TAG, "mDeviceID" + mDeviceID);
		// This must be set before the request so handleResult does not rebuild the views on its
		// response.
		mIsLockButton = true;
		mHttpClient = new CR_HttpClient(mNetListener);
		mHttpClient.Get("up_token.php", params, mSelf);
		Recommend.setLockShowBt(mSchoolName, mSchoolID, mPeriodicalID,
				mPeriodicalName);
		CR_HttpClient.fileRename(CR_HttpClient.getLockXmlPath(
				"paper_content_list.php", mSchoolID), CR_HttpClient
				.getXmlPath("paper_content_list.php"));

		imageDownLoadThread = new Thread(new imageDownLoad());
		imageDownLoadThread.start();
	}

	/**
	 * Back goes through goBack instead of closing at once.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bReturn = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			bReturn = true;
		} else {
			bReturn = super.onKeyDown(keyCode, event);
		}

		return bReturn;
	}

	boolean firstBack;
	private Thread lockThread;
	private Thread imageDownLoadThread;

	/**
	 * Back first closes the jump dialog. With a network or Wi-Fi it finishes the screen. Offline,
	 * the first press warns the user to read the locked periodical, and later presses ask to
	 * confirm exit.
	 */
	private void goBack() {
		if (selectDialog != null && selectDialog.isShowing()) {
			selectDialog.dismiss();
		} else if (mNetOK || CR_HttpClient.isWiFi()) {
			finish();
		} else {
			if (firstBack) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mSelf);
				builder.setMessage("确认退出吗？");
				builder.setTitle("提示");
				builder.setPositiveButton("确认",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Confirming exit clears files through CR_HttpClient, finishes the
								// Recommend screen if it exists and ends the whole process.
								CR_HttpClient.clearFile();
								if (Recommend.instance() != null) {
									Recommend.instance().finish();
								}

								android.os.Process.killProcess(android.os.Process
										.myPid());
							}
						});

				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				builder.create().show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(mSelf);
				builder.setMessage("无网络，请阅读锁定报刊");
				builder.setTitle("提示");
				builder.setPositiveButton("确认",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				firstBack = true;
			}
		}
	}

	/**
	 * A view that fills its rectangle in black.
	 */
	public class GameView extends View {

		Rect rect = new Rect();

		public GameView(Context context, Rect rect) {
			super(context);
			this.rect = rect;
		}

		public void onDraw(Canvas canvas) {
			Paint mPaint = new Paint();
			mPaint.setColor(Color.BLACK);
			canvas.drawRect(rect, mPaint);
		}
	}

	/**
	 * A list dialog of page names; picking a row closes it and jumps to that page through refresh.
	 */
	public class CR_Dialog extends AlertDialog {
		private ListView listview;
		private MListAdapter list_adapter;
		private ArrayList<ListItemContent> list;

		public CR_Dialog(Context context) {
			super(context);
		}

		public CR_Dialog(Context context, int theme,
				ArrayList<ListItemContent> list) {
			super(context, theme);
			this.list = list;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.my_alert);

			listview = (ListView) findViewById(R.id.list);
			listview.setDividerHeight(0);
			list_adapter = new MListAdapter(PeriodicalDetail.this, list, listview, true);
			listview.setAdapter(list_adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					CR_Dialog.this.dismiss();
					refresh(position);
				}
			});
		}
	}

	/**
	 * Expandable-list adapter whose groups are page names from parent and whose children are that
	 * page's article rows.
	 */
	public class JournalCatalogListAdapter extends BaseExpandableListAdapter {
		private List<List<ListItemContent>> children = new ArrayList<List<ListItemContent>>();
		private LayoutInflater inflater;
		private AsyncImageLoader asyncImageLoader;

		public JournalCatalogListAdapter(Context context,
				List<List<ListItemContent>> children) {
			this.children = children;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			asyncImageLoader = new AsyncImageLoader();
		}

		public Object getChild(int groupPosition, int childPosition) {
			return children.get(groupPosition).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Reuses convertView through the listItem holder kept in its tag, then fills the image and
		 * the three text lines from the ListItemContent.
		 */
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			listItem item = new listItem();
			View view = null;

			if (convertView == null) {
				view = inflater.inflate(R.layout.list_item, parent, false);

				item.mItemImage = (ImageView) view.findViewById(R.id.image);
				item.mItemLable = (ImageView) view.findViewById(R.id.lable);
				item.mItemText = (TextView) view.findViewById(R.id.text);
				item.mItemText2 = (TextView) view.findViewById(R.id.text2);
				item.mItemText3 = (TextView) view.findViewById(R.id.text3);

				view.setTag(item);
			} else {
				view = convertView;
				item = (listItem) view.getTag();
			}

			ListItemContent content = (ListItemContent) getChild(groupPosition,
					childPosition);

			// imagePath selects the image source: "default" draws nothing, any other text is
			// loaded from that URL, and null falls back to the imagePath1 resource id, or to no
			// image when it is -1.
			String url = content.imagePath;
			// A recycled row drops its old URL tag, so a late load for that URL does not land on it.
			item.mItemImage.setTag(null);
			if (url != null) {
				ViewGroup.LayoutParams para;
				para = item.mItemImage.getLayoutParams();
				para.width = 50;
				para.height = 80;
				item.mItemImage.setLayoutParams(para);

				if (url.equalsIgnoreCase("default")) {

					item.mItemImage.setImageBitmap(null);
				} else {
					// The URL tag lets the callback find the row that still shows this article, so
					// a recycled row does not get another row's image.
					item.mItemImage.setTag(url);
					Bitmap cachedImage = asyncImageLoader.loadDrawable(
							url, new AsyncImageLoader.ImageCallback() {
								public void imageLoaded(Bitmap image,
										String imageUrl) {
									Log.e(TAG, "imageLoaded is called");
									ImageView imageViewByTag = (ImageView) mList
											.findViewWithTag(imageUrl);
									if (imageViewByTag != null) {
										imageViewByTag
												.setImageBitmap(image);
									}
								}
							});
					if (cachedImage == null) {
						item.mItemImage.setImageBitmap(null);
					} else {
						item.mItemImage.setImageBitmap(cachedImage);
					}
				}

			} else if (content.imagePath1 != -1) {

				// Resource images keep their own size, unlike the fixed 50 by 80 size used for URL
				// thumbnails.
				ViewGroup.LayoutParams para;
				para = item.mItemImage.getLayoutParams();
				para.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				item.mItemImage.setLayoutParams(para);
				item.mItemImage.setImageResource(content.imagePath1);

			} else {
				ViewGroup.LayoutParams para;
				para = item.mItemImage.getLayoutParams();
				para.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				item.mItemImage.setLayoutParams(para);
				item.mItemImage.setImageBitmap(null);
			}

			if (content.text != null) {
				item.mItemText.setText(content.text);
			} else {
				item.mItemText.setText("");
			}

			if (content.text2 != null) {
				item.mItemText2.setText(content.text2);
				item.mItemText2.setVisibility(View.VISIBLE);
			} else {
				item.mItemText2.setVisibility(View.GONE);
			}
			if (content.text3 != null) {
				item.mItemText3.setText(content.text3);
				item.mItemText3.setVisibility(View.VISIBLE);
			} else {

				item.mItemText3.setVisibility(View.GONE);
			}

			if (content.lable != 0) {
				item.mItemLable.setImageResource(content.lable);
			} else if (content.lable == 1) {
				item.mItemLable.setVisibility(View.GONE);
			}

			return view;
		}

		public int getChildrenCount(int groupPosition) {
			return children.get(groupPosition).size();
		}

		public Object getGroup(int groupPosition) {
			return PeriodicalDetail.this.parent.get(groupPosition);
		}

		public int getGroupCount() {
			return PeriodicalDetail.this.parent.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * Group rows reuse the item layout but hide everything except the title, which is indented
		 * with spaces and drawn white on a list background.
		 */
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			listItem item = new listItem();
			View view = null;

			if (convertView == null) {
				view = inflater.inflate(R.layout.list_item, parent, false);

				item.mItemImage = (ImageView) view.findViewById(R.id.image);
				item.mItemLable = (ImageView) view.findViewById(R.id.lable);
				item.mItemText = (TextView) view.findViewById(R.id.text);
				item.mItemText2 = (TextView) view.findViewById(R.id.text2);
				item.mItemText3 = (TextView) view.findViewById(R.id.text3);
				view.setTag(item);
			} else {
				view = convertView;
				item = (listItem) view.getTag();
			}

			item.mItemImage.setVisibility(View.GONE);
			item.mItemLable.setVisibility(View.GONE);
			item.mItemText2.setVisibility(View.GONE);
			item.mItemText3.setVisibility(View.GONE);
			view.setBackgroundResource(R.drawable.list_bg_1);
			item.mItemText.setTextColor(Color.WHITE);

			String title = (String) getGroup(groupPosition);
			item.mItemText.setText("      " + title);

			return view;
		}

		public boolean hasStableIds() {
			return true;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	private class listItem {
		ImageView mItemImage;
		ImageView mItemLable;
		TextView mItemText;
		TextView mItemText2;
		TextView mItemText3;
	}

	/**
	 * One tappable area: the article id, its rectangle in scaled image coordinates, and the screen
	 * position for the title overlay.
	 */
	private class clickArea {
		private String p_id;
		private Rect rect;
		private int x, y;
	}

	private int mMode = 0;
	private PageTurnerViewP1 pageturner;

	private boolean marktest = true;
	private int mMaxStep = 30;
	/**
	 * With mMaxStep 30 this is 3; the drag code instead uses screenWidth divided by mMaxStep as
	 * its step width.
	 */
	private int mAnimaStepLen = mMaxStep / 8;
	protected boolean mTurnPageFinish = false;
	private PageViewP1 page1;

	/**
	 * Draws the next page's flipper image behind the curling page and moves forward once a forward
	 * turn ends.
	 */
	PageViewP1.Callback pageturncallback = new PageViewP1.Callback() {

		public void onDrawBackPage(Canvas canvas) {
		}

		public void onDrawBackground(Canvas canvas) {
			canvas.save();
			if (mFlipper.getChildAt(mCurPageNum + 1) != null) {
				mFlipper.getChildAt(mCurPageNum + 1).draw(canvas);
			}
			canvas.restore();
		}

		@Override
		public void onPageTurnFinished(Canvas canvas) {
			mTurnPageFinish = false;
			if (!mIspre) {
				refresh(mCurPageNum + 1);
			}
		}
	};
	protected boolean flipped = false;
	protected boolean toasted = false;
	private int startX;
	protected int startY;
	protected boolean mGestureDetecting = false;

	/**
	 * Caches the display size that the touch listener uses for its corner zones.
	 */
	private void getWH() {
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

	}

	/**
	 * Corner 2 is the starting corner; the touch listener switches it to 3 or 1 based on where a
	 * drag starts.
	 */
	private void initPage() {
		page1 = (PageViewP1) findViewById(R.id.page1);
		page1.setCallback(pageturncallback);
		page1.setCorner(2);
	}

	private boolean mIspre;

	/**
	 * Drives the page curl. The screen is split into sixths, and a drag starting in an outer strip
	 * near the top or bottom edge turns the page: from the left strip it goes backward, from the
	 * right strip forward. Plain taps are passed to mGestureDetector.
	 */
	View.OnTouchListener pageOnTouchListener = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			// Until initView has built the pages there is nothing to tap or turn.
			if (mFlipper == null) {
				return true;
			}
			int action = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();

			int per = 6;
			// For example, a 480 px wide screen gives 16 px per step, so releasing at x=160 starts
			// (480-160)/16 = 20 steps.
			int itemLen = screenWidth / mMaxStep;

			// While no turn is running, the detector gets the event first; a consumed tap returns
			// false and marks the gesture so DOWN, MOVE and UP skip the page turn.
			if (!mTurnPageFinish && mGestureDetector.onTouchEvent(event)) {
				mGestureDetecting = true;
				Log.e(TAG, "mGestureDetector.onTouchEvent true");
				return false;
			}

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (mGestureDetecting) {
					break;
				}
				startX = x;
				startY = y;
				// With a 480x800 screen and per 6, the top zone is y below 133, the bottom zone is
				// y above 665, and the left strip is x below 80.
				if ((startX < (screenWidth / per) && startY < (screenHeight / per))
						|| (startX < (screenWidth / per) && startY > (screenHeight
								/ per * 5))
						|| (startX > (screenWidth / per * 5) && startY > (screenHeight
								/ per * 5))
						|| (startX > (screenWidth / per * 5) && startY < (screenHeight / per))) {
					if (x < screenWidth / per) {
						if (y < screenHeight / per) {
							page1.setCorner(3);
						} else if (y > screenHeight / per * 5) {
							page1.setCorner(1);
						}
					} else if (x > screenWidth / per * 5) {
						if (y < screenHeight / per) {
							page1.setCorner(3);
						} else if (y > screenHeight / per * 5) {
							page1.setCorner(1);
						}
					}
				}
				break;
			// A turn starts only after the finger moves more than 50 px horizontally from a corner
			// start, and stops being driven once an end-of-book toast has been shown.
			case MotionEvent.ACTION_MOVE:
				if (!mGestureDetecting
						&& ((startX < (screenWidth / per) && startY < (screenHeight / per))
								|| (startX < (screenWidth / per) && startY > (screenHeight
										/ per * 5))
								|| (startX > (screenWidth / per * 5) && startY > (screenHeight
										/ per * 5))
								|| (startX > (screenWidth / per * 5) && startY < (screenHeight / per)))
						&& !toasted && Math.abs(startX - x) > 50) {

					try {
						mArea_Text.setVisibility(View.GONE);
						mArea_bg.setVisibility(View.GONE);
					} catch (Exception e) {
					}

					// A backward drag moves to the previous page once per gesture, guarded by
					// flipped, and the curl then animates over it with a negative step.
					if (startX < (screenWidth / per)) {
						mTurnPageFinish = true;
						if (!flipped && mCurPageNum == 0 && !toasted) {
							toasted = true;
							Toast.makeText(mSelf, "当前已经是第一页",
									Toast.LENGTH_SHORT).show();
						} else {
							pageturner.setmStepLen(-2);
							pageturner
									.setmTimeStep((screenWidth - x) / itemLen);
							pageturner.mPivotX = screenWidth - x;
							pageturner.stepPageTurn();

							mIspre = true;
							if (flipped == false) {
								flipped = true;
								refresh(mCurPageNum - 1);
							}
						}
					} else if (startX > (screenWidth / per * 5)) {
						// A forward drag only animates here; the page index changes in
						// onPageTurnFinished.
						mTurnPageFinish = true;

						if (mCurPageNum == dataList.size() - 1 && !toasted) {
							toasted = true;
							Toast.makeText(mSelf, "当前已经是最后一页",
									Toast.LENGTH_SHORT).show();
						} else {
							pageturner.setmStepLen(2);
							pageturner
									.setmTimeStep((screenWidth - x) / itemLen);
							pageturner.mPivotX = screenWidth - x;
							pageturner.stepPageTurn();
							mIspre = false;
						}
					}
				}
				break;
			// On release, it resets the per-gesture flags and finishes the animation when the drag
			// qualified.
			case MotionEvent.ACTION_UP:
				if (mGestureDetecting) {
					mGestureDetecting = false;
					break;
				}
				flipped = false;
				if (toasted) {
					toasted = false;
					break;
				}
				if (((startX < screenWidth / per && startY < (screenHeight / per))
						|| (startX < (screenWidth / per) && startY > (screenHeight
								/ per * 5))
						|| (startX > (screenWidth / per * 5) && startY > (screenHeight
								/ per * 5)) || (startX > (screenWidth
						/ per * 5) && startY < (screenHeight / per)))
						&& Math.abs(startX - x) > 50) {

					pageturner.setmStepLen(2);

					pageturner.setmStepping(false);
					if (startX < screenWidth / per) {
						pageturner.setmStepLen(-2);
						pageturner.startPageTurn((screenWidth - x) / itemLen);
					} else if (startX > (screenWidth / per * 5)) {
						pageturner.setmStepLen(2);
						// A forward turn released left of two thirds of the width completes; a
						// release further right reverses it.
						if (x < screenWidth * 2 / 3) {
							pageturner.setmStepLen(2);
						} else {
							pageturner.setmStepLen(-2);
						}
						pageturner.startPageTurn((screenWidth - x) / itemLen);
					}
				}
				break;
			}

			return true;
		}
	};

	/**
	 * Places the title overlay and its background at the area's screen position, as wide as the
	 * area and with the background as tall as it. Sets mArea_Text_id so the next tap on that area
	 * opens the article.
	 */
	private void setArea_title(String text, int x, int y, String a_id, Rect rect) {
		// Keeps the overlay on screen: on a 480 px wide display, x=400 becomes 330, and y is
		// capped at 100 px above the bottom.
		if (x > display.getWidth() - 150) {
			x = display.getWidth() - 150;
		}

		if (y > (display.getHeight() - 100)) {
			y = display.getHeight() - 100;
		}

		mArea_Text_id = a_id;
		mArea_Text.setVisibility(View.VISIBLE);
		mArea_Text.setText(text);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, // width
				RelativeLayout.LayoutParams.WRAP_CONTENT // height
				);
		lp.leftMargin = x;
		lp.topMargin = y;
		lp.width = rect.right - rect.left;
		mArea_Text.setLayoutParams(lp);
		mArea_Text.invalidate();

		mArea_bg.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lp_bg = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, // width
				RelativeLayout.LayoutParams.WRAP_CONTENT // height
				);
		lp_bg.leftMargin = x;
		lp_bg.topMargin = y;
		lp_bg.width = rect.right - rect.left;
		lp_bg.height = rect.bottom - rect.top;
		mArea_bg.setLayoutParams(lp_bg);
		mArea_bg.invalidate();
	}

	private class imageInfo {
		int imageW = 0, imageH = 0;
		String url = "";
	}

	/**
	 * Saves every page image for offline reading when the issue is locked; an IOException stops
	 * the remaining downloads.
	 */
	private class imageDownLoad implements Runnable {
		// taken on the UI thread, so that onDestroy clearing dataList does not reach this thread
		private final List<PeriodicalDetailXml> pages = new ArrayList<PeriodicalDetailXml>(dataList);

		public void run() {
			try {
				for (int i = 0; i < pages.size(); i++) {
					String url = pages.get(i).getThumbnail();
					Bitmap bmp = AsyncImageLoader.loadImageFromUrl(url);
					CR_HttpClient.DownLoadBitmap(url, bmp);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Saves one bitmap under its URL; setPara must be called before the thread starts.
	 */
	private class lockSchoolDownLoad implements Runnable {
		private Bitmap mBitmap;
		private String mUrl;

		public void setPara(String url, Bitmap bitmap) {
			mUrl = url;
			mBitmap = bitmap;
		}

		public void run() {
			try {
				CR_HttpClient.DownLoadBitmap(mUrl, mBitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
