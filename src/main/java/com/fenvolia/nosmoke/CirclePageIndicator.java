/*
 * Draws page dots for a pager and keeps them in step with it. setViewPager registers the view as
 * the pager's own page listener and reads the current page. After that, onPageSelected stores each
 * new page in mCurrentPage and redraws. All three pager callbacks are passed on to the optional
 * listener from setOnPageChangeListener. setCurrentItem needs setViewPager to have been called
 * first.
 */
package com.fenvolia.nosmoke;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one dot per page of its ViewPager, centred, with the current page's dot filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A radius of 4 dp in pixels; at density 2 it is 8 px.
		mRadius = 4 * getResources().getDisplayMetrics().density;
		// Other pages get white at alpha 0x66, and the current page gets opaque white.
		mPaintPage.setColor(0x66ffffff);
		mPaintFill.setColor(0xffffffff);
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// One dot's diameter plus vertical padding, with 1 added for the int cast; radius 8 and no
		// padding give 17.
		int height = (int) (mRadius * 2 + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until a pager with an adapter is attached.
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return;
		}
		int count = mViewPager.getAdapter().getCount();
		// Centres sit 3 radii apart, which leaves a gap of one radius between dots.
		float step = mRadius * 3;
		// This is the first centre, placed so that the row is centred; width 200, radius 8 and 3
		// pages give step 24 and left 76, so the centres are 76, 100 and 124.
		float left = (getWidth() - step * (count - 1)) / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * step, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
		}
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		// Starts from the pager's page so the right dot is filled before any page change.
		mCurrentPage = mViewPager.getCurrentItem();
		invalidate();
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
