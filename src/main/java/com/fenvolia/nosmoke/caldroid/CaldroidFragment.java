/*
 * Builds the calendar in onCreateView: the arrows, the weekday row, one CaldroidGridAdapter and
 * the DateGridFragment that shares it. The adapter's mMonth is the shown month, and every move
 * goes through showMonth, which sets it, relabels and redraws. Calls made before the view exists
 * are kept or ignored: setViewMode is stored and copied into the adapter later, and the refresh
 * methods do nothing. setOnButtonListener, however, needs the view, so callers wait for
 * onCaldroidViewCreated.
 */
package com.fenvolia.nosmoke.caldroid;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.db.Smoking;
import com.fenvolia.nosmoke.views.StatisticsButtonListener;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A month calendar: the month's name between arrows to the previous and next month, the day grid
 * (DateGridFragment) and under it the month's figures (MonthlyView), whose three buttons choose
 * the view mode through the StatisticsButtonListener.
 */
public class CaldroidFragment extends Fragment implements MonthlyUpdateListener {
	private CaldroidListener mListener = null;
	private CaldroidGridAdapter mAdapter = null;
	private DateGridFragment mDateGridFragment = null;
	private TextView mTextViewMonth = null;
	private MonthlyView mMonthlyView = null;
	private int mViewMode = Smoking.ACTIVITY_SMOKING;

	public void setCaldroidListener(CaldroidListener listener) {
		mListener = listener;
	}

	public void setOnButtonListener(StatisticsButtonListener listener) {
		// mMonthlyView exists only after onCreateView.
		mMonthlyView.setOnButtonListener(listener);
	}

	/**
	 * 1: smoking, 3: workout, 4: drinking; shown from the next refreshView.
	 */
	public void setViewMode(int mode) {
		mViewMode = mode;
		if (mAdapter != null) {
			// Cells read the mode when they are made, so the change shows at the next refreshView.
			mAdapter.mViewMode = mode;
		}
	}

	/**
	 * Draws the cells again from the data last read.
	 */
	public void refreshView() {
		if (mDateGridFragment != null) {
			mDateGridFragment.refresh();
		}
	}

	/**
	 * Reads the shown month's data again and draws the cells and the month's figures.
	 */
	public void refreshViews() {
		if (mAdapter != null) {
			mAdapter.loadData();
			refreshView();
		}
	}

	/**
	 * Shows the month of the date, with the date picked.
	 */
	public void moveToDate(Date date) {
		if (mAdapter != null) {
			// Set before showMonth so that the rebuilt cells ring this date.
			mAdapter.mSelectedDate = date;
			showMonth(date);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.caldroid_fragment, container, false);
		mTextViewMonth = (TextView) view.findViewById(R.id.calendar_month_year);
		mMonthlyView = (MonthlyView) view.findViewById(R.id.calendar_monthly);

		view.findViewById(R.id.calendar_left_arrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMonth(-1);
			}
		});
		view.findViewById(R.id.calendar_right_arrow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveMonth(1);
			}
		});

		LinearLayout weekdays = (LinearLayout) view.findViewById(R.id.calendar_weekdays);
		// The array is indexed by the Calendar day constants 1 to 7; the loop runs Sunday to
		// Saturday to match the Sunday-first grid.
		String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
		for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
			TextView name = new TextView(inflater.getContext());
			name.setGravity(Gravity.CENTER);
			name.setText(names[day]);
			// A width of 0 with weight 1 splits the row evenly, as the grid cells do, so names
			// line up with days.
			weekdays.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}

		mAdapter = new CaldroidGridAdapter(inflater.getContext());
		mAdapter.mViewMode = mViewMode;
		mAdapter.setMonthlyUpdateListener(this);
		mDateGridFragment = new DateGridFragment();
		mDateGridFragment.setAdapter(mAdapter);
		// commitNow attaches the grid at once instead of on a later pass of the main loop.
		getChildFragmentManager().beginTransaction().replace(R.id.calendar_grid, mDateGridFragment).commitNow();

		// The adapter's calendar starts at the current month, so this first show finds no month
		// change and does not call onChangeMonth.
		showMonth(new Date());
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mListener != null) {
			mListener.onCaldroidViewCreated();
		}
	}

	void moveMonth(int months) {
		// A clone, so mMonth stays unchanged until showMonth has taken its "before" value.
		Calendar cal = (Calendar) mAdapter.mMonth.clone();
		// add carries into the year: December plus 1 gives January of the next year.
		cal.add(Calendar.MONTH, months);
		showMonth(cal.getTime());
	}

	private void showMonth(Date date) {
		// This is the adapter's own calendar, so after setMonth it holds the new month.
		Calendar month = mAdapter.mMonth;
		// Year and month as one count, so a change of year is caught as well; March 2024 gives
		// 2024 * 12 + 2 = 24290.
		int before = month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH);
		mAdapter.setMonth(date);
		mTextViewMonth.setText(new SimpleDateFormat("MMMM yyyy").format(month.getTime()));
		refreshView();
		if (mListener != null && before != month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH)) {
			// Calendar.MONTH counts from 0, so 1 is added to give 1 to 12.
			mListener.onChangeMonth(month.get(Calendar.MONTH) + 1, month.get(Calendar.YEAR));
		}
	}

	/**
	 * From the grid: the cell at position was clicked.
	 */
	void onItemClick(View view, int position) {
		// Only day cells are wired for clicks by DateGridFragment, so this is never a blank cell.
		Date date = mAdapter.getItem(position);
		// The grid has already moved the ring; this keeps the same day ringed after the next
		// rebuild.
		mAdapter.mSelectedDate = date;
		if (mListener != null) {
			mListener.onSelectDate(date, view);
		}
	}

	@Override
	public void onMonthlyUpdate(CaldroidGridAdapter adapter) {
		// The adapter calls this after each loadData; arguments go as days for workout, drinking
		// and smoking, then minutes, bottles, glasses and smokes.
		mMonthlyView.updateCount(adapter.mWorkoutDays, adapter.mDrinkingDays, adapter.mSmokingDays,
				adapter.mWorkoutMinutes, adapter.mDrinkingBottles, adapter.mDrinkingGlasses, adapter.mSmokingCount);
	}
}
