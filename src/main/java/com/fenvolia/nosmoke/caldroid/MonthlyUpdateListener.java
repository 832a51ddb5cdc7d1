package com.fenvolia.nosmoke.caldroid;

/**
 * Built to provide hook to update calendar linearlayout
 */
public interface MonthlyUpdateListener {
    /**
     * Called with the adapter whose month was updated, so the listener can refresh its layout from
     * it.
     */
    void onMonthlyUpdate(CaldroidGridAdapter caldroidGridAdapter);
}
