package com.fenvolia.nosmoke.caldroid;

import android.view.View;

import java.util.Date;

/**
 * Told by CaldroidFragment what happens in the calendar.
 */
public abstract class CaldroidListener {
	/**
	 * A day cell was picked; date is that day at local midnight, view is its cell.
	 */
	public abstract void onSelectDate(Date date, View view);

	/**
	 * The calendar shows another month; month is 1 to 12.
	 */
	public void onChangeMonth(int month, int year) {
	}

	/**
	 * Does nothing unless overridden, like onChangeMonth and onCaldroidViewCreated. Only
	 * onSelectDate must be implemented.
	 */
	public void onLongClickDate(Date date, View view) {
	}

	/**
	 * The calendar's views, the monthly buttons among them, exist.
	 */
	public void onCaldroidViewCreated() {
	}
}
