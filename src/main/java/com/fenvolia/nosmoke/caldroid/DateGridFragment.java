/*
 * Lays out the adapter's cells in rows of seven, so the 42 cells make six rows. mSelectedCell
 * tracks the ringed cell so that a new touch can clear it; refresh rebuilds the cells and finds
 * that cell again. setAdapter must come before the view is made, since onCreateView calls refresh.
 * performItemClick assumes the parent fragment is a CaldroidFragment.
 */
package com.fenvolia.nosmoke.caldroid;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The month grid inside CaldroidFragment: rows of 7 cells made by its CaldroidGridAdapter. A
 * touched cell moves the selection ring at once and, after its animation, clicks through
 * performItemClick to the CaldroidFragment.
 */
public class DateGridFragment extends Fragment implements SelectDateListener {
	private static final int CELL_HEIGHT_DP = 36;

	private CaldroidGridAdapter mAdapter = null;
	private LinearLayout mGrid = null;
	private CalendarCellTextView mSelectedCell = null;

	void setAdapter(CaldroidGridAdapter adapter) {
		mAdapter = adapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mGrid = new LinearLayout(inflater.getContext());
		mGrid.setOrientation(LinearLayout.VERTICAL);
		refresh();
		return mGrid;
	}

	/**
	 * Builds the cells anew from the adapter; nothing happens before the view exists.
	 */
	void refresh() {
		if (mGrid == null) {
			return;
		}
		mGrid.removeAllViews();
		// The old cells are gone; the ringed cell is found again from the new ones below.
		mSelectedCell = null;
		// Rows of 36 dp; at density 2 that is 72 px.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CELL_HEIGHT_DP, getResources().getDisplayMetrics());
		LinearLayout row = null;
		for (int position = 0; position < mAdapter.getCount(); position++) {
			// Positions 0, 7, …, 35 each start a new row.
			if (position % 7 == 0) {
				row = new LinearLayout(mGrid.getContext());
				mGrid.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
			}
			View cell = mAdapter.getView(position, null, row);
			// Blank cells are plain Views and get no listener, so they cannot be picked.
			if (cell instanceof CalendarCellTextView) {
				CalendarCellTextView c = (CalendarCellTextView) cell;
				c.setGridFragment(this, position, mAdapter.getItemId(position));
				c.setSelectedListener(this);
				if (c.mIsSelected) {
					mSelectedCell = c;
				}
			}
			row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
	}

	@Override
	public void onCalendarCellSelected(CalendarCellTextView cell) {
		// Clear the old ring first so that only one cell shows it.
		if (mSelectedCell != null) {
			mSelectedCell.setTouchSelected(false);
		}
		cell.setTouchSelected(true);
		mSelectedCell = cell;
	}

	public void performItemClick(View view, int position, long id) {
		((CaldroidFragment) getParentFragment()).onItemClick(view, position);
	}
}
