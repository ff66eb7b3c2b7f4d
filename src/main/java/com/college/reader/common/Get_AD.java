/*
 * Shows a banner ad as a full-width strip. Its background is an image fetched through
 * AsyncImageLoader, and a tap opens adActivity with the matching link. Each new instance takes the
 * next of three ads from a counter that all instances share. It keeps that index and uses it for
 * both the image and the link. The image is set right away when the loader returns a bitmap, and
 * otherwise later through the callback.
 */
package com.college.reader.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.college.reader.R;
import com.college.reader.middle.AsyncImageLoader;
import com.college.reader.ui.adActivity;

public class Get_AD extends LinearLayout {
	private Context mContext;
	protected static final String TAG = "Get_AD";
	private static int  AD_NUM =-1;	
	// ad shown by this view, fixed when it is created
	private int mAdIndex;
	
	//链接地址
	String[] url ={"http://m1.reader.example/ad.php?id=1",
			"http://m1.reader.example/ad.php?id=2",
			"http://m1.reader.example/ad.php?id=3"};
	//广告图片
	String[] thumbnail={
			"http://www.reader.example/app/ad/320%2d1.png",
			"http://www.reader.example/app/ad/320%2d2.png",
			"http://www.reader.example/app/ad/320%2d3.png"};
	
	public Get_AD(Context context) {
		this(context, null);
	}
	
	public Get_AD(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		// The shared counter starts at -1, so the first view gets 0, then 1 and 2, and the fourth
		// wraps back to 0. The modulo keeps the index inside the three-entry arrays.
		AD_NUM++;
		AD_NUM%=3;//循环广告
		mAdIndex = AD_NUM;
		
		LayoutParams DEFAULT_PARAMS = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,mContext.getResources().
				 getDimensionPixelSize(R.dimen.ad_height));
		
		setLayoutParams(DEFAULT_PARAMS);
		
		// initData must come after mAdIndex is set. The callback and click listener fields are
		// initialised before the constructor body runs, so they already exist here.
		initData();
		initView();
	}
	
	private void initData(){
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		Bitmap cachedImage = asyncImageLoader.loadDrawable(thumbnail[mAdIndex], mImageCallBack);
		if (cachedImage != null) {
			Get_AD.this.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),
					cachedImage ));
		}
	
	}
	private void initView(){
		setOnClickListener(mOnclickListener);
	}
	
	public void release(){
	}
	
	AsyncImageLoader.ImageCallback mImageCallBack = new AsyncImageLoader.ImageCallback() {
		
		@Override
		public void imageLoaded(Bitmap image, String imageUrl) {
			Get_AD.this.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),
					image ));
		}
	};
	
	OnClickListener mOnclickListener =new OnClickListener(){

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, adActivity.class);
			intent.putExtra("ad_url", url[mAdIndex]);
			mContext.startActivity(intent);
		}
		
	};

}
