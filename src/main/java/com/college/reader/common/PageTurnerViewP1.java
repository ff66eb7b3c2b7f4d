/*
 * Animates a page turn on the UI thread. Every 16 ms mFrame moves a step counter by mStepLen
 * toward 0 or MAX_STEP. It turns the step into a fold distance and passes it to the PageViewP1
 * given by setPage, which must be set before startPageTurn. Only reaching MAX_STEP reports a
 * finished turn.
 */
package com.college.reader.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 翻页动画的驱动：包含PageViewP1。步数从0（平放）到MAX_STEP（翻完），
 * mPivotX 是折线离右边的距离。
 */
public class PageTurnerViewP1 extends FrameLayout {
	private static final int MAX_STEP = 30;
	private static final int FRAME_DELAY = 16;

	public int mPivotX;
	private PageViewP1 mPage;
	private int mStepLen = 2;
	private int mTimeStep = 0;
	private boolean mStepping = false;

	private Runnable mFrame = new Runnable() {
		public void run() {
			if (!mStepping) {
				return;
			}
			mTimeStep = Math.max(0, Math.min(MAX_STEP, mTimeStep + mStepLen));
			if (mTimeStep == 0 || mTimeStep == MAX_STEP) {
				mStepping = false;
				mPivotX = 0;
				mPage.setFold(0);
				// 只有翻完才算翻页完成，翻回平放则停在原页
				if (mTimeStep == MAX_STEP && mPage.mCallback != null) {
					mPage.mCallback.onPageTurnFinished(new Canvas());
				}
				return;
			}
			// Multiplying before dividing keeps precision: a width of 300 at step 4 gives 300*4/30
			// = 40.
			mPivotX = getWidth() * mTimeStep / MAX_STEP;
			stepPageTurn();
			postDelayed(this, FRAME_DELAY);
		}
	};

	public PageTurnerViewP1(Context context) {
		super(context);
	}

	public PageTurnerViewP1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPage(PageViewP1 page) {
		mPage = page;
	}

	public void setmStepLen(int stepLen) {
		mStepLen = stepLen;
	}

	public void setmTimeStep(int timeStep) {
		mTimeStep = timeStep;
	}

	public void setmStepping(boolean stepping) {
		mStepping = stepping;
		if (!stepping) {
			removeCallbacks(mFrame);
		}
	}

	/** 按当前的 mPivotX 画出这一步 */
	public void stepPageTurn() {
		mPage.setFold(mPivotX);
	}

	/** 从第 step 步开始，每帧走 mStepLen 步，直到平放或翻完 */
	public void startPageTurn(int step) {
		// Dropping any queued frame first keeps a restart from running two frame chains at once.
		removeCallbacks(mFrame);
		mTimeStep = step;
		mStepping = true;
		post(mFrame);
	}
}
