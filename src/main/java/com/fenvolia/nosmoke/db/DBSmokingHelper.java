/*
 * Stores a log of timed activity rows in one SQLite table and answers per-day and per-month
 * questions about it. Each row holds an id, a time string, an integer type and six spare columns.
 * The Smoking object's getters give those spare columns their meaning. Nearly every day or month
 * query turns a Calendar into two yyyy-MM-dd strings and runs through fetchInfoFromDate(String,
 * String). That method also rebuilds three per-date maps kept in fields, so the map getters
 * reflect whichever fetch ran last. Counts and sums are then worked out in Java over the fetched
 * rows.
 */
package com.fenvolia.nosmoke.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvolia.nosmoke.MainApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class DBSmokingHelper extends SQLiteOpenHelper {
	// Database Version
	private static final int DB_VERSION = 1;

	// Database Name
	private static final String DBNAME = "nosmokingManager";

	// Table name
	private static final String TABLE = "smoking";

	// Table column names
	private static final String KEY_ID = "id";
	/**
	 * Queries compare this column against bare yyyy-MM-dd strings, so day and month ranges only
	 * work when stored times begin with that same date layout.
	 */
	private static final String KEY_DATETIME = "time";
	private static final String KEY_TYPE = "type";
	/**
	 * reserved1 to reserved3 are INTEGER and reserved4 to reserved6 are TEXT; hasUUID looks rows
	 * up by reserved6.
	 */
	private static final String KEY_RESERVED1 = "reserved1";
	private static final String KEY_RESERVED2 = "reserved2";
	private static final String KEY_RESERVED3 = "reserved3";
	private static final String KEY_RESERVED4 = "reserved4";
	private static final String KEY_RESERVED5 = "reserved5";
	private static final String KEY_RESERVED6 = "reserved6";

	/**
	 * These maps stay null until the first fetchInfoFromDate(String, String) call, which replaces
	 * all three.
	 */
	HashMap<String, Boolean> mExerciseMap = null;
	HashMap<String, Boolean> mBeerMap = null;
	HashMap<String, Boolean> mSmokeMap = null;

	public DBSmokingHelper(Context context) {
		super(context, DBNAME, null, DB_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order here fixes the cursor indexes 0 to 8 that the readers use on SELECT *,
		// so a new column must go at the end or every reader's indexes shift.
		String QUERY = "CREATE TABLE " + TABLE + "("
				+ KEY_ID + " INTEGER PRIMARY KEY, "
				+ KEY_DATETIME + " DATETIME DEFAULT CURRENT_TIMESTAMP,"
				+ KEY_TYPE + " INTEGER,"
				+ KEY_RESERVED1 + " INTEGER,"
				+ KEY_RESERVED2 + " INTEGER,"
				+ KEY_RESERVED3 + " INTEGER,"
				+ KEY_RESERVED4 + " TEXT,"
				+ KEY_RESERVED5 + " TEXT,"
				+ KEY_RESERVED6 + " TEXT)";
		db.execSQL(QUERY);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);

		// Create tables again
		onCreate(db);
	}

	/**
	 * Dropping and recreating removes every row and restarts id numbering, unlike delete(), which
	 * removes only a time range.
	 */
	public void deleteAll() {
		SQLiteDatabase db = this.getWritableDatabase();

		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}	

	// Adding new info
	public void addInfo(Smoking smoking) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_DATETIME, smoking.getDateTime());
		values.put(KEY_TYPE, smoking.getActivity());
		values.put(KEY_RESERVED1, smoking.reserved1);
		values.put(KEY_RESERVED2, smoking.reserved2);
		values.put(KEY_RESERVED3, smoking.reserved3);
		values.put(KEY_RESERVED4, smoking.reserved4);
		values.put(KEY_RESERVED5, smoking.reserved5);
		values.put(KEY_RESERVED6, smoking.reserved6);
		// No id is put, so SQLite assigns the next rowid, which starts at 1 in an empty table.
		db.insert(TABLE, null, values);
		db.close();
	}

	// Getting info
	public Smoking getInfo(int id) {
		SQLiteDatabase db = this.getReadableDatabase();

		// Only id, time and type are selected, so the returned Smoking carries none of the
		// reserved values.
		Cursor cursor = db.query(TABLE, new String[] { KEY_ID,KEY_DATETIME, KEY_TYPE }, KEY_ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null, null);
		if (cursor != null)
			cursor.moveToFirst();
		// The id must exist: with no matching row the cursor reads fail instead of returning null.
		Smoking smoking = new Smoking(Integer.parseInt(cursor.getString(0)), cursor.getString(1), Integer.parseInt(cursor.getString(2)));
		cursor.close();
		return smoking;
	}

	// Getting All info
	public List<Smoking> getAllInfo() {
		List<Smoking> smokingList = new ArrayList<Smoking>();
		String selectQuery = "SELECT * FROM " + TABLE;
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = null;
		try {
			// Like getInfo, this fills only id, time and type; the reserved fields are left at the
			// Smoking defaults.
			cursor = db.rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				do {
					Smoking smoking = new Smoking();
					smoking.setID(Integer.parseInt(cursor.getString(0)));
					smoking.setDateTime(cursor.getString(1));
					smoking.setActivity(Integer.parseInt(cursor.getString(2)));
					smokingList.add(smoking);
				} while (cursor.moveToNext());
			}
		}finally {
			if (cursor != null) cursor.close();
		}
		return smokingList;
	}

	// Getting Count
	public int getCount() {
		SQLiteDatabase db = this.getReadableDatabase();

		String QUERY = "SELECT * FROM " + TABLE;
		Cursor cursor = null;
		int count;
		try {
			cursor = db.rawQuery(QUERY, null);
			// The count comes from the cursor over a full-table select, so it equals the number of
			// rows of every type.
			count = cursor.getCount();
		}finally {
			if (cursor != null) cursor.close();
		}
		cursor.close();
		return count;
	}

	// Deleting info
	public void deleteInfo(Smoking smoking) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE, KEY_ID + " = ?", 
				new String[] { String.valueOf(smoking.getID()) });	
		db.close();
	}

	// Check existing
	public int hasUUID(String uuid) {
		SQLiteDatabase db = this.getReadableDatabase();
		// The uuid is bound as an argument and compared with the reserved6 text column.
		String QUERY = "SELECT * FROM " + TABLE + " WHERE " + KEY_RESERVED6 + " = ?";
		Cursor cursor = null;
		cursor = db.rawQuery(QUERY, new String[] { String.valueOf(uuid) });
		// 0 works as the not-found value because the ids that addInfo gets from SQLite start at 1.
		int id = 0; // UUID doesn't exist.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			// When several rows share the uuid, the id of the first row the cursor returns is
			// used.
			id = Integer.parseInt(cursor.getString(0));
		}
		cursor.close();
		return id;
	}

	// Update existing
	public void updateInfo(Smoking smoking) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_DATETIME, smoking.getDateTime());
		values.put(KEY_RESERVED1, smoking.reserved1);
		values.put(KEY_RESERVED2, smoking.reserved2);
		values.put(KEY_RESERVED3, smoking.reserved3);
		values.put(KEY_RESERVED4, smoking.reserved4);
		values.put(KEY_RESERVED5, smoking.reserved5);
		values.put(KEY_RESERVED6, smoking.reserved6);
		// The type column is not in the values, so an update keeps the row's stored type and
		// changes only time and the reserved columns.
		db.update(TABLE, values, KEY_ID + "=" + smoking.getID(), null);
		db.close();
	}
	
	// Delete
	public void delete(String from, String to, int type) {
		SQLiteDatabase db = this.getWritableDatabase();
		
		// BETWEEN includes both ends, so a row whose time equals the upper string also matches.
		String QUERY = "DELETE FROM " + TABLE + " WHERE " + KEY_DATETIME + " BETWEEN ? and ?";
		// Passing -1 deletes rows of every type in the range; any other value limits the delete to
		// that type.
		if (type != -1)
			QUERY += " AND " + KEY_TYPE + "=" + type;
		
		db.execSQL(QUERY, new Object[] { String.valueOf(from), String.valueOf(to) });
		db.close();		
	}

	// Get date
	public List<Smoking> fetchInfoFromDate(Calendar cal) {
		//Format date
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
		// For a Calendar on day D, from is D and to is D+1, so the range covers one day. The
		// caller's Calendar is left one day later on return, unlike the other Calendar methods
		// below, which step it back.
		String from = sdf.format(cal.getTime());
		cal.add(Calendar.DAY_OF_YEAR, 1);
		String to = sdf.format(cal.getTime());

		List<Smoking> list = fetchInfoFromDate(from, to);
		return list;
	}

	// Get date
	public List<Smoking> fetchInfoFromDate(String from, String to) {
		//Query date
		List<Smoking> list = new ArrayList<Smoking>();
		// New maps on each call mean the getters only describe the rows of the latest range,
		// whichever method ran the fetch.
		mExerciseMap = new HashMap<String, Boolean>();
		mBeerMap = new HashMap<String, Boolean>();
		mSmokeMap = new HashMap<String, Boolean>();
		String QUERY = "SELECT * FROM " + TABLE + " WHERE " + KEY_DATETIME + " BETWEEN ? and ?";

		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(QUERY, new String[] { String.valueOf(from), String.valueOf(to) });

			if (cursor.moveToFirst()) {
				do {
					Smoking smoking = new Smoking();
					// Indexes follow the CREATE TABLE order: 0 id, 1 time, 2 type, 3 to 5 the
					// integer reserved columns, 6 to 8 the text ones. The type must be a non-null
					// number or parseInt throws.
					smoking.setID(Integer.parseInt(cursor.getString(0)));
					smoking.setDateTime(cursor.getString(1));
					smoking.setActivity(Integer.parseInt(cursor.getString(2)));
					// Null spare columns are skipped, so the Smoking keeps its own default for
					// that field.
					if (cursor.getString(3) != null)
						smoking.reserved1 = Integer.parseInt(cursor.getString(3));
					if (cursor.getString(4) != null)
						smoking.reserved2 = Integer.parseInt(cursor.getString(4));
					if (cursor.getString(5) != null)
						smoking.reserved3 = Integer.parseInt(cursor.getString(5));
					if (cursor.getString(6) != null)	
						smoking.reserved4 = cursor.getString(6);	
					if (cursor.getString(7) != null)	
						smoking.reserved5 = cursor.getString(7);	
					if (cursor.getString(8) != null)	
						smoking.reserved6 = cursor.getString(8);						
					list.add(smoking);

					// retrieve exercise (3), beer (4) and smoking (1) status
					if (smoking.getActivity() == Smoking.ACTIVITY_WORKOUT) {
						// The value is always true, so only a key's presence matters: it means at
						// least one row of that activity on that date.
						mExerciseMap.put(smoking.getDateStringFast(), true);
					} else if (smoking.getActivity() == Smoking.ACTIVITY_DRINKING) {
						mBeerMap.put(smoking.getDateStringFast(), true);
					} else if (smoking.getActivity() == Smoking.ACTIVITY_SMOKING) {
						mSmokeMap.put(smoking.getDateStringFast(), true);
					}

				} while (cursor.moveToNext());
			}
		}finally {
			if (cursor != null) cursor.close();
		}
		return list;
	}

	/**
	 * Returns null before any fetch. Otherwise it returns the map from the most recent fetch,
	 * including fetches run inside the count methods.
	 */
	public HashMap<String, Boolean> getExerciseMap() {
		return mExerciseMap;
	}

	public HashMap<String, Boolean> getBeerMap() {
		return mBeerMap;
	}

	public HashMap<String, Boolean> getSmokeMap() {
		return mSmokeMap;
	}

	// Get today's count
	public int getTodayCount(int type) {
		// Counts matching rows, one per row, without summing any per-row quantity.
		Calendar cal = Calendar.getInstance();
		//Format date
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
		String from = sdf.format(cal.getTime());
		cal.add(Calendar.DAY_OF_YEAR, 1);
		String to = sdf.format(cal.getTime());
		cal.clear();

		List<Smoking> list = fetchInfoFromDate(from, to);
		int count = 0;
		for (Smoking s : list) {
			if (s.getActivity() == type) 
				count++;
		}
		return count;
	}
	// Get today's exercise minute
	public int getTodayExerciseMinutes() {
		// Adds up the minutes of today's workout rows, so two rows of 20 and 15 give 35.
		Calendar cal = Calendar.getInstance();
		//Format date
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
		String from = sdf.format(cal.getTime());
		cal.add(Calendar.DAY_OF_YEAR, 1);
		String to = sdf.format(cal.getTime());

		List<Smoking> list = fetchInfoFromDate(from, to);
		int count = 0;
		for (Smoking s : list) {
			if (s.getActivity() == Smoking.ACTIVITY_WORKOUT) 
				count += s.getExerciseMinutes();
		}
		return count;
	}
	
	// Get exercise minutes from date
	public int getExerciseMinutesFromDate(Calendar cal) {
		//Format date
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
		String from = sdf.format(cal.getTime());
		cal.add(Calendar.DAY_OF_YEAR, 1);
		String to = sdf.format(cal.getTime());

		List<Smoking> list = fetchInfoFromDate(from, to);
		int count = 0;
		for (Smoking s : list) {
			if (s.getActivity() == Smoking.ACTIVITY_WORKOUT) 
				count += s.getExerciseMinutes();
		}
		// Stepping back one day returns the caller's Calendar to the day it was passed in, so the
		// same object can be reused for the next query.
		cal.add(Calendar.DAY_OF_YEAR, -1);
		return count;
	}

	// Get today's beer count
	public int getTodayBottleCount() {
		Calendar cal = Calendar.getInstance();
		//Format date
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
		String from = sdf.format(cal.getTime());
		cal.add(Calendar.DAY_OF_YEAR, 1);
		String to = sdf.format(cal.getTime());
		cal.clear();

		List<Smoking> list = fetchInfoFromDate(from, to);
		int count = 0;
		for (Smoking s : list) {
			// Each drinking row adds its own bottle count, so rows with 2 and 1 bottles give 3.
			if (s.getActivity() == Smoking.ACTIVITY_DRINKING) 
				count += s.getBottleCount();
		}
		return count;
	}

	// Get beer count from date
	public int getBottleCountFromDate(Calendar cal) {
		//Format date
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
		String from = sdf.format(cal.getTime());
		cal.add(Calendar.DAY_OF_YEAR, 1);
		String to = sdf.format(cal.getTime());

		List<Smoking> list = fetchInfoFromDate(from, to);
		int count = 0;
		for (Smoking s : list) {
			if (s.getActivity() == Smoking.ACTIVITY_DRINKING) 
				count += s.getBottleCount();
		}
		cal.add(Calendar.DAY_OF_YEAR, -1);
		return count;
	}	
	
	// Get today's glass count
	public int getTodayGlassCount() {
		Calendar cal = Calendar.getInstance();
		//Format date
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
		String from = sdf.format(cal.getTime());
		cal.add(Calendar.DAY_OF_YEAR, 1);
		String to = sdf.format(cal.getTime());
		cal.clear();

		List<Smoking> list = fetchInfoFromDate(from, to);
		int count = 0;
		for (Smoking s : list) {
			// Same drinking rows as the bottle methods, but summing getGlassCount, so one row can
			// add to both totals.
			if (s.getActivity() == Smoking.ACTIVITY_DRINKING) 
				count += s.getGlassCount();
		}
		return count;
	}

	// Get glass count from date
	public int getGlassCountFromDate(Calendar cal) {
		//Format date
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
		String from = sdf.format(cal.getTime());
		cal.add(Calendar.DAY_OF_YEAR, 1);
		String to = sdf.format(cal.getTime());

		List<Smoking> list = fetchInfoFromDate(from, to);
		int count = 0;
		for (Smoking s : list) {
			if (s.getActivity() == Smoking.ACTIVITY_DRINKING) 
				count += s.getGlassCount();
		}
		cal.add(Calendar.DAY_OF_YEAR, -1);
		return count;
	}
	
	// Get today's smoking count
	public int getTodaySmokingCount() {
		Calendar cal = Calendar.getInstance();
		//Format date
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
		String from = sdf.format(cal.getTime());
		cal.add(Calendar.DAY_OF_YEAR, 1);
		String to = sdf.format(cal.getTime());

		List<Smoking> list = fetchInfoFromDate(from, to);
		int count = 0;
		for (Smoking s : list) {
			// Sums the per-row count, so a row recording 3 adds 3, while
			// getTodayCount(ACTIVITY_SMOKING) would add only 1 for it.
			if (s.getActivity() == Smoking.ACTIVITY_SMOKING) 
				count += s.getSmokingCount();
		}
		return count;
	}

	// Get smoking count from date
	public int getSmokingCountFromDate(Calendar cal) {
		//Format date
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
		String from = sdf.format(cal.getTime());
		cal.add(Calendar.DAY_OF_YEAR, 1);
		String to = sdf.format(cal.getTime());

		List<Smoking> list = fetchInfoFromDate(from, to);
		int count = 0;
		for (Smoking s : list) {
			if (s.getActivity() == Smoking.ACTIVITY_SMOKING) 
				count += s.getSmokingCount();
		}
		cal.add(Calendar.DAY_OF_YEAR, -1);
		return count;
	}	

	/**
	 * Same as getTodayCount(int) but for the Calendar's day, which is restored before returning.
	 */
	public int getTodayCount(Calendar cal, int type) {
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
		String from = sdf.format(cal.getTime());
		cal.add(Calendar.DAY_OF_YEAR, 1);
		String to = sdf.format(cal.getTime());

		List<Smoking> list = fetchInfoFromDate(from, to);
		int count = 0;
		for (Smoking s : list) {
			if (s.getActivity() == type) 
				count++;
		}
		cal.add(Calendar.DAY_OF_YEAR, -1);
		return count;
	}

	/**
	 * Removes rows of the given type on the Calendar's day, or of all types when type is -1, then
	 * restores the Calendar.
	 */
	public void deleteToday(Calendar cal, int type) {
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
		String from = sdf.format(cal.getTime());
		cal.add(Calendar.DAY_OF_YEAR, 1);
		String to = sdf.format(cal.getTime());

		delete(from, to, type);
		cal.add(Calendar.DAY_OF_YEAR, -1);		
	}

	public int getMonthlyCount(Calendar cal, int type) {
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
		Calendar calFrom = Calendar.getInstance();
		// Only year and month are copied from cal, so its day is ignored. The current time of day
		// left by getInstance does not matter, because only the date is formatted.
		calFrom.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1);
		Calendar calTo = Calendar.getInstance();
		// The 1st of the next month (Calendar is lenient, so December rolls into January). A
		// stored time on that day sorts after the bare date, so the text range ends with the month.
		calTo.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, 1);
		String from = sdf.format(calFrom.getTime());
		String to = sdf.format(calTo.getTime());
		List<Smoking> list = fetchInfoFromDate(from, to);
		int count = 0;
		for (Smoking s : list) {
			if (s.getActivity() == type) 
				count++;
		}
		return count;
	}

	/**
	 * Counts distinct days that have at least one row of the type, not rows: three smoking rows
	 * spread over two days give 2.
	 */
	public int getMonthlyCountByDay(Calendar cal, int type) {
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
		Calendar calFrom = Calendar.getInstance();
		calFrom.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1);
		Calendar calTo = Calendar.getInstance();
		// The 1st of the next month, as in getMonthlyCount, so no day of the next month counts.
		calTo.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, 1);
		String from = sdf.format(calFrom.getTime());
		String to = sdf.format(calTo.getTime());
		List<Smoking> list = fetchInfoFromDate(from, to);
		int count = 0;
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		for (Smoking s : list) {
			if (s.getActivity() == type) {
				// This takes the date part of the time string and needs it to be at least 10
				// characters long, or substring throws.
				String date = s.getDateTime().substring(0, 10); // extract the date
				if (false == map.containsKey(date)) {
					map.put(date, 1);
					count++;
				}
			}
		}
		return count;
	}
	
	/**
	 * DropBoxHelper uploads the file at this path and, on restore, writes the downloaded copy over
	 * it.
	 */
	public static String getDatabaseFileName() {
		File file = MainApplication.getContext().getDatabasePath(DBNAME);
		return file.getAbsolutePath();
	}
	
}
