/*
 * Shows and edits the user's profile and quitting settings. Each row of the screen opens a custom
 * dialog or a date/time picker, and on confirm the chosen value is written to the shared
 * PreferenceManager singleton and shown in the row's text view. onCreateView calls loadStrings,
 * then init to bind rows and listeners, then load to fill every row from the stored SettingInfo,
 * and last displays the stored background picture. Picking a picture goes through the system
 * chooser, and onActivityResult turns the returned URI into a file path, stores it, decodes a
 * scaled bitmap into the preview and tells MainActivity to refresh. The two stop pickers share the
 * mStop* fields to carry the chosen date from the date step into the time step.
 */
package com.fenvolia.nosmoke.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.codetroopers.betterpickers.calendardatepicker.CalendarDatePickerDialog;
import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenvolia.nosmoke.ExifUtil;
import com.fenvolia.nosmoke.MainActivity;
import com.fenvolia.nosmoke.PreferenceManager;
import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.SettingInfo;
import com.fenvolia.nosmoke.dialogs.SettingAboutDialog;
import com.fenvolia.nosmoke.dialogs.SettingDataDialog;
import com.fenvolia.nosmoke.dialogs.SettingDurationDialog;
import com.fenvolia.nosmoke.dialogs.SettingGenderDailog;
import com.fenvolia.nosmoke.dialogs.SettingNameDialog;
import com.fenvolia.nosmoke.dialogs.SettingPriceDialog;
import com.fenvolia.nosmoke.dialogs.SettingReducedDialog;
import com.fenvolia.nosmoke.dialogs.SettingResolutionDialog;
import com.fenvolia.nosmoke.dialogs.SettingSpendDialog;
import com.fenvolia.nosmoke.views.QustomDialogBuilder;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Nearly every field is filled by init during onCreateView, and the listeners, load and the
 * set*Date helpers use these views without null checks, so they must run after init.
 */
public class SettingFragment extends Fragment
{
	/**
	 * Cast from getActivity() in init; onActivityResult uses it to ask the host to refresh its
	 * background after a new picture is chosen.
	 */
	MainActivity 		mMainActivity    		= null;
	View         		mView               	= null;
	/**
	 * Each LinearLayout below is a clickable settings row and each TextView is the label that
	 * shows the row's stored value; the matching initDialog* method finds both in the inflated
	 * layout.
	 */
	LinearLayout 		mLinearLayoutName 		= null;
	TextView     		mTextName       		= null;

	LinearLayout 		mLinearLayoutResolution = null;
	TextView     		mTextViewResolution    	= null;

	LinearLayout 		mLinearLayoutGender 	= null;
	TextView     		mTextViewGender     	= null;

	LinearLayout 		mLinearLayoutBirthday	= null;
	TextView     		mTextViewBirthday     	= null;

	LinearLayout 		mLinearLayoutStartDate	= null;
	TextView     		mTextViewStartDate     	= null;

	LinearLayout 		mLinearLayoutStopDate	= null;
	TextView     		mTextViewStopDate     	= null;

	LinearLayout 		mLinearLayoutStopDrinking= null;
	TextView     		mTextViewStopDrinking     	= null;

	LinearLayout 		mLinearLayoutDaySpend	= null;
	TextView     		mTextViewDaySpend     	= null;

	LinearLayout 		mLinearLayoutAverageTime= null;
	TextView     		mTextViewAverageTime    = null;

	LinearLayout 		mLinearLayoutReducedTime= null;
	TextView     		mTextViewReducedTime    = null;

	LinearLayout 		mLinearLayoutPrice    	= null;
	TextView     		mTextViewPrice    		= null;

	/**
	 * This row has no value label; it only opens a dialog.
	 */
	LinearLayout 		mLinearLayoutInit      	= null;

	LinearLayout 		mLinearLayoutVersion    = null;
	/**
	 * The picture row opens the image chooser, and mImageViewPicture shows the decoded preview
	 * that setBackgroundImage produces.
	 */
	LinearLayout 		mLinearLayoutPicture	= null;
	ImageView    		mImageViewPicture     	= null;
    /**
     * Container that setupLiteVersion appends the banner to once an ad has loaded.
     */
    LinearLayout 		mLinearLayoutRoot     	= null;

    /**
     * mIsAttached makes sure the banner is added only once. onAdLoaded can run again for later
     * ads, and adding a view that already has a parent would throw.
     */
    private AdView 		mAdView 				= null;
    private boolean 	mIsAttached 			= false;
	
	/**
	 * Request code passed to startActivityForResult and checked in onActivityResult to recognise
	 * the picture-pick result.
	 */
	private static final int SELECT_PICTURE = 1;


	/**
	 * Titles, button labels and unit suffixes, read once by loadStrings so that listeners and load
	 * can use them later without another resource lookup.
	 */
	private String		mStringNameDialog		= null;
	private String 		mStringResolutionDialog = null;
	private String		mStringGenderDialog		= null;
	private String 		mStringDaySpendDialog 	= null;
	private String 		mStringAverageTimeDialog= null;
	private String 		mStringReducedTimeDialog= null;
	private String 		mStringPriceDialog 		= null;
	private String 		mStringInitDialog		= null;
	private String 		mStringVersion 			= null;
	private String 		mStringSelectPicture 	= null;
	private String 		mStringStopSmokeOverMessage= null;
	private String 		mStringCopying			= null;
	private String 		mStringCannotCopy 		= null;
	private String 		mStringSave 			= null;
	private String 		mStringCancel 			= null;
	private String 		mStringEA 				= null;
    private String 		mStringMinute			= null;
    private String 		mStringOK 				= null;
    private String      mStringMale             = null;
    private String      mStringFemale           = null;

