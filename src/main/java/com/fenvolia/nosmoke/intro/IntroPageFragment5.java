/*
 * Drives the last intro page, where the user sets a quit start date, cigarette prices and,
 * optionally, a birth date and gender read from a health data profile. onCreateView inflates the
 * layout, caches resource strings and the container's context, and attaches a click handler to
 * each of three rows. The date and price handlers open dialogs whose confirm callbacks write to
 * the PreferenceManager singleton and refresh the row's label. The health row creates a
 * HealthManager with this fragment as its listener and connects. onConnected then stores the
 * profile data and animates a check mark, and onConnectFailed shows a toast.
 */
package com.fenvolia.nosmoke.intro;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.fenvolia.nosmoke.PreferenceManager;
import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.dialogs.SettingPriceDialog;
import com.fenvolia.nosmoke.shealth.HealthListener;
import com.fenvolia.nosmoke.shealth.HealthManager;
import com.fenvolia.nosmoke.views.QustomDialogBuilder;
import com.samsung.android.sdk.healthdata.HealthUserProfile;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class IntroPageFragment5 extends Fragment implements HealthListener {

	private Context mContext				 	= null;
	private LinearLayout mLinearLayoutStartDate = null;
	private LinearLayout mLinearLayoutPrice 	= null;
	private LinearLayout mLinearLayoutSHealth 	= null;
	private TextView mTextViewStartDate 		= null;
	private TextView mTextViewPrice 			= null;
	private ImageView mImageViewCheckHealth 	= null;
	
	/**
	 * Replaced on every tap of the health row. onConnected reads the profile from whichever
	 * instance was created last.
	 */
	private HealthManager mHealthManager 		= null;
	
	private String mStringTitle 				= null;
	private String mStringSave 					= null;
	private String mStringCancel 				= null;
	
	/**
	 * Runs in onCreateView, before any price dialog can read these titles and button labels.
	 */
	private void loadStrings() {
		mStringTitle	= getResources().getString(R.string.setting_dialog_price);
		mStringSave		= getResources().getString(R.string.save);
		mStringCancel	= getResources().getString(R.string.cancel);		
	}
	
	@Override
	public View onCreateView ( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
		
		View view = inflater.inflate ( R.layout.intro_page5, container, false );
		
		// Kept for the later health connect call and the failure toast, both of which run outside
		// onCreateView.
		mContext = container.getContext();
		loadStrings();
		
		mLinearLayoutStartDate = (LinearLayout) view.findViewById(R.id.ll_intro_startdate);
		mLinearLayoutPrice = (LinearLayout) view.findViewById(R.id.ll_intro_price);
		mLinearLayoutSHealth = (LinearLayout) view.findViewById(R.id.ll_intro_shealth);
		
		mTextViewStartDate = (TextView) view.findViewById(R.id.tv_intro_startdate);
		mTextViewPrice = (TextView) view.findViewById(R.id.tv_intro_price);
		mImageViewCheckHealth = (ImageView) view.findViewById(R.id.iv_intro_check);
		
		mLinearLayoutStartDate.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the picker on the stored start date, split into year, zero-based month and
				// day of month.
				long startDate = PreferenceManager.getInstance().getStartDate();
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(startDate);
				int year = cal.get(Calendar.YEAR);
				int month = cal.get(Calendar.MONTH);
				int day  = cal.get(Calendar.DAY_OF_MONTH);
						
				FragmentManager fm = getActivity().getSupportFragmentManager();
		        CalendarDatePickerDialog calendarDatePickerDialog = CalendarDatePickerDialog.newInstance(
		        		new CalendarDatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(CalendarDatePickerDialog calendarDatePickerDialog, int year, int monthOfYear, int dayOfMonth) {
								// The new Calendar starts at the current moment and only its date
								// fields are replaced, so the saved time keeps today's time of
								// day. monthOfYear goes in unchanged because Calendar.MONTH is
								// zero-based too.
								Calendar cal = Calendar.getInstance();
								cal.set(Calendar.YEAR, year);
								cal.set(Calendar.MONTH, monthOfYear);
								cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
								long timeMillis = cal.getTimeInMillis();
								
								// Refreshes the label before saving, both from the same
								// millisecond value.
								updateStartDate(timeMillis);
								PreferenceManager.getInstance().setStartDate(timeMillis);
							}
						},
						year, month, day
		        );
		        calendarDatePickerDialog.show(fm, "StartDatePickerDialog");
			}
		});
		
		mLinearLayoutPrice.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog view is created before the builder so the save handler can read the
				// entered values from it.
				final SettingPriceDialog settingPriceDialog = new SettingPriceDialog (mLinearLayoutPrice.getContext());
				final QustomDialogBuilder qdb = new QustomDialogBuilder ( mLinearLayoutPrice.getContext() )
						.setTitle ( mStringTitle )
						.setTitleColor ( Color.WHITE )
						.setTitleBackgroundColor ( getResources().getColor(R.color.workout) )
						.setCustomView(settingPriceDialog);
				
				qdb.setPositiveButton(mStringSave, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Saving stores old price, current price and currency locale; the label
						// then shows only the current price.
						float priceOld = settingPriceDialog.getPriceOld();
						float priceNow = settingPriceDialog.getPriceNow();
						Locale locale = settingPriceDialog.getLocale();
						
						PreferenceManager.getInstance().setPriceOld(priceOld);
						PreferenceManager.getInstance().setPrice(priceNow);
						PreferenceManager.getInstance().setCurrency(locale);
						
						// Formats with the dialog's chosen locale, not the device default. For
						// example, a locale whose currency is euros shows the price in euros.
						NumberFormat defaultFormat = NumberFormat.getCurrencyInstance(locale);
						mTextViewPrice.setText(defaultFormat.format(priceNow));
					}
				});
				qdb.setNegativeButton(mStringCancel, null);
				qdb.show();
			}
		});
		
		mLinearLayoutSHealth.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchSHealthInfo();
			}
		});
		
		return view;
	}
	
	/**
	 * Shows the date in the default locale's LONG date style.
	 */
	private void updateStartDate(long timeMillis) {
		Date date = new Date();
		date.setTime(timeMillis);
		java.text.DateFormat form1 = DateFormat.getDateInstance(DateFormat.LONG);
		mTextViewStartDate.setText(form1.format(date));
	}
	
	
	/**
	 * The result arrives asynchronously through onConnected or onConnectFailed on this fragment.
	 */
	private void fetchSHealthInfo() {
		mHealthManager = new HealthManager();
		mHealthManager.setOnConnectedListener(this);
		mHealthManager.connect(mContext);
	}
	
	// parses a "yyyyMMdd" date string; falls back to the current time if it isn't in that form
	private long getTimeMillisFromString(String date) {
		// For "19850307", year is 1985, month 3 becomes Calendar.MONTH 2 (March), and day is 7, at
		// local midnight. A string of any other length gives the current time instead.
		long timeMillis = 0;
		
		if ( date.isEmpty() || date.length() != 8 ) {
			timeMillis = System.currentTimeMillis();
		} else {
			Calendar calendar = Calendar.getInstance();

			String yearStr = date.substring(0, 4);
			String monthStr = date.substring(4, 6);
			String dayStr = date.substring(6, 8);

			int year = Integer.parseInt(yearStr);
			int month = Integer.parseInt(monthStr);
			int day = Integer.parseInt(dayStr);

			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month - 1);
			calendar.set(Calendar.DAY_OF_MONTH, day);

			// The birth date is kept at midnight.
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);

			timeMillis = calendar.getTimeInMillis(); 
		}
		
        return timeMillis;
	}

	@Override
	public void onConnected() {
		// Stores the birth date and gender from the profile and then confirms visually.
		HealthUserProfile userProfile = mHealthManager.getHealthUserProfile();
		String birthday = userProfile.getBirthDate();
		int gender = userProfile.getGender();
		Log.i(IntroPageFragment5.class.getSimpleName(), String.format("---* user profile : %s, %d", birthday, gender));
		
		long timeMillis = getTimeMillisFromString(birthday);
		PreferenceManager.getInstance().setBirthDate(timeMillis);
		
		// Only GENDER_MALE maps to true; any other gender value is stored as false.
		boolean isMale = (gender == HealthUserProfile.GENDER_MALE) ? true : false;
		PreferenceManager.getInstance().setGender(isMale);
		
		// Makes the check icon fully opaque, then pops it from 60% to full size over 200 ms, with
		// an overshoot past full size before settling.
		mImageViewCheckHealth.setAlpha(1.0f);
		
    	AnimatorSet as = new AnimatorSet();
    	ObjectAnimator ax = ObjectAnimator.ofFloat(mImageViewCheckHealth, "scaleX", 0.6f, 1.0f);
    	ObjectAnimator ay = ObjectAnimator.ofFloat(mImageViewCheckHealth, "scaleY", 0.6f, 1.0f);
    	as.playTogether(ax, ay);
    	as.setDuration(200);
    	as.setInterpolator(new OvershootInterpolator());
    	as.start();
	}

	@Override
	public void onResult(Cursor cursor) {
		
	}

	@Override
	public void onConnectFailed() {
		// Uses the context cached in onCreateView.
		Toast.makeText(mContext, getResources().getString(R.string.shealth_connect_failed), Toast.LENGTH_SHORT).show();
	}
	
}
