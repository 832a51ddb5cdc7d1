/*
 * Callback that DailyListView fires after a record is edited or deleted.
 */
package com.fenvolia.nosmoke.views;

public interface CalendarRefreshListener {
    public void onCalendarRefresh();
}
