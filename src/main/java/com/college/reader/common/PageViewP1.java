/*
 * Draws the current page cut along a fold line whose distance from the right edge is mFold. While
 * folded, the children are drawn left of the line and the callback draws the next page to its
 * right. The mirrored strip left of the line is filled gray and drawn as the page back, with a
 * dark line on the fold. When the page is flat or has no callback, the children draw as usual.
 */
package com.college.reader.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 翻页效果中的当前页：包含期刊的ViewFlipper。翻页时折线右侧画下一页(onDrawBackground)，
 * 折起的部分画页背(onDrawBackPage)，折线从setCorner选定的角开始：1 下角，3 上角，2 竖直。
 */
public class PageViewP1 extends FrameLayout {

	public interface Callback {
		public void onDrawBackPage(Canvas canvas);

		public void onDrawBackground(Canvas canvas);

		public void onPageTurnFinished(Canvas canvas);
	}

	Callback mCallback;
	private int mCorner = 2;
	/** 折线离右边的距离，0 表示页面平放 */
	private int mFold = 0;
	private Paint mBackPaint = new Paint();
	private Paint mShadowPaint = new Paint();

	public PageViewP1(Context context) {
		this(context, null);
	}

	public PageViewP1(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mBackPaint.setColor(Color.LTGRAY);
		mShadowPaint.setColor(Color.DKGRAY);
		mShadowPaint.setStrokeWidth(3);
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	public void setCorner(int corner) {
		mCorner = corner;
	}

	void setFold(int fold) {
		// The fold is clamped to 0..width, and invalidate makes dispatchDraw run again with the
		// new fold.
		mFold = Math.max(0, Math.min(fold, getWidth()));
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mFold == 0 || mCallback == null) {
			super.dispatchDraw(canvas);
			return;
		}
		int w = getWidth(), h = getHeight();
		// 折线与上边、下边的交点
		int xTop = w - mFold, xBottom = w - mFold;
		if (mCorner == 1) {
			xTop = w - mFold / 2;
		} else if (mCorner == 3) {
			xBottom = w - mFold / 2;
		}

		canvas.save();
		canvas.clipPath(polygon(0, xTop, xBottom, 0, h));
		super.dispatchDraw(canvas);
		canvas.restore();

		canvas.save();
		canvas.clipPath(polygon(xTop, w, w, xBottom, h));
		mCallback.onDrawBackground(canvas);
		canvas.restore();

		// 折起部分是翻走部分相对折线的镜像
		canvas.save();
		// This reflects the turned-away part across the line: an end at x maps to 2x - w, held at
		// 0. For example, 200 in a width of 300 gives 100.
		canvas.clipPath(polygon(Math.max(0, 2 * xTop - w), xTop, xBottom, Math.max(0, 2 * xBottom - w), h));
		canvas.drawPaint(mBackPaint);
		mCallback.onDrawBackPage(canvas);
		canvas.restore();
		canvas.drawLine(xTop, 0, xBottom, h, mShadowPaint);
	}

	private static Path polygon(int topLeft, int topRight, int bottomRight, int bottomLeft, int h) {
		Path path = new Path();
		path.moveTo(topLeft, 0);
		path.lineTo(topRight, 0);
		path.lineTo(bottomRight, h);
		path.lineTo(bottomLeft, h);
		path.close();
		return path;
	}
}
