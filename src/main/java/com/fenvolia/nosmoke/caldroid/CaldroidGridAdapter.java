package com.fenvolia.nosmoke.caldroid;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvolia.nosmoke.db.DBSmokingHelper;
import com.fenvolia.nosmoke.db.Smoking;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The cells of one month: 6 weeks of 7 days from Sunday, the days outside the month left blank.
 * It reads the month's entries, checks the days that have entries of the view mode and keeps
 * the month's days and totals per kind for its MonthlyUpdateListener.
 */
public class CaldroidGridAdapter extends BaseAdapter {
	/**
	 * 6 weeks of 7 days. This fits a 31-day month that starts on a Saturday: 6 blank cells plus 31
	 * days is 37.
	 */
	static final int CELLS = 42;

	private final Context mContext;
	private final DBSmokingHelper mDatabaseHelper;
	/**
	 * The day maps are looked up with days in this form.
	 */
	private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");
	private MonthlyUpdateListener mMonthlyListener = null;

	// The 1st of the shown month at midnight.
	final Calendar mMonth = Calendar.getInstance();
	// Blank cells before the 1st.
	int mLeading = 0;
	Date mSelectedDate = new Date();
	// 1: smoking, 3: workout, 4: drinking
	int mViewMode = Smoking.ACTIVITY_SMOKING;

	HashMap<String, Boolean> mSmokeMap = null;
	HashMap<String, Boolean> mBeerMap = null;
	HashMap<String, Boolean> mExerciseMap = null;

	int mWorkoutDays = 0;
	int mDrinkingDays = 0;
	int mSmokingDays = 0;
	int mWorkoutMinutes = 0;
	int mDrinkingBottles = 0;
	int mDrinkingGlasses = 0;
	int mSmokingCount = 0;

	public CaldroidGridAdapter(Context context) {
		mContext = context;
		mDatabaseHelper = new DBSmokingHelper(context);
	}

	void setMonthlyUpdateListener(MonthlyUpdateListener listener) {
		mMonthlyListener = listener;
	}

	/**
	 * Shows the month of the given date and reads its entries.
	 */
	void setMonth(Date date) {
		mMonth.setTime(date);
		mMonth.set(Calendar.DAY_OF_MONTH, 1);
		mMonth.set(Calendar.HOUR_OF_DAY, 0);
		mMonth.set(Calendar.MINUTE, 0);
		mMonth.set(Calendar.SECOND, 0);
		mMonth.set(Calendar.MILLISECOND, 0);
		// For example, a 1st falling on a Wednesday gives DAY_OF_WEEK 4 - 1 = 3 blank cells.
		mLeading = mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		loadData();
	}

	/**
	 * Reads the shown month's entries again: the day maps for the checks and the days per kind,
	 * and the totals from the rows.
	 */
	void loadData() {
		Calendar next = (Calendar) mMonth.clone();
		next.add(Calendar.MONTH, 1);
		// A row of the next month's 1st sorts after that bare date, so the range ends with the month.
		List<Smoking> rows = mDatabaseHelper.fetchInfoFromDate(mFormat.format(mMonth.getTime()), mFormat.format(next.getTime()));
		mSmokeMap = mDatabaseHelper.getSmokeMap();
		mBeerMap = mDatabaseHelper.getBeerMap();
		mExerciseMap = mDatabaseHelper.getExerciseMap();

		// The totals start from zero on every load. The day counts come from the maps below.
		mWorkoutMinutes = 0;
		mDrinkingBottles = 0;
		mDrinkingGlasses = 0;
		mSmokingCount = 0;
		// Rows of any other activity kind add to no total.
		for (Smoking s : rows) {
			if (s.getActivity() == Smoking.ACTIVITY_WORKOUT) {
				mWorkoutMinutes += s.getExerciseMinutes();
			} else if (s.getActivity() == Smoking.ACTIVITY_DRINKING) {
				mDrinkingBottles += s.getBottleCount();
				mDrinkingGlasses += s.getGlassCount();
			} else if (s.getActivity() == Smoking.ACTIVITY_SMOKING) {
				mSmokingCount += s.getSmokingCount();
			}
		}

		// The day maps hold one key per day with rows of their kind.
		mWorkoutDays = mExerciseMap.size();
		mDrinkingDays = mBeerMap.size();
		mSmokingDays = mSmokeMap.size();

		if (mMonthlyListener != null) {
			// Called on every load, including the one from setMonth.
			mMonthlyListener.onMonthlyUpdate(this);
		}
	}

	@Override
	public int getCount() {
		return CELLS;
	}

	/**
	 * The day of the cell at midnight, or null for a blank cell.
	 */
	@Override
	public Date getItem(int position) {
		// For example, with mLeading 3, position 3 is day 1 and positions 0 to 2 are blank.
		int day = position - mLeading + 1;
		// getActualMaximum is 28 to 31 for the shown month, so the trailing cells are null too.
		if (day < 1 || day > mMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return null;
		}
		Calendar cal = (Calendar) mMonth.clone();
		cal.set(Calendar.DAY_OF_MONTH, day);
		return cal.getTime();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new cell each time: a cell keeps its today mark and text colour once set.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Date date = getItem(position);
		if (date == null) {
			// A blank cell is a plain View, so DateGridFragment attaches no handlers to it.
			return new View(mContext);
		}
		CalendarCellTextView cell = new CalendarCellTextView(mContext);
		cell.setGravity(Gravity.CENTER);
		cell.setText(String.valueOf(position - mLeading + 1));

		String day = mFormat.format(date);
		HashMap<String, Boolean> map = mSmokeMap;
		// Any other mode falls back to the smoking map.
		if (mViewMode == Smoking.ACTIVITY_WORKOUT) {
			map = mExerciseMap;
		} else if (mViewMode == Smoking.ACTIVITY_DRINKING) {
			map = mBeerMap;
		}
		cell.setActivity(mViewMode);
		cell.setChecked(map.containsKey(day));
		// Days are compared as formatted text, so the time of day of either date does not matter.
		if (day.equals(mFormat.format(new Date()))) {
			cell.setToday();
		}
		if (day.equals(mFormat.format(mSelectedDate))) {
			cell.setTouchSelected(true);
		}
		return cell;
	}
}
