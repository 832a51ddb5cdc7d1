/*
 * Callback a calendar cell uses to report a tap, passing itself.
 */
package com.fenvolia.nosmoke.caldroid;

public interface SelectDateListener {
	
	public void onCalendarCellSelected( CalendarCellTextView cell );

}
