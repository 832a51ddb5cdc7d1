/*
 * Stand-in for the Samsung Health SDK's data reader; see HealthDataStore. It reads the exercise
 * records held there.
 */
package com.samsung.android.sdk.healthdata;

import android.database.Cursor;
import android.database.MatrixCursor;

public class HealthDataResolver {
	/** The columns of an exercise record. */
	public static final String UUID = "datauuid";
	public static final String NAME = "name";
	public static final String START_TIME = "start_time";
	public static final String DURATION = "duration";

	private final HealthDataStore mStore;

	public HealthDataResolver(HealthDataStore store) {
		mStore = store;
	}

	/** The exercise records that started from startTime up to, not including, endTime. */
	public Cursor readExercises(long startTime, long endTime) {
		if (!mStore.isConnected()) {
			throw new IllegalStateException("Samsung Health is not connected");
		}
		MatrixCursor cursor = new MatrixCursor(new String[] { UUID, NAME, START_TIME, DURATION });
		for (Object[] exercise : HealthDataStore.sExercises) {
			long start = (Long) exercise[2];
			if (start >= startTime && start < endTime) {
				cursor.addRow(exercise);
			}
		}
		return cursor;
	}
}
