/*
 * Stand-in for betterpickers 2.0.x's radial time picker, which no registry serves at that
 * version. It has the members this app calls and hands on to the framework's TimePickerDialog, so
 * the chosen time reaches the listener.
 */
package com.codetroopers.betterpickers.radialtimepicker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

public class RadialTimePickerDialog extends DialogFragment {
	public interface OnTimeSetListener {
		void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute);
	}

	private OnTimeSetListener mListener;
	private int mHourOfDay;
	private int mMinute;
	private boolean mIs24HourMode;
	private int mTheme;
	private String mDoneText;

	public static RadialTimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute,
			boolean is24HourMode) {
		RadialTimePickerDialog dialog = new RadialTimePickerDialog();
		dialog.mListener = listener;
		dialog.mHourOfDay = hourOfDay;
		dialog.mMinute = minute;
		dialog.mIs24HourMode = is24HourMode;
		return dialog;
	}

	public void setThemeCustom(int theme) {
		mTheme = theme;
	}

	public void setDoneText(String doneText) {
		mDoneText = doneText;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		TimePickerDialog dialog = new TimePickerDialog(getActivity(), mTheme, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				if (mListener != null) {
					mListener.onTimeSet(RadialTimePickerDialog.this, hourOfDay, minute);
				}
			}
		}, mHourOfDay, mMinute, mIs24HourMode);
		if (mDoneText != null) {
			dialog.setButton(TimePickerDialog.BUTTON_POSITIVE, mDoneText, dialog);
		}
		return dialog;
	}
}
