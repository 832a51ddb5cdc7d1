package com.fenvolia.nosmoke.shealth;

import android.database.Cursor;

/**
 * Told by HealthManager how the connection to Samsung Health went and what a read returned.
 */
public interface HealthListener {
	void onConnected();

	/**
	 * Called instead of onConnected when the connection attempt fails.
	 */
	void onConnectFailed();

	/**
	 * Receives the rows that readTodayExercise read.
	 */
	void onResult(Cursor cursor);
}
