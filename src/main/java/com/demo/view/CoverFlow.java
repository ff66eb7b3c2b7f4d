/*
 * Gallery subclass that draws its children as a cover flow, with each child rotated about its
 * vertical axis and pushed back in depth according to its distance from the gallery's centre.
 * getChildStaticTransformation turns that distance into an angle that applyTransform applies
 * through a shared Camera. getChildDrawingOrder draws the selected child last, so it overlaps its
 * neighbours. pointToPosition trims the hit rectangles to match that overlap. onSizeChanged must
 * run before any transformation, because mCenter starts at 0.
 */
package com.demo.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Transformation;
import android.widget.Gallery;

@SuppressWarnings("deprecation")
public class CoverFlow extends Gallery
{
	/**
	 * One Camera serves every child; applyTransform saves and restores it around each use.
	 */
	private Camera mCamera = new Camera();

	/**
	 * Limits the per-child rotation and also bounds the range where the depth zoom applies.
	 */
	private int mMaxRotationAngle = 60;
	private int mZOffset = -110;
	private boolean mEnabled = true;

	private int mCenter;
	private float mMaxFling;
	private Rect mHitRect;
	private Display mDisplay;

	public CoverFlow(Context context)
	{
		super(context);
		setStaticTransformationsEnabled(true);
		mDisplay = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}

	public CoverFlow(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setStaticTransformationsEnabled(true);
		mDisplay = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
		mDisplay = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	}

	private int computeCenter()
	{
		// Horizontal midpoint of the content area, in the same coordinates as the child centres
		// from getViewCenter.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2
				+ getPaddingLeft();
	}

	private static int getViewCenter(View v)
	{
		return v.getLeft() + v.getWidth() / 2;
	}

	private boolean mUseVerticalOffset = false;

	private void applyTransform(View v, Transformation t, int offsetFromCenter,
			int raw)
	{
		mCamera.save();
		Matrix m = t.getMatrix();

		// Uses the layout parameters rather than the measured size to place the pivot.
		int viewHeight = v.getLayoutParams().height;
		int viewWidth = v.getLayoutParams().width;
		int rotationAngle = Math.abs(offsetFromCenter);

		mCamera.translate(0, 0, 100);
		if (rotationAngle <= mMaxRotationAngle)
		{
			// Zoom grows with the angle, for example with angle 30 it is -110 + 45 = -65, added to
			// the earlier 100 for a net 35.
			float zoomAmount = (float) (mZOffset + rotationAngle * 1.5);
			mCamera.translate(0, 0, zoomAmount);
			if (mUseVerticalOffset)
			{
				if (rotationAngle < 40)
				{
					mCamera.translate(0, 155, 0);
				} else
				{
					mCamera.translate(0, 255 - rotationAngle * 2.5f, 0);
				}
			}
		}

		mCamera.rotateY(offsetFromCenter);
		mCamera.getMatrix(m);
		// Pre- and post-translation move the pivot of the rotation to the child's centre instead
		// of its top-left corner.
		m.preTranslate(-(viewWidth / 2), -(viewHeight / 2));
		m.postTranslate(viewWidth / 2, viewHeight / 2);

		mCamera.restore();
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i)
	{
		// Gallery reports the selected position as its scroll offset, so this is the selected
		// child's index among the visible children.
		int firstPosition = computeHorizontalScrollOffset()
				- getFirstVisiblePosition();
		if (firstPosition >= 0)
		{
			if (i == (childCount - 1))
			{
				// With 5 children and the selected one at index 2, the order becomes 0, 1, 4, 3,
				// 2, so the selected child is drawn last.
				i = firstPosition;
			} else if (i >= firstPosition)
			{
				int center = (firstPosition + childCount) / 2;
				int remainder = (firstPosition + childCount) % 2;

				if (i <= center)
				{
					i = center + center - i;
				} else
				{
					i = center - (i - center);
				}
				if (remainder == 0)
				{
					i -= 1;
				}
			}
		}
		return i;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t)
	{
		final int childCenter = getViewCenter(child);
		final int childWidth = child.getWidth();
		boolean isChanged = false;
		if (childWidth > 0)
		{
			t.clear();
			t.setTransformationType(Transformation.TYPE_MATRIX);
			if (childCenter == mCenter)
			{
				// the child at the center gets no rotation
				applyTransform(child, t, 0, 0);
			} else
			{
				// For example, centre 240, child centre 140 and width 100 give (100 / 100) * 60 =
				// 60; a distance of 150 gives 90, which is clamped to 50.
				int rotationAngle = (int) (((float) (mCenter - childCenter) / childWidth) * mMaxRotationAngle);
				if (Math.abs(rotationAngle) > mMaxRotationAngle)
				{
					if (rotationAngle < 0)
					{
						rotationAngle = -(mMaxRotationAngle - 10);
					} else
					{
						rotationAngle = (mMaxRotationAngle - 10);
					}
				}
				applyTransform(child, t, rotationAngle,
						(int) Math.floor((float) ((mCenter - childCenter)
								/ childWidth)));
			}
			isChanged = true;
		}
		return isChanged;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY)
	{
		// The real speed is dropped, and only its sign is kept; every fling uses twice the display
		// width.
		mMaxFling = mDisplay.getWidth() * 2.0f;
		return super.onFling(e1, e2, (velocityX < 0) ? -mMaxFling : mMaxFling,
				velocityY);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Set before the superclass relayout, so the transformations that follow use the new
		// centre.
		mCenter = computeCenter();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
    public int pointToPosition(int x, int y){
		int realFirstVisiblePosition = getFirstVisiblePosition();
		int realCentrePosition = computeHorizontalScrollOffset()-realFirstVisiblePosition; //当前gallery图片中心位置调整
		// A single Rect is kept and reused across calls.
		Rect frame = mHitRect;
        if (frame == null) {
            mHitRect = new Rect();
            frame = mHitRect;
        }

        final int count = getChildCount();
        // Hit rectangles right of the center are trimmed on the right, and those left of it on the
        // left, to follow the overlapped, rotated drawing.
        // With nothing selected (an empty adapter) the centre is -1, so the search starts at 0.
        for (int i = Math.max(realCentrePosition, 0); i <= count-1; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if(i == realCentrePosition){
                    
                }else if(i == realCentrePosition + 1){
					frame.right = frame.right - 14;
				}else{
					frame.right = frame.right - 27;
				}
                if (frame.contains(x, y)) {
                    return realFirstVisiblePosition + i;
                }
            }
        }

        // Searches the children left of the selected one, from nearest to farthest, trimming their
        // left edges.
        for (int i = realCentrePosition- 1; i >= 0; i--) {

			final View child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				child.getHitRect(frame);
				if (i == realCentrePosition -1) {
					frame.left += 12;
				} else {
					frame.left += 24;
				}

				if (frame.contains(x, y)) {
					return realFirstVisiblePosition + i;
				}
			}
		}
        return INVALID_POSITION;
    }
	/**
	 * No range check is made, and the value changes both the rotation clamp and the depth zoom.
	 */
	public void setMaxRotationAngle(int maxRotationAngle)
	{
		mMaxRotationAngle = maxRotationAngle;
	}
}