	/**
	 * Scratch date and time shared by the stop-smoking and stop-drinking pickers. Each click
	 * reseeds all five from the stored time, the date callback overwrites year, month and day, and
	 * the time callback reads all five to build the final value.
	 */
	int                 mStopYear               = 0;
	int                 mStopMonth              = 0;
	int                 mStopDay                = 0;
	int                 mStopHour               = 0;
	int                 mStopMinute             = 0;


	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = 	 inflater.inflate( R.layout.fragment_setting, container, false );;
		
		mView        =  v;

        // Order matters: load writes into the labels that init looks up, and it needs the unit and
        // gender strings that loadStrings sets.
        loadStrings();
        init( v );
        load();

        // Runs after init because setBackgroundImage draws into mImageViewPicture. The view has
        // not been laid out yet, so its width is 0 and the display size is used instead.
        String imagePath = PreferenceManager.getInstance().getImagePath();
        setBackgroundImage( imagePath );

        return v;
	}


    /**
     * Reads each string through getResources(), which needs the fragment to be attached. That
     * holds inside onCreateView, where this is called.
     */
    private void loadStrings()
    {
        mStringNameDialog 		= getResources().getString( R.string.setting_dialog_name );
        mStringResolutionDialog = getResources().getString( R.string.setting_dialog_resolution );
        mStringGenderDialog 	= getResources().getString( R.string.setting_dialog_gender );
        mStringDaySpendDialog 	= getResources().getString( R.string.setting_dialog_dayspend );
        mStringAverageTimeDialog= getResources().getString( R.string.setting_dialog_averagetime );
        mStringReducedTimeDialog= getResources().getString( R.string.setting_dialog_reducedtime );
        mStringPriceDialog 		= getResources().getString( R.string.setting_dialog_price );
        mStringInitDialog 		= getResources().getString( R.string.data_title );
        mStringVersion 			= getResources().getString( R.string.setting_version );
        mStringSelectPicture 	= getResources().getString( R.string.setting_select_picture );
        mStringStopSmokeOverMessage=getResources().getString( R.string.setting_message_stopdate_over );
        mStringCopying 			= getResources().getString( R.string.setting_copying_picture );
        mStringCannotCopy 		= getResources().getString( R.string.setting_cannot_copy_message );
        mStringSave 			= getResources().getString( R.string.save );
        mStringCancel 			= getResources().getString( R.string.cancel );
        mStringEA 				= getResources().getString( R.string.ea );
        mStringMinute			= getResources().getString( R.string.minutes );
        mStringOK 				= getResources().getString( R.string.ok );
        mStringMale             = getResources().getString( R.string.male );
        mStringFemale           = getResources().getString( R.string.female );
    }

    /**
     * Binds the name row. A click builds a SettingNameDialog view inside a QustomDialogBuilder,
     * Save stores the name and its colour, and Cancel has a null listener, so it only closes the
     * dialog.
     */
    private void initDialogName( View view )
    {
    	mLinearLayoutName     	= (LinearLayout)view.findViewById( R.id.buttonLLName );
    	mTextName             	= (TextView)view.findViewById( R.id.textViewNickName );
    	
    	mLinearLayoutName.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// A new custom view is made on each click and captured as final, so the Save
				// callback reads the values from the same instance the user edited.
				final SettingNameDialog settingNameDialog = new SettingNameDialog( mLinearLayoutName.getContext() );

				final QustomDialogBuilder qdb = new QustomDialogBuilder( mLinearLayoutName.getContext() );
				qdb.setTitle( mStringNameDialog )
						.setTitleColor( Color.WHITE )
						.setTitleBackgroundColor( getResources().getColor( R.color.workout ) )
						.setCustomView( settingNameDialog );


				qdb.setPositiveButton( mStringSave, new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog, int which) {
						String nickName = settingNameDialog.getName();	
						int    color	= settingNameDialog.getColor();
						
						// The name and its colour are persisted before the label is updated. The
						// label shows only the text; the colour is stored but not applied here.
						PreferenceManager.getInstance().setNickname( nickName );
						PreferenceManager.getInstance().setNicknameColor( color );
						
						mTextName.setText( nickName );
					}
				} );
				qdb.setNegativeButton( mStringCancel, null );
				qdb.show();
			}
		});
	}
    
    /**
     * Same flow as the name row: Save persists the resolution text and its colour, then shows the
     * text.
     */
    private void initDialogResolution( View view )
    {
    	mLinearLayoutResolution     = (LinearLayout)view.findViewById( R.id.buttonLLResolution );
    	mTextViewResolution         = (TextView)    view.findViewById( R.id.tv_widget_resolution );
    	
    	mLinearLayoutResolution.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				final SettingResolutionDialog settingResolutionDialog = new SettingResolutionDialog( mLinearLayoutResolution.getContext() );
				
				final QustomDialogBuilder qdb = new QustomDialogBuilder( mLinearLayoutResolution.getContext() );
				qdb.setTitle( mStringResolutionDialog )
						.setTitleColor( Color.WHITE )
						.setTitleBackgroundColor( getResources().getColor( R.color.workout ) )
						.setCustomView( settingResolutionDialog );


				qdb.setPositiveButton( mStringSave, new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog, int which ) {
						String resolution = settingResolutionDialog.getResolution();	
						int    color	= settingResolutionDialog.getColor();
						
						PreferenceManager.getInstance().setResolution( resolution );
						PreferenceManager.getInstance().setResolutionColor( color );
						
						mTextViewResolution.setText( resolution );
					}
				} );
				qdb.setNegativeButton( mStringCancel, null );
				qdb.show();
			}
		});
	}
	

    /**
     * Binds the gender row. The dialog returns a boolean, which is stored as is and turned into a
     * label by getGenderText.
     */
    private void initDialogGender( View view )
    {
    	mLinearLayoutGender     = (LinearLayout)view.findViewById( R.id.buttonLLGender );
    	mTextViewGender         = (TextView)    view.findViewById( R.id.textViewGender );
    	
    	mLinearLayoutGender.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				final SettingGenderDailog settingGenderDailog = new SettingGenderDailog( mLinearLayoutGender.getContext() );
				
				final QustomDialogBuilder qdb = new QustomDialogBuilder( mLinearLayoutGender.getContext() );
				qdb.setTitle( mStringGenderDialog )
						.setTitleColor( Color.WHITE )
						.setTitleBackgroundColor( getResources().getColor( R.color.workout ) )
						.setCustomView( settingGenderDailog );


				qdb.setPositiveButton( mStringSave, new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog, int which) {
						// true stands for male and false for female, matching getGenderText.
						boolean gender = settingGenderDailog.getGender();	
						
						PreferenceManager.getInstance().setGender( gender );
						
						mTextViewGender.setText( getGenderText( gender ) );
					}
				} );
				qdb.setNegativeButton( mStringCancel, null );
				qdb.show();
			}
		});
	}
	
	/**
	 * Binds the birthday row to a calendar picker that opens on the stored birth date and writes
	 * the new date back on confirm.
	 */
	private void initDialogBirthdate( View view )
    {
    	mLinearLayoutBirthday     	= (LinearLayout)view.findViewById( R.id.buttonLLAge );
    	mTextViewBirthday         	= (TextView)    view.findViewById( R.id.textViewAge );
    	
    	mLinearLayoutBirthday.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
		    	long  birthdate = PreferenceManager.getInstance().getBirthDate();
		    	
		    	Calendar cal = Calendar.getInstance();
		    	// The stored millis only preselect the picker. If nothing has been saved and the
		    	// stored value is 0, the picker opens on the epoch date in the device time zone.
		    	cal.setTimeInMillis(birthdate);
		
		    	int year  = cal.get(Calendar.YEAR);
		    	// Calendar.MONTH is zero-based (January is 0), the same convention the picker uses
		    	// for monthOfYear, so the value is passed without adjustment.
		    	int month = cal.get(Calendar.MONTH);
		    	int day   = cal.get(Calendar.DAY_OF_MONTH);
		    	
		    	// The picker is a dialog fragment, so it is shown through MainActivity's support
		    	// fragment manager and not built as a plain dialog.
		    	FragmentManager fm = MainActivity.getActivity().getSupportFragmentManager();
		    	CalendarDatePickerDialog cdpd =	CalendarDatePickerDialog.newInstance( new CalendarDatePickerDialog.OnDateSetListener()
			   	{
			   		@Override
					public void onDateSet( CalendarDatePickerDialog calendarDatePickerDialog, int year, int monthOfYear, int dayOfMonth )
			   		{
			   			// Calendar.getInstance() starts at the current moment, and only year,
			   			// month and day are replaced. The stored millis therefore keep the time of
			   			// day of the click: choosing May 20 at 14:30 stores May 20, 14:30 local
			   			// time.
			   			Calendar cal = Calendar.getInstance();
			   			cal.set( Calendar.YEAR,  year );
			   			cal.set( Calendar.MONTH, monthOfYear );
			   			cal.set( Calendar.DATE, dayOfMonth );
			    		
			   			long  timeMillis = cal.getTimeInMillis();		
			   			PreferenceManager.getInstance().setBirthDate( timeMillis );
			    		
			   			// The value is stored first, then formatted into the label.
			   			setBirthDate( timeMillis );
			   		}
			   	},
			   	year, month, day );
		
		   		cdpd.show( fm, "StartDatePickerDialog" );
			}
		});
	}
    
    /**
     * Binds the start-date row. It works like the birthday row but stores through setStartDate,
     * keeping the current time of day in the saved millis.
     */
    private void initDialogStartSmoke( View view )
    {
    	mLinearLayoutStartDate     	= (LinearLayout)view.findViewById( R.id.buttonLLStartDate );
    	mTextViewStartDate         	= (TextView)    view.findViewById( R.id.textViewStartDate );
    	
    	mLinearLayoutStartDate.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
		    	long  startdate = PreferenceManager.getInstance().getStartDate();
		    	
		    	Calendar cal = Calendar.getInstance();
		    	cal.setTimeInMillis(startdate);
		
		    	int year  = cal.get(Calendar.YEAR);
		    	int month = cal.get(Calendar.MONTH);
		    	int day   = cal.get(Calendar.DAY_OF_MONTH);
		    	
		    	FragmentManager fm = MainActivity.getActivity().getSupportFragmentManager();
		    	CalendarDatePickerDialog cdpd =	CalendarDatePickerDialog.newInstance( new CalendarDatePickerDialog.OnDateSetListener()
			   	{
			   		@Override
					public void onDateSet( CalendarDatePickerDialog calendarDatePickerDialog, int year, int monthOfYear, int dayOfMonth )
			   		{
			   			Calendar cal = Calendar.getInstance();
			   			cal.set( Calendar.YEAR,  year );
			   			cal.set( Calendar.MONTH, monthOfYear );
			   			cal.set( Calendar.DATE, dayOfMonth );
			    		
			   			long  timeMillis = cal.getTimeInMillis();
			   			
				   		// Here the label is updated before the value is persisted; both receive
				   		// the same millis.
				   		setStartDate( timeMillis );
				    	PreferenceManager.getInstance().setStartDate( timeMillis );
			   		}
			   	},
			   	year, month, day );
		
		   		cdpd.show( fm, "StartDatePickerDialog" );
			}
		});
	}
	
	/**
	 * Binds the stop-drinking row to two pickers in a row: a date picker, then a time picker. Only
	 * confirming the time writes anything.
	 */
	private void initDialogStopDrinking( View view )
	{
		mLinearLayoutStopDrinking     	= (LinearLayout)view.findViewById( R.id.buttonLLStopDrinking );
		mTextViewStopDrinking         	= (TextView)    view.findViewById( R.id.textViewStopDrinking );
		
		mLinearLayoutStopDrinking.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				long  drinkingFreeTime = PreferenceManager.getInstance().getDrinkingFreeTime();
				
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(drinkingFreeTime);
		
				// All five shared fields are seeded from the stored value, so the date picker
				// opens on the stored day and the time picker later opens on the stored hour and
				// minute.
				mStopYear  = cal.get(Calendar.YEAR);
				mStopMonth = cal.get(Calendar.MONTH);
				mStopDay   = cal.get(Calendar.DAY_OF_MONTH);
				mStopHour  = cal.get(Calendar.HOUR_OF_DAY);
				mStopMinute= cal.get(Calendar.MINUTE);
				
				FragmentManager fm = MainActivity.getActivity().getSupportFragmentManager();
				CalendarDatePickerDialog cdpd =	CalendarDatePickerDialog.newInstance( new CalendarDatePickerDialog.OnDateSetListener()
			   	{
			   		@Override
					public void onDateSet( CalendarDatePickerDialog calendarDatePickerDialog, int year, int monthOfYear, int dayOfMonth )
			   		{
			   			// The chosen date is kept in fields because the time listener runs later
			   			// in its own callback and has no access to these parameters.
			   			mStopYear  = year;
			   			mStopMonth = monthOfYear;
			   			mStopDay   = dayOfMonth;
			    		
			   			// The false argument asks for a 12-hour clock face. The picker starts at
			   			// mStopHour and mStopMinute, which still hold the stored time.
			   			RadialTimePickerDialog timePickerDialog = RadialTimePickerDialog.newInstance(
			   					new RadialTimePickerDialog.OnTimeSetListener()
			   					{
									@Override
									public void onTimeSet( RadialTimePickerDialog radialTimePickerDialog, int hourOfDay, int minute )
									{
								   		mStopHour   = hourOfDay;
								   		mStopMinute = minute;

								   		// Seconds and milliseconds are not set, so they come from
								   		// the current moment. The result is exact to the minute
								   		// only.
								   		Calendar cal = Calendar.getInstance();
			   							cal.set( Calendar.YEAR,  mStopYear );
			   							cal.set( Calendar.MONTH, mStopMonth );
			   							cal.set( Calendar.DATE, mStopDay );
			   							cal.set( Calendar.HOUR_OF_DAY,  mStopHour );
			   							cal.set( Calendar.MINUTE,mStopMinute );
			   							
			   							long  timeMillis = cal.getTimeInMillis();		
			   							
						   				// If the time picker is dismissed, nothing is stored. The
						   				// date already written into the mStop* fields is harmless,
						   				// because the next click reseeds them.
						   				setStopDrinking( timeMillis );
						    			PreferenceManager.getInstance().setDrinkingFreeTime( timeMillis );
									}
			   					},
			   					mStopHour, mStopMinute, false );

			   			timePickerDialog.setDoneText( mStringOK );
			   			timePickerDialog.show( MainActivity.getActivity().getSupportFragmentManager(), "StartTimePickerDialog" );
			   		}
			   	},
			   	mStopYear, mStopMonth, mStopDay );
		
		   		cdpd.show( fm, "StartDatePickerDialog" );
			}
		});
	}


    /**
     * Binds the stop-smoking row with the same date-then-time flow as the stop-drinking row, but
     * reads and writes the stop date instead.
     */
    private void initDialogStopSmoke( View view )
    {
    	mLinearLayoutStopDate     	= (LinearLayout)view.findViewById( R.id.buttonLLStopDate );
    	mTextViewStopDate         	= (TextView)    view.findViewById( R.id.textViewStopDate );
    	
    	mLinearLayoutStopDate.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
		    	long  stopdate = PreferenceManager.getInstance().getStopDate();
		    	
		    	Calendar cal = Calendar.getInstance();
		    	cal.setTimeInMillis(stopdate);
		
		    	// Reseeded on every click, so leftover values from the stop-drinking flow do not
		    	// carry over.
		    	mStopYear  = cal.get(Calendar.YEAR);
		    	mStopMonth = cal.get(Calendar.MONTH);
		    	mStopDay   = cal.get(Calendar.DAY_OF_MONTH);
                mStopHour  = cal.get(Calendar.HOUR_OF_DAY);
                mStopMinute= cal.get(Calendar.MINUTE);
		    	
		    	FragmentManager fm = MainActivity.getActivity().getSupportFragmentManager();
		    	CalendarDatePickerDialog cdpd =	CalendarDatePickerDialog.newInstance( new CalendarDatePickerDialog.OnDateSetListener()
			   	{
			   		@Override
					public void onDateSet( CalendarDatePickerDialog calendarDatePickerDialog, int year, int monthOfYear, int dayOfMonth )
			   		{
			   			mStopYear  = year;
			   			mStopMonth = monthOfYear;
			   			mStopDay   = dayOfMonth;
			    		
			   			RadialTimePickerDialog timePickerDialog = RadialTimePickerDialog.newInstance(
                                new RadialTimePickerDialog.OnTimeSetListener()
			   					{
									@Override
									public void onTimeSet( RadialTimePickerDialog radialTimePickerDialog, int hourOfDay, int minute )
									{
								   		mStopHour   = hourOfDay;
								   		mStopMinute = minute;

								   		Calendar cal = Calendar.getInstance();
			   							cal.set( Calendar.YEAR,  mStopYear );
			   							cal.set( Calendar.MONTH, mStopMonth );
			   							cal.set( Calendar.DATE, mStopDay );
			   							cal.set( Calendar.HOUR_OF_DAY,  mStopHour );
			   							cal.set( Calendar.MINUTE,mStopMinute );
			   							
			   							long  timeMillis = cal.getTimeInMillis();		
			   							
						   				// The label is formatted with date and time, matching how
						   				// load shows this value.
						   				setStopDate( timeMillis );
						    			PreferenceManager.getInstance().setStopDate( timeMillis );
									}
			   					},
			   					mStopHour, mStopMinute, false );

			   			timePickerDialog.setDoneText( mStringOK );
			   			timePickerDialog.show( MainActivity.getActivity().getSupportFragmentManager(), "StartTimePickerDialog" );
			   		}
			   	},
			   	mStopYear, mStopMonth, mStopDay );
		
		   		cdpd.show( fm, "StartDatePickerDialog" );
			}
		});
	}
	
    /**
     * Binds the daily-count row. Save stores the integer from the dialog and shows it followed by
     * the mStringEA suffix.
     */
    private void initDialogDaySpend( View view )
    {
    	mLinearLayoutDaySpend     	= (LinearLayout)view.findViewById( R.id.buttonLLDaySpend );
    	mTextViewDaySpend         	= (TextView)    view.findViewById( R.id.textViewDaySpend );
    	
    	mLinearLayoutDaySpend.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				final SettingSpendDialog settingSpendDialog = new SettingSpendDialog( mLinearLayoutDaySpend.getContext() );
				
				final QustomDialogBuilder qdb = new QustomDialogBuilder( mLinearLayoutDaySpend.getContext() );
				qdb.setTitle( mStringDaySpendDialog  )
						.setTitleColor( Color.WHITE )
						.setTitleBackgroundColor( getResources().getColor( R.color.workout ) )
						.setCustomView( settingSpendDialog );


				qdb.setPositiveButton( mStringSave, new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog, int which) {
						int daySpend = settingSpendDialog.getDaySpend();	
						
						PreferenceManager.getInstance().setDaySpend( daySpend );
						
						// With no space between number and suffix, a count of 20 shows as "20"
						// immediately followed by mStringEA; load uses the same format.
						mTextViewDaySpend.setText( String.format("%d%s", daySpend, mStringEA ));
					}
				} );
				qdb.setNegativeButton( mStringCancel, null );
				qdb.show();
			}
		});
	}
	
    /**
     * Binds the average-time row. Minutes are stored as the plain integer from the dialog, with no
     * unit conversion, unlike the reduced-time row.
     */
    private void initDialogAverageTime( View view )
    {
    	mLinearLayoutAverageTime     	= (LinearLayout)view.findViewById( R.id.buttonLLAverageTime );
    	mTextViewAverageTime         	= (TextView)    view.findViewById( R.id.textViewAverageTime );
    	
    	mLinearLayoutAverageTime.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				final SettingDurationDialog settingDurationDialog = new SettingDurationDialog( mLinearLayoutAverageTime.getContext() );
				
				final QustomDialogBuilder qdb = new QustomDialogBuilder( mLinearLayoutAverageTime.getContext() );
				qdb.setTitle( mStringAverageTimeDialog  )
						.setTitleColor( Color.WHITE )
						.setTitleBackgroundColor( getResources().getColor( R.color.workout ) )
						.setCustomView( settingDurationDialog );


				qdb.setPositiveButton( mStringSave, new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog, int which) {
						int averageTime = settingDurationDialog.getAverageTime();	
						
						PreferenceManager.getInstance().setAverageTime( averageTime );
						
						mTextViewAverageTime.setText( String.format("%d%s", averageTime, mStringMinute ));
					}
				} );
				qdb.setNegativeButton( mStringCancel, null );
				qdb.show();
			}
		});
	}
	
    /**
     * Binds the reduced-time row, which the dialog edits in minutes but which is stored in
     * milliseconds.
     */
    private void initDialogReducedTime( View view )
    {
    	mLinearLayoutReducedTime     	= (LinearLayout)view.findViewById( R.id.buttonLLReducedTime );
    	mTextViewReducedTime         	= (TextView)    view.findViewById( R.id.textViewReducedTime );
    	
    	mLinearLayoutReducedTime.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				final SettingReducedDialog settingReducedDialog = new SettingReducedDialog( mLinearLayoutReducedTime.getContext() );
				
				final QustomDialogBuilder qdb = new QustomDialogBuilder( mLinearLayoutReducedTime.getContext() );
				qdb.setTitle( mStringReducedTimeDialog  )
						.setTitleColor( Color.WHITE )
						.setTitleBackgroundColor( getResources().getColor( R.color.workout ) )
						.setCustomView( settingReducedDialog );


				qdb.setPositiveButton( mStringSave, new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog, int which) {
						long reducedMinute = settingReducedDialog.getReducedMinutes();	
						
						// Minutes become milliseconds in long arithmetic, since reducedMinute is a
						// long: 15 minutes stores 15*60*1000 = 900000. load divides by 60*1000 to
						// get minutes back.
						PreferenceManager.getInstance().setReducedTime( reducedMinute*60*1000 );
						
						mTextViewReducedTime.setText( String.format("%d%s", reducedMinute, mStringMinute ));
					}
				} );
				qdb.setNegativeButton( mStringCancel, null );
				qdb.show();
			}
		});
	}
	
	/**
	 * Binds the price row. Save stores the old and current prices and the currency locale, but the
	 * label shows only the current price.
	 */
	private void initDialogPrice( View view )
    {
    	mLinearLayoutPrice     	= (LinearLayout)view.findViewById( R.id.buttonLLPrice );
    	mTextViewPrice          = (TextView)    view.findViewById( R.id.textViewPrice );
    	
    	mLinearLayoutPrice.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				final SettingPriceDialog settingPriceDialog = new SettingPriceDialog( mLinearLayoutPrice.getContext() );
				
				final QustomDialogBuilder qdb = new QustomDialogBuilder( mLinearLayoutPrice.getContext() );
				qdb.setTitle( mStringPriceDialog )
						.setTitleColor( Color.WHITE )
						.setTitleBackgroundColor( getResources().getColor( R.color.workout ) )
						.setCustomView( settingPriceDialog );


				qdb.setPositiveButton( mStringSave, new DialogInterface.OnClickListener() {
					@Override
					public void onClick( DialogInterface dialog, int which) {
						float priceOld    = settingPriceDialog.getPriceOld();
						float priceNow    = settingPriceDialog.getPriceNow();	
						Locale locale     = settingPriceDialog.getLocale();
						
						PreferenceManager.getInstance().setPriceOld( priceOld );
						PreferenceManager.getInstance().setPrice( priceNow );
						PreferenceManager.getInstance().setCurrency( locale );

						// The label is formatted with the chosen locale's currency rules, the same
						// way load formats it, so a save and a reload give the same text.
						NumberFormat defaultFormat = NumberFormat.getCurrencyInstance(locale);

						mTextViewPrice.setText( defaultFormat.format(priceNow) );
					}
				} );
				qdb.setNegativeButton( mStringCancel, null );
				qdb.show();
			}
		});
	}
	
	
   /**
    * Opens SettingDataDialog under the data title. The builder has only an OK button with a null
    * listener, and this fragment stores nothing from this dialog.
    */
   private void initDialogInit( View view )
    {
    	mLinearLayoutInit     	= (LinearLayout)view.findViewById( R.id.buttonLLInit );
    	
    	mLinearLayoutInit.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				final SettingDataDialog settingDataDialog = new SettingDataDialog( mLinearLayoutInit.getContext() );
				
				final QustomDialogBuilder qdb = new QustomDialogBuilder( mLinearLayoutInit.getContext() );
				qdb.setTitle( mStringInitDialog )
						.setTitleColor( Color.WHITE )
						.setTitleBackgroundColor( getResources().getColor( R.color.workout ) )
						.setCustomView( settingDataDialog );


				qdb.setPositiveButton( mStringOK, null );
				qdb.show();
			}
		});
	}
	
    /**
     * Opens the about dialog under the version title; like the data row it has only an OK button
     * and stores nothing.
     */
    private void initDialogAbout( View view )
    {
    	mLinearLayoutVersion = (LinearLayout)view.findViewById( R.id.buttonLLAbout );
    	
    	mLinearLayoutVersion.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				final SettingAboutDialog settingAboutDialog = new SettingAboutDialog( mLinearLayoutVersion.getContext() );
				
				final QustomDialogBuilder qdb = new QustomDialogBuilder( mLinearLayoutVersion.getContext() );
				qdb.setTitle( mStringVersion  )
						.setTitleColor( Color.WHITE )
						.setTitleBackgroundColor( getResources().getColor( R.color.workout ) )
						.setCustomView( settingAboutDialog );


				qdb.setPositiveButton( mStringOK, null );
				qdb.show();
			}
		});
	}
	
    /**
     * Binds the picture row to the system image picker. The result comes back to this fragment's
     * onActivityResult with request code SELECT_PICTURE.
     */
    private void initSelectPicture( View view )
    {
    	mLinearLayoutPicture = (LinearLayout)view.findViewById( R.id.linearLayoutPicture );
    	mImageViewPicture	 = (ImageView)view.findViewById( R.id.imageViewPicture );
    	
    	mLinearLayoutPicture.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// ACTION_PICK on the external images collection asks for one image and returns its
				// content URI. Wrapping it in a chooser shows mStringSelectPicture as the chooser
				// title.
				Intent intent = new Intent( Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
				startActivityForResult( Intent.createChooser( intent, mStringSelectPicture ), SELECT_PICTURE );
			}
		});
	}

    /**
     * Builds a banner ad in code and starts loading it. The banner is added to the layout only
     * after an ad has loaded, so no empty space is reserved while the request is pending.
     */
    private void setupLiteVersion( Context context )
    {
        mAdView = new AdView( context );

        mAdView.setAdUnitId( getResources().getString(R.string.ad_unit_id) );
        mAdView.setAdSize( AdSize.BANNER );

        mAdView.setAdListener( new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                if ( !mIsAttached ) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );
                    // Using the current child count as the index puts the banner after every
                    // existing child of mLinearLayoutRoot.
                    int index = mLinearLayoutRoot.getChildCount();
                    mLinearLayoutRoot.addView( mAdView, index, params );
                    mIsAttached = true;
                }
            }
        });

        // A default request with no targeting; the listener above adds the banner when the ad
        // arrives.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd( adRequest );
    }


	/**
	 * Wires every row. The order of the calls does not matter, because each one binds separate
	 * views and reads shared fields only at click time.
	 */
	private void init( View view )
    {
        // The cast throws ClassCastException if the host activity is not a MainActivity.
        mMainActivity = (MainActivity)getActivity();

        initDialogName( view );
        initDialogResolution( view );
        initDialogGender( view );
        initDialogBirthdate( view );
        initDialogStartSmoke( view );
    	initDialogStopSmoke( view );
    	initDialogStopDrinking( view );
    	initDialogDaySpend( view );
    	initDialogAverageTime( view );
    	initDialogReducedTime( view );
    	initDialogPrice( view );
    	initDialogInit( view );
    	initDialogAbout( view );

        initSelectPicture( view );
    }
	
	/**
	 * Resolves a content URI to a file path through the media store's DATA column. If the query
	 * gives no cursor, it falls back to the URI's own path. It returns null when the URI is null,
	 * or when the cursor has no DATA column or no row.
	 */
	public String getPath1( Uri uri ) 
	{
		if (uri == null) return null;
		
	    String[] projection = { MediaStore.Images.Media.DATA };
	    // managedQuery hands the cursor to the activity to manage, which is why it is not closed
	    // here.
	    Cursor cursor = getActivity().managedQuery( uri, projection, null, null, null );
	    if (cursor != null) 
	    {
	        int column_index = cursor.getColumnIndex( MediaStore.Images.Media.DATA );
	        // moveToFirst is needed before reading a row, because a new cursor starts before the
	        // first row.
	        if ( column_index < 0 || !cursor.moveToFirst() ) return null;
	        return cursor.getString( column_index );
	    }
	    return uri.getPath();
	}

    /**
     * Picks a subsampling factor from the bounds already decoded into options. Only one side is
     * compared: the height for wide images and the width for tall or square ones.
     */
    public int calculateInSampleSize( final BitmapFactory.Options options, int reqWidth, int reqHeight )
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inputSampleSize = 1;
 
        if (height > reqHeight || width > reqWidth) 
        {
        	if ( width > height )
        	{
                // Example: a 4000x3000 image against a 1080x1920 target: the height exceeds 1920
                // and the width is larger, so the factor is round(3000/1920) = round(1.5625) = 2,
                // which halves each side.
                inputSampleSize = Math.round( (float)height / (float)reqHeight );
           	} 
            else 
            {
                // Rounding can give 0 when the compared side is under half the requested size.
                // BitmapFactory treats values at or below 1 as no subsampling, and rounds other
                // values down to a power of two, so 3 acts as 2.
                inputSampleSize = Math.round( (float)width / (float)reqWidth );
            }
        }
        
        return inputSampleSize;
    }
      
    /**
     * Shows the picture at imagePath, or the default img_card1 drawable when the path is empty,
     * the file is missing, decoding fails or setting the bitmap throws. imagePath must not be
     * null, since isEmpty is called on it.
     */
    void setBackgroundImage( String imagePath )
    {
        if ( !imagePath.isEmpty() )
        {
            File imgFile = new  File( imagePath );

            if (imgFile.exists() )
            {
                // The external storage state is only logged; it does not affect which branch runs.
                String state1 = Environment.getExternalStorageState();
                Log.i( "Smokenote", state1);
                
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating pixels, so
                // the size can be checked before the full decode.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile( imgFile.getAbsolutePath(), options	 );
                
                int cw = mImageViewPicture.getWidth();
                int ch = mImageViewPicture.getHeight();
                
                // Only the width is checked for 0. When it is 0, both target sides come from the
                // display size, so the unlaid-out view is treated as full screen.
                if (cw == 0)
                {
                	Point size = new Point(0, 0);	
                	getActivity().getWindowManager().getDefaultDisplay().getSize(size);
                	
                	cw = size.x;
                	ch = size.y;
                }
                
                // Subsampling happens only when the image is wider than the target, so an image
                // that is only taller is decoded at full resolution.
                if ( options.outWidth > cw )
                {
                	options.inSampleSize = calculateInSampleSize( options, cw, ch );
                	Log.i( "Smokenote", String.format("--- inSampleSize : %d", options.inSampleSize ));
                }
                // Must be reset, or the second decode would again return only bounds and a null
                // bitmap.
                options.inJustDecodeBounds = false;
                
                
                Bitmap myBitmap = BitmapFactory.decodeFile( imgFile.getAbsolutePath(), options );
                if ( myBitmap != null )
                {
                	// ExifUtil.rotateBitmap is given the file path and the decoded bitmap, and its
                	// result replaces the bitmap that is shown.
                	myBitmap = ExifUtil.rotateBitmap( imgFile.getAbsolutePath(), myBitmap );
                	
                	// Any exception from setting the bitmap falls back to the default drawable, so
                	// the preview is never left blank by a failure here.
                	try
                	{
                		mImageViewPicture.setImageBitmap( myBitmap );
                	}
                	catch( Exception e )
                	{
                		Log.i( "Smokes", String.format("--- exception : %s", e.getMessage() ) );
                		
                		mImageViewPicture.setImageResource( R.drawable.img_card1 );
                	}
                }
                else
                {
                	mImageViewPicture.setImageResource( R.drawable.img_card1 );
                }
            }
            else
            {
            	mImageViewPicture.setImageResource( R.drawable.img_card1 );
            }
        }
        else
        {
        	mImageViewPicture.setImageResource( R.drawable.img_card1 );
        }
    }

	/**
	 * Handles the image-pick result. Other request codes, cancelled picks and a null intent are
	 * ignored.
	 */
	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data)
	{
	    if ( resultCode == Activity.RESULT_OK  && requestCode == SELECT_PICTURE ) 
	    {
	        Uri uri = null;
	        if ( data != null ) 
	        {
	            uri = data.getData();
	            
	            
	            // getPath1 returns null when the URI is null or has no readable DATA row. The user
	            // then gets a toast, and the stored path is not changed.
	            String path = getPath1( uri );
	            if ( path == null )
	            {
	            	Toast.makeText( getActivity().getApplicationContext(), mStringCannotCopy, Toast.LENGTH_SHORT).show();
	            }
	            else
	            {
	            	// The new path is persisted, the preview is redrawn from it, and then
	            	// MainActivity is asked to update its own background.
	            	PreferenceManager.getInstance().setImagePath( path );
	            	setBackgroundImage( path );
	            	
	            	mMainActivity.updateBackgroundImage();
	            }
	        }
	    }
	}
    
    /**
     * true gives the male string and false the female one. The result is never null once
     * loadStrings has run, so the null check in load always passes.
     */
    private String getGenderText( boolean gender )
    {
        return ( gender ) ? mStringMale : mStringFemale;
    }

	/**
	 * Fills every label from stored settings, using the same formats as the Save handlers so that
	 * reloading does not change the displayed text.
	 */
	public void load()
	{
		SettingInfo info = PreferenceManager.getInstance().getSettingInfo();
		
		if ( info.mNickname != null )	mTextName.setText( info.mNickname );
		if ( info.mResolution != null )	mTextViewResolution.setText( info.mResolution );
												
		String strGender = getGenderText( info.mMale );
		if ( strGender != null )
		{
			mTextViewGender.setText( strGender );
		}
		
		setBirthDate( info.mBirthDate );
		setStartDate( info.mStartDate );
		setStopDate( info.mStopDate );

        // The stop-drinking time is read directly from PreferenceManager instead of from the
        // SettingInfo snapshot above.
        long drinkingStopTime = PreferenceManager.getInstance().getDrinkingFreeTime();
        setStopDrinking( drinkingStopTime );
		
		mTextViewDaySpend.setText( String.format("%d%s", info.mDaySpend, mStringEA ));
		mTextViewAverageTime.setText( String.format("%d%s", info.mAverageTime, mStringMinute ));
		// Milliseconds back to whole minutes by integer division: 90000 ms shows as 1, because the
		// extra half minute is truncated.
		mTextViewReducedTime.setText( String.format("%d%s", info.mReducedTime/(60*1000), mStringMinute ));
		
		// The stored currency locale selects the symbol and grouping, for example a US locale
		// formats 3.5 as "$3.50".
		Locale lo = PreferenceManager.getInstance().getCurrency();
		NumberFormat defaultFormat = NumberFormat.getCurrencyInstance(lo);
		String moneyString = defaultFormat.format(info.mPrice);

		
		if ( moneyString != null )	mTextViewPrice.setText( moneyString );		
	}

	/**
	 * Formats millis as a long-style date in the device's default locale and time zone, with no
	 * time of day.
	 */
	public void setStartDate( long timemillis )
	{
 		Date date = new Date();
 		date.setTime( timemillis );

        DateFormat form1 = DateFormat.getDateInstance( DateFormat.LONG );
 		String strStartDate = form1.format( date );
 		if ( strStartDate != null )
 		{
 			mTextViewStartDate.setText( strStartDate );
 		}
	}
	
	/**
	 * Formats millis with a long date and a short time, since the stop date is picked to the
	 * minute.
	 */
	public void setStopDate( long timemillis )
	{
 		Date date = new Date();
 		date.setTime( timemillis );

        DateFormat form1 = DateFormat.getDateTimeInstance( DateFormat.LONG, DateFormat.SHORT );
 		String strStopDate = form1.format( date );
 		if ( strStopDate != null )
 		{
 			mTextViewStopDate.setText( strStopDate );
 		}
	}

    /**
     * Uses the same date-and-time format as setStopDate because this value is also picked to the
     * minute.
     */
    public void setStopDrinking( long timemillis )
    {
        Date date = new Date();
        date.setTime( timemillis );

        DateFormat form1 = DateFormat.getDateTimeInstance( DateFormat.LONG, DateFormat.SHORT );
        String stopDrinkingDate = form1.format( date );
        if ( stopDrinkingDate != null )
        {
            mTextViewStopDrinking.setText( stopDrinkingDate );
        }
    }

	/**
	 * Formats the birth date as a long-style date only, like setStartDate.
	 */
	public void setBirthDate( long timemillis )
	{
 		Date date = new Date();
 		date.setTime( timemillis );

        DateFormat form1 = DateFormat.getDateInstance( DateFormat.LONG );
 		String strBirthday = form1.format( date );
 		if ( strBirthday != null )
 		{
 			mTextViewBirthday.setText( strBirthday );
 		}
	}
	
	/**
	 * Listener for a platform DatePickerDialog that stores and shows a start date. Unlike the
	 * calendar-picker callbacks above, it clears the calendar first.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() 
	{
		@Override
		public void onDateSet( DatePicker view, int year,  int monthOfYear, int dayOfMonth )
		{
    		Calendar cal = Calendar.getInstance();
    		// clear() zeroes every field, so the stored value is local midnight of the chosen day
    		// and carries no part of the current time.
    		cal.clear();
    		cal.set( Calendar.YEAR,  year );
    		cal.set( Calendar.MONTH, monthOfYear );
    		cal.set( Calendar.DATE, dayOfMonth );
    		
    		long  timeMillis = cal.getTimeInMillis();		
    		PreferenceManager.getInstance().setStartDate( timeMillis );
			
			setStartDate( timeMillis );
		}
	};
}
