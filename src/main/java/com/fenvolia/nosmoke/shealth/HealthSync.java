package com.fenvolia.nosmoke.shealth;

import android.content.Context;
import android.database.Cursor;

import com.fenvolia.nosmoke.db.DBSmokingHelper;
import com.fenvolia.nosmoke.db.Smoking;
import com.samsung.android.sdk.healthdata.HealthDataResolver;

import java.util.Calendar;

/**
 * Stores exercise read from Samsung Health as workout rows. A record whose UUID is already stored
 * was synced before and is skipped, so syncing twice adds nothing.
 */
public class HealthSync {
	public static void sync(Context context, Cursor cursor) {
		DBSmokingHelper db = new DBSmokingHelper(context);
		try {
			while (cursor.moveToNext()) {
				String uuid = cursor.getString(cursor.getColumnIndex(HealthDataResolver.UUID));
				// A non-zero result means a row with this UUID is already stored, so the record is
				// skipped.
				if (db.hasUUID(uuid) != 0) {
					continue;
				}
				Calendar start = Calendar.getInstance();
				start.setTimeInMillis(cursor.getLong(cursor.getColumnIndex(HealthDataResolver.START_TIME)));
				// The duration is treated as milliseconds, and integer division drops part
				// minutes; for example, 150000 ms gives 2.
				long minutes = cursor.getLong(cursor.getColumnIndex(HealthDataResolver.DURATION)) / (60 * 1000);

				Smoking workout = new Smoking(Smoking.makeDateTime(start), Smoking.ACTIVITY_WORKOUT);
				workout.setExerciseInfo(cursor.getString(cursor.getColumnIndex(HealthDataResolver.NAME)), (int) minutes);
				workout.setUUID(uuid);
				db.addInfo(workout);
			}
		} finally {
			// The cursor and the database are closed on every path, including when a row throws,
			// so the caller must not reuse the cursor afterwards.
			cursor.close();
			db.close();
		}
	}
}
