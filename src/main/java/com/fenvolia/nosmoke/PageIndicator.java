package com.fenvolia.nosmoke;

import android.support.v4.view.ViewPager;

/**
 * A view that shows which page of a ViewPager is current. It listens to the pager itself, so
 * callers hand their own page listener to the indicator instead of to the pager.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	/**
	 * The indicator registers itself as the pager's page listener.
	 */
	void setViewPager(ViewPager view);

	void setCurrentItem(int item);

	/**
	 * Page events reach this listener only through the indicator.
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
