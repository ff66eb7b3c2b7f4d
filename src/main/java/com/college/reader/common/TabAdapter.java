/*
 * Supplies one ImageView per tab image and shows the selected-image variant at the index set by
 * setFocus. mSelectedImages must be at least as long as mImages, because both are indexed by the
 * same position.
 */
package com.college.reader.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 主界面底部标签栏的适配器：每个标签一张图片，获得焦点的标签显示选中图片
 */
public class TabAdapter extends BaseAdapter {
	private Context mContext;
	private int[] mImages;
	private int[] mSelectedImages;
	private int mWidth;
	private int mHeight;
	private int mFocus = 0;

	public TabAdapter(Context context, int[] images, int[] selectedImages, int width, int height) {
		mContext = context;
		mImages = images;
		mSelectedImages = selectedImages;
		mWidth = width;
		mHeight = height;
	}

	public void setFocus(int index) {
		mFocus = index;
		// Redraws all tabs, so the previously focused tab returns to its normal image.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mImages.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled view when one is given, so size and scale type are set only on new
		// views.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(mWidth, mHeight));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		imageView.setImageResource(position == mFocus ? mSelectedImages[position] : mImages[position]);
		return imageView;
	}
}
