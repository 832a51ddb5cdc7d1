/*
 * Stand-in for betterpickers 2.0.x's calendar date picker, which no registry serves at that
 * version. It has the members this app calls and hands on to the framework's DatePickerDialog, so
 * the chosen date reaches the listener.
 */
package com.codetroopers.betterpickers.calendardatepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

public class CalendarDatePickerDialog extends DialogFragment {
	public interface OnDateSetListener {
		void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
	}

	private OnDateSetListener mListener;
	private int mYear;
	private int mMonthOfYear;
	private int mDayOfMonth;

	public static CalendarDatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear,
			int dayOfMonth) {
		CalendarDatePickerDialog dialog = new CalendarDatePickerDialog();
		dialog.mListener = listener;
		dialog.mYear = year;
		dialog.mMonthOfYear = monthOfYear;
		dialog.mDayOfMonth = dayOfMonth;
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (mListener != null) {
					mListener.onDateSet(CalendarDatePickerDialog.this, year, monthOfYear, dayOfMonth);
				}
			}
		}, mYear, mMonthOfYear, mDayOfMonth);
	}
}
