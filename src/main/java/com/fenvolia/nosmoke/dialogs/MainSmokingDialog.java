/*
 * Builds the form for logging one smoking entry as a LinearLayout compound view: a time row, a
 * count with four preset bubbles and step arrows, a memo, a random message, optional
 * food/forbidden links and an optional alert section. Each constructor calls init, which inflates
 * the layout, loads the last count and memo from PreferenceManager, wires each section, and then
 * selects the bubble that matches the loaded count. mCount, mCalendar and mMemo hold the entry,
 * and callers read them back through getSmokingCount, getCalendar and getMemo. setSmokingInfo
 * replaces that state with a stored Smoking record. A long press on a single-step arrow posts
 * RepeatUpdater, which repeats every 50 ms until the touch ends.
 */
package com.fenvolia.nosmoke.dialogs;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenvolia.nosmoke.MainActivity;
import com.fenvolia.nosmoke.PreferenceManager;
import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.db.Smoking;
import com.fenvolia.nosmoke.views.QustomDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class MainSmokingDialog extends LinearLayout
{
	LinearLayout mLinearLayoutRoot = null;
	LinearLayout mLinearLayoutTime = null;
	TextView mTextViewAMPM = null;
	TextView mTextViewTime = null;
	TextView mTextViewCount = null;
	ImageView mImageViewFastLeft = null;
	ImageView mImageViewLeft = null;
	ImageView mImageViewRight = null;
	ImageView mImageViewFastRight = null;
	ImageView mImageViewBubble1 = null;
	ImageView mImageViewBubble2 = null;
	ImageView mImageViewBubble3 = null;
	ImageView mImageViewBubbleMore = null;
	TextView mTextViewBubble1 = null;
	TextView mTextViewBubble2 = null;
	TextView mTextViewBubble3 = null;
	ImageView mImageViewBubbleMoreIcon = null;

	LinearLayout mLinearLayoutMemo = null;
	TextView mTextViewMemo = null;

	LinearLayout mLinearLayoutMessage = null;
	ImageView mImageViewMessageIcon = null;
	TextView mTextViewMessage = null;

	LinearLayout mLinearLayoutFood = null;
	LinearLayout mLinearLayoutForbidden = null;
	LinearLayout mLinearLayoutDividerAlert = null;
	LinearLayout mLinearLayoutAlert = null;

	int mHours = 0;
	int mMinutes = 0;

	/**
	 * Current count. The arrow handlers and increment/decrement keep it within mMin..mMax
	 * (1..100); setSmokingCount and applyState assign their value without clamping.
	 */
	int mCount = 1;
	int mMin = 1;
	int mMax = 100;

	String mMemo = "";

	/**
	 * Field initializers run after the super constructor returns, so getResources() already has a
	 * Context here; generateMessage picks from these twelve entries.
	 */
	String[] mSmokingMessages = {
			getResources().getString(R.string.smoking_message1),
			getResources().getString(R.string.smoking_message2),
			getResources().getString(R.string.smoking_message3),
			getResources().getString(R.string.smoking_message4),
			getResources().getString(R.string.smoking_message5),
			getResources().getString(R.string.smoking_message6),
			getResources().getString(R.string.smoking_message7),
			getResources().getString(R.string.smoking_message8),
			getResources().getString(R.string.smoking_message9),
			getResources().getString(R.string.smoking_message10),
			getResources().getString(R.string.smoking_message11),
			getResources().getString(R.string.smoking_message12) };

	int mLastSmokingCount = 0;

	/**
	 * When true, init removes the alert section; only the third constructor sets it, and it does
	 * so before calling init so the flag is already set when setupAlertLayout runs.
	 */
	boolean mIsModifyFlag = false;
	Calendar mCalendar = Calendar.getInstance();

	private AppCompatActivity mActivity = null;
	private AdView mAdView = null;
	/**
	 * Set the first time the banner is added to the view tree, so a later onAdLoaded does not add
	 * the same view again.
	 */
	private boolean mIsAttached = false;

	String mStringFood = getResources().getString(R.string.link_food);
	String mStringForbidden = getResources().getString(R.string.link_forbidden);
	String mStringOK = getResources().getString(R.string.ok);
	String mStringCancel = getResources().getString(R.string.cancel);
	String mStringAM = getResources().getString(R.string.am);
	String mStringPM = getResources().getString(R.string.pm);
	String mStringMemo = getResources().getString(R.string.action_memo);

	/**
	 * Runs RepeatUpdater on the thread that created this view; the two flags below say which
	 * direction it is repeating.
	 */
	private Handler mRepeatHandler = new Handler();
	private boolean mAutoIncrement = false;
	private boolean mAutoDecrement = false;

	public MainSmokingDialog( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		init( context );
	}

	public MainSmokingDialog( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
		init( context );
	}

	public MainSmokingDialog( Context context, boolean modifyFlag )
	{
		super( context );
		mIsModifyFlag = modifyFlag;
		init( context );
	}

	/**
	 * Moves the count up by one and stops at mMax, so repeated calls at 100 leave it at 100;
	 * RepeatUpdater calls this during a long press on the right arrow.
	 */
	public void increment()
	{
		mCount++;
		if( mCount > mMax )
		{
			mCount = mMax;
		}

		updateCount();
	}

	/**
	 * Moves the count down by one but never below mMin, so repeated calls at 1 leave it at 1.
	 */
	public void decrement()
	{
		if( mCount > mMin )
		{
			mCount--;
		}

		updateCount();
	}

	/**
	 * The time picker needs a FragmentManager; without an activity set here, the click handler
	 * takes one from MainActivity.getActivity().
	 */
	public void setActivity( AppCompatActivity activity )
	{
		mActivity = activity;
	}

	private void setMemo( String memo )
	{
		mMemo = memo;
		mTextViewMemo.setText( memo );
	}

	/**
	 * Reads the memo TextView rather than mMemo; both setMemo and the memo dialog's OK handler
	 * write the two together, so they match.
	 */
	public String getMemo()
	{
		return mTextViewMemo.getText().toString();
	}

	public Calendar getCalendar()
	{
		return mCalendar;
	}

	public int getSmokingCount()
	{
		return mCount;
	}

	/**
	 * Shows the value and then selects a bubble. For 1 to 3, the matching bubble sets mCount again
	 * to the same number and hides the arrows. Any other value, such as 5 or 0, selects the "more"
	 * bubble, which keeps mCount and shows the arrows.
	 */
	public void setSmokingCount( int count )
	{
		mCount = count;
		updateCount();

		if( mCount == 1 )
		{
			selectBubble( 0 );
		}
		else if( mCount == 2 )
		{
			selectBubble( 1 );
		}
		else if( mCount == 3 )
		{
			selectBubble( 2 );
		}
		else
		{
			selectBubble( 3 );
		}
	}

	/**
	 * Loads a saved record into the form. The date string must match the pattern below, such as
	 * "2015-03-01 13:05:00.000". If parsing fails, the stack trace is printed and the calendar
	 * keeps its current time, but the count and memo are still applied.
	 */
	public void setSmokingInfo( Smoking smoking )
	{
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS" );
		try
		{
			Date date = sdf.parse( smoking.getDateTime() );
			mCalendar.setTime( date );
			updateTime( mCalendar.get( Calendar.HOUR_OF_DAY ), mCalendar.get( Calendar.MINUTE ) );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}

		mCount = smoking.getSmokingCount();
		setMemo( smoking.getMemo() );
		// setSmokingCount shows the count and also picks the bubble, so a stored count of 7 opens
		// with the arrows visible.
		setSmokingCount( mCount );
	}

	/**
	 * Must run before setupMemoLayout, which shows mMemo, and before applyState, which uses
	 * mLastSmokingCount.
	 */
	void loadPreferences()
	{
		mLastSmokingCount = PreferenceManager.getInstance().getLastSmokingCount();
		mMemo = PreferenceManager.getInstance().getLastSmokingMemo();
	}

	/**
	 * Creates a banner and requests an ad; the view joins the layout only after an ad loads, so
	 * nothing is shown when the request fails.
	 */
	private void setupLiteVersion( Context context )
	{
		mAdView = new AdView( context );
		mAdView.setAdUnitId( getResources().getString( R.string.ad_unit_id ) );
		mAdView.setAdSize( AdSize.BANNER );
		mAdView.setAdListener( new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				super.onAdLoaded();
				if( !mIsAttached )
				{
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT );
					int count = mLinearLayoutRoot.getChildCount();
					// Inserting at the current child count puts the banner after every existing
					// child, at the bottom of the root layout.
					mLinearLayoutRoot.addView( mAdView, count, params );
					mIsAttached = true;
				}
			}
		} );
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd( adRequest );
	}

	void init( Context context )
	{
		String service = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) context.getSystemService( service );

		// Inflating with attachToRoot true makes this view the parent, and the call returns this
		// view, so root and this are the same object.
		LinearLayout root = (LinearLayout) li.inflate( R.layout.main_smoking_dialog, this, true );

		loadPreferences();

		setupTimeLayout( root );
		setupCountLayout( root );
		setupMemoLayout( root );
		setupMessageLayout( root );
		setupLifeLayout( root );
		setupAlertLayout( root );

		// Runs last because it touches the count and bubble views that setupCountLayout looked up.
		applyState();
	}

	void setupTimeLayout( View root )
	{
		mLinearLayoutTime = (LinearLayout) root.findViewById( R.id.ll_smoking_time );
		mTextViewAMPM = (TextView) root.findViewById( R.id.tv_smoking_ampm );
		mTextViewTime = (TextView) root.findViewById( R.id.tv_smoking_time );

		mLinearLayoutTime.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				// The picker opens on the hour and minute shown now; its last argument false asks
				// for the 12-hour style that updateTime also uses.
				RadialTimePickerDialog timePickerDialog = RadialTimePickerDialog.newInstance(
						new RadialTimePickerDialog.OnTimeSetListener()
						{
							@Override
							public void onTimeSet( RadialTimePickerDialog dialog, int hourOfDay, int minute )
							{
								// Only hour and minute change, so the calendar keeps the date it
								// had, for example the date loaded by setSmokingInfo.
								mCalendar.set( Calendar.HOUR_OF_DAY, hourOfDay );
								mCalendar.set( Calendar.MINUTE, minute );
								updateTime( hourOfDay, minute );
							}
						}, mHours, mMinutes, false );
				timePickerDialog.setThemeCustom( R.style.SmokingTimePickerDialog );
				timePickerDialog.setDoneText( mStringOK );

				if( mActivity == null )
				{
					timePickerDialog.show( MainActivity.getActivity().getSupportFragmentManager(), "SmokingTimePickerDialog" );
				}
				else
				{
					timePickerDialog.show( mActivity.getSupportFragmentManager(), "SmokingTimePickerDialog" );
				}
			}
		} );

		// Replaces the field's calendar with the current moment and shows its time; setSmokingInfo
		// later overwrites it when an existing record is loaded.
		mCalendar = Calendar.getInstance();
		updateTime( mCalendar.get( Calendar.HOUR_OF_DAY ), mCalendar.get( Calendar.MINUTE ) );
	}

	void setupCountLayout( View root )
	{
		mTextViewCount = (TextView) root.findViewById( R.id.tv_smoking_count );
		mImageViewFastLeft = (ImageView) root.findViewById( R.id.iv_smoking_left2 );
		mImageViewLeft = (ImageView) root.findViewById( R.id.iv_smoking_left );
		mImageViewRight = (ImageView) root.findViewById( R.id.iv_smoking_right );
		mImageViewFastRight = (ImageView) root.findViewById( R.id.iv_smoking_right2 );
		mImageViewBubble1 = (ImageView) root.findViewById( R.id.iv_smoking_bubble_1 );
		mImageViewBubble2 = (ImageView) root.findViewById( R.id.iv_smoking_bubble_2 );
		mImageViewBubble3 = (ImageView) root.findViewById( R.id.iv_smoking_bubble_3 );
		mImageViewBubbleMore = (ImageView) root.findViewById( R.id.iv_smoking_bubble_more );
		mTextViewBubble1 = (TextView) root.findViewById( R.id.tv_smoking_bubble_1 );
		mTextViewBubble2 = (TextView) root.findViewById( R.id.tv_smoking_bubble_2 );
		mTextViewBubble3 = (TextView) root.findViewById( R.id.tv_smoking_bubble_3 );
		mImageViewBubbleMoreIcon = (ImageView) root.findViewById( R.id.iv_smoking_bubble_more_icon );

		// Installs the arrow listeners before the bubble listeners; selectBubble later enables or
		// disables these arrows.
		initCountControllers();

		mImageViewBubble1.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				selectBubble( 0 );
			}
		} );

		mImageViewBubble2.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				selectBubble( 1 );
			}
		} );

		mImageViewBubble3.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				selectBubble( 2 );
			}
		} );

		mImageViewBubbleMore.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				selectBubble( 3 );
			}
		} );
	}

	void setupMemoLayout( View root )
	{
		mLinearLayoutMemo = (LinearLayout) root.findViewById( R.id.ll_smoking_memo );
		mTextViewMemo = (TextView) root.findViewById( R.id.tv_smoking_memo );
		mTextViewMemo.setText( mMemo );

		mLinearLayoutMemo.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( final View v )
			{
				// A new memo dialog is built on each click and starts with the memo from the last
				// confirmed edit.
				final MainMemoDialog memoDialog = new MainMemoDialog( mLinearLayoutMemo.getContext() );
				memoDialog.setMemo( mMemo );

				final QustomDialogBuilder qdb = new QustomDialogBuilder( v.getContext() ).setTitle( mStringMemo )
						.setTitleColor( Color.WHITE ).setTitleBackgroundColor( getResources().getColor( R.color.smoking ) )
						.setCustomView( memoDialog );

				qdb.setPositiveButton( mStringOK, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialog, int which )
					{
						// Only OK stores the text. Cancel passes a null listener, so mMemo and the
						// displayed memo stay unchanged.
						String memo = memoDialog.getMemo();
						mMemo = memo;
						mTextViewMemo.setText( memo );
					}
				} );
				qdb.setNegativeButton( mStringCancel, null );
				qdb.show();
			}
		} );
	}

	void setupMessageLayout( View root )
	{
		mLinearLayoutMessage = (LinearLayout) root.findViewById( R.id.ll_smoking_message );
		mImageViewMessageIcon = (ImageView) root.findViewById( R.id.iv_smoking_message_icon );
		mTextViewMessage = (TextView) root.findViewById( R.id.textViewMessage );

		mLinearLayoutMessage.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				generateMessage();
			}
		} );

		// Shows a first message at once; each tap on the row then picks another one at random,
		// which may be the same one again.
		generateMessage();
	}

	void setupLifeLayout( View root )
	{
		mLinearLayoutFood = (LinearLayout) root.findViewById( R.id.buttonLLFood );
		mLinearLayoutFood.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				final MainFoodDialog foodDialog = new MainFoodDialog( mLinearLayoutFood.getContext() );
				final QustomDialogBuilder qdb = new QustomDialogBuilder( mLinearLayoutFood.getContext() ).setTitle( mStringFood )
						.setTitleColor( Color.WHITE ).setTitleBackgroundColor( getResources().getColor( R.color.food ) )
						.setCustomView( foodDialog );

				qdb.setPositiveButton( mStringOK, null );
				qdb.show();
			}
		} );

		mLinearLayoutForbidden = (LinearLayout) root.findViewById( R.id.buttonLLForbidden );
		mLinearLayoutForbidden.setOnClickListener( new OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				final MainForbiddenDialog forbiddenDialog = new MainForbiddenDialog( mLinearLayoutForbidden.getContext() );
				final QustomDialogBuilder qdb = new QustomDialogBuilder( mLinearLayoutForbidden.getContext() )
						.setTitle( mStringForbidden ).setTitleColor( Color.WHITE )
						.setTitleBackgroundColor( getResources().getColor( R.color.forbidden ) )
						.setCustomView( forbiddenDialog );

				qdb.setPositiveButton( mStringOK, null );
				qdb.show();
			}
		} );

		// The food and forbidden links stay only when the current locale's language is "ko". For
		// any other language, their divider and container are removed from the tree rather than
		// hidden.
		Locale locale = PreferenceManager.getInstance().getCurrentLocale();
		if( !locale.getLanguage().equals( "ko" ) )
		{
			LinearLayout ll_smoking_subroot = (LinearLayout) root.findViewById( R.id.ll_smoking_subroot );
			LinearLayout ll_smoking_divider_life = (LinearLayout) root.findViewById( R.id.ll_smoking_divider_life );
			LinearLayout linearLayout = (LinearLayout) root.findViewById( R.id.linearLayoutChild );

			ll_smoking_subroot.removeView( ll_smoking_divider_life );
			ll_smoking_subroot.removeView( linearLayout );
		}
	}

	void setupAlertLayout( View root )
	{
		mLinearLayoutDividerAlert = (LinearLayout) root.findViewById( R.id.ll_smoking_divider_alert );
		mLinearLayoutAlert = (LinearLayout) root.findViewById( R.id.ll_smoking_alert );

		{
			// In modify mode, the alert divider and alert row are removed from the layout, so an
			// edit form never shows them.
			if( mIsModifyFlag )
			{
				LinearLayout ll_smoking_subroot = (LinearLayout) root.findViewById( R.id.ll_smoking_subroot );
				ll_smoking_subroot.removeView( mLinearLayoutDividerAlert );
				ll_smoking_subroot.removeView( mLinearLayoutAlert );
			}
		}
	}

	/**
	 * Starts the form from the last saved count, so a previous count of 2 opens with the second
	 * bubble selected and the arrows hidden.
	 */
	void applyState()
	{
		mCount = mLastSmokingCount;;
		updateCount();

		if( mCount == 1 )
		{
			selectBubble( 0 );
		}
		else if( mCount == 2 )
		{
			selectBubble( 1 );
		}
		else if( mCount == 3 )
		{
			selectBubble( 2 );
		}
		else
		{
			selectBubble( 3 );
		}
	}

	/**
	 * Stores the 24-hour values for the picker and shows them in 12-hour form. 0:07 shows as 12:07
	 * AM, 12:30 as 12:30 PM, and 13:05 as 01:05 PM.
	 */
	void updateTime( int hours, int minutes )
	{
		mHours = hours;
		mMinutes = minutes;

		// Shown in 12-hour form; mHours keeps the 24-hour value
		int hour = mHours;
		String timeSet = mStringAM;
		if( hour == 12 )
		{
			timeSet = mStringPM;
		}
		if( hour > 12 )
		{
			hour -= 12;
			timeSet = mStringPM;
		}
		if( hour == 0 )
		{
			hour = 12;
		}

		String time = String.format( "%02d:%02d", hour, mMinutes );

		mTextViewAMPM.setText( timeSet );
		mTextViewTime.setText( time );
	}

	void initCountControllers()
	{
		// Steps of ten clamp at the bounds: from 4, a fast-left tap gives 1 rather than -6, and
		// from 95, a fast-right tap gives 100.
		mImageViewFastLeft.setOnClickListener( new OnClickListener()
		{
			public void onClick( View v )
			{
				mCount -= 10;
				if( mCount < mMin )
				{
					mCount = mMin;
				}

				updateCount();
			}
		} );

		mImageViewLeft.setOnClickListener( new OnClickListener()
		{
			public void onClick( View v )
			{
				mCount--;
				if( mCount < mMin )
				{
					mCount = mMin;
				}

				updateCount();
			}
		} );

		// A long press starts a repeating step through RepeatUpdater. Returning true consumes it,
		// so no plain click follows on release.
		mImageViewLeft.setOnLongClickListener( new OnLongClickListener()
		{
			public boolean onLongClick( View v )
			{
				mAutoDecrement = true;
				mRepeatHandler.post( new RepeatUpdater() );
				return true;
			}
		} );

		// Ends the repeat when the finger lifts or the gesture is cancelled; RepeatUpdater sees
		// the cleared flag on its next run and stops posting. Returning false leaves click and
		// long-press detection to the view.
		mImageViewLeft.setOnTouchListener( new OnTouchListener()
		{
			public boolean onTouch( View v, MotionEvent event )
			{
				if( (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
						&& mAutoDecrement )
				{
					mAutoDecrement = false;
				}
				return false;
			}
		} );

		mImageViewRight.setOnClickListener( new OnClickListener()
		{
			public void onClick( View v )
			{
				mCount++;
				if( mCount > mMax )
				{
					mCount = mMax;
				}

				updateCount();
			}
		} );

		mImageViewRight.setOnLongClickListener( new OnLongClickListener()
		{
			public boolean onLongClick( View v )
			{
				mAutoIncrement = true;
				mRepeatHandler.post( new RepeatUpdater() );
				return true;
			}
		} );

		// Same stop logic as the left arrow, for the increment direction.
		mImageViewRight.setOnTouchListener( new OnTouchListener()
		{
			public boolean onTouch( View v, MotionEvent event )
			{
				if( (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
						&& mAutoIncrement )
				{
					mAutoIncrement = false;
				}
				return false;
			}
		} );

		mImageViewFastRight.setOnClickListener( new OnClickListener()
		{
			public void onClick( View v )
			{
				mCount += 10;
				if( mCount > mMax )
				{
					mCount = mMax;
				}

				updateCount();
			}
		} );
	}

	void updateCount()
	{
		// Every change to mCount goes through here to reach the screen; "%d" uses the default
		// locale's digits.
		mTextViewCount.setText( String.format( "%d", mCount ) );
	}

	/**
	 * Picks one of four positions. Positions 0 to 2 force the count to 1, 2 or 3. Position 3
	 * ("more") keeps the current count and lets the arrows adjust it. The other bubbles are drawn
	 * unselected with dark gray text.
	 */
	void selectBubble( int location )
	{
		if( location == 0 )
		{
			mImageViewBubble1.setSelected( true );
			mTextViewBubble1.setTextColor( Color.WHITE );
			mCount = 1;
			updateCount();
		}
		else
		{
			mImageViewBubble1.setSelected( false );
			mTextViewBubble1.setTextColor( Color.DKGRAY );
		}

		if( location == 1 )
		{
			mImageViewBubble2.setSelected( true );
			mTextViewBubble2.setTextColor( Color.WHITE );
			mCount = 2;
			updateCount();
		}
		else
		{
			mImageViewBubble2.setSelected( false );
			mTextViewBubble2.setTextColor( Color.DKGRAY );
		}

		if( location == 2 )
		{
			mImageViewBubble3.setSelected( true );
			mTextViewBubble3.setTextColor( Color.WHITE );
			mCount = 3;
			updateCount();
		}
		else
		{
			mImageViewBubble3.setSelected( false );
			mTextViewBubble3.setTextColor( Color.DKGRAY );
		}

		if( location == 3 )
		{
			mImageViewBubbleMore.setSelected( true );
			mImageViewBubbleMoreIcon.setSelected( true );

			// The arrows are enabled again and slide from wherever they are back to their layout
			// position over 200 ms.
			mImageViewFastLeft.setEnabled( true );
			mImageViewLeft.setEnabled( true );
			mImageViewRight.setEnabled( true );
			mImageViewFastRight.setEnabled( true );

			AnimatorSet color_animatorSet = new AnimatorSet();
			ObjectAnimator animator1 = ObjectAnimator.ofFloat( mImageViewFastLeft, "translationX", 0 );
			ObjectAnimator animator2 = ObjectAnimator.ofFloat( mImageViewLeft, "translationX", 0 );
			ObjectAnimator animator3 = ObjectAnimator.ofFloat( mImageViewRight, "translationX", 0 );
			ObjectAnimator animator4 = ObjectAnimator.ofFloat( mImageViewFastRight, "translationX", 0 );
			color_animatorSet.playTogether( animator1, animator2, animator3, animator4 );
			color_animatorSet.setInterpolator( new DecelerateInterpolator() );
			color_animatorSet.setDuration( 200 );
			color_animatorSet.start();
		}
		else
		{
			mImageViewBubbleMore.setSelected( false );
			mImageViewBubbleMoreIcon.setSelected( false );

			// The arrows are disabled so they take no taps, and they slide 500 px outward, left
			// pair to the left and right pair to the right, which moves them off the count area.
			mImageViewFastLeft.setEnabled( false );
			mImageViewLeft.setEnabled( false );
			mImageViewRight.setEnabled( false );
			mImageViewFastRight.setEnabled( false );

			AnimatorSet color_animatorSet = new AnimatorSet();
			ObjectAnimator animator1 = ObjectAnimator.ofFloat( mImageViewFastLeft, "translationX", -500 );
			ObjectAnimator animator2 = ObjectAnimator.ofFloat( mImageViewLeft, "translationX", -500 );
			ObjectAnimator animator3 = ObjectAnimator.ofFloat( mImageViewRight, "translationX", +500 );
			ObjectAnimator animator4 = ObjectAnimator.ofFloat( mImageViewFastRight, "translationX", +500 );
			color_animatorSet.playTogether( animator1, animator2, animator3, animator4 );
			color_animatorSet.setInterpolator( new DecelerateInterpolator() );
			color_animatorSet.setDuration( 200 );
			color_animatorSet.start();
		}
	}

	void generateMessage()
	{
		Random rand = new Random();
		// nextInt gives 0..length-1; adding one and then subtracting one for the index yields
		// 0..11, so every one of the twelve messages can be picked.
		int result = rand.nextInt( mSmokingMessages.length ) + 1;

		String message = mSmokingMessages[result - 1];
		mTextViewMessage.setText( message );

		AnimatorSet color_animatorSet = new AnimatorSet();
		// The icon pops from 60% to full size, and the overshoot interpolator briefly passes 100%
		// before settling.
		ObjectAnimator animator1 = ObjectAnimator.ofFloat( mImageViewMessageIcon, "scaleX", 0.6f, 1 );
		ObjectAnimator animator2 = ObjectAnimator.ofFloat( mImageViewMessageIcon, "scaleY", 0.6f, 1 );
		color_animatorSet.playTogether( animator1, animator2 );
		color_animatorSet.setInterpolator( new OvershootInterpolator() );
		color_animatorSet.setDuration( 200 );
		color_animatorSet.start();
	}

	/**
	 * Each run performs one step and, while its flag is still set, posts a new instance 50 ms
	 * later, so a held arrow moves about 20 steps per second. Once the touch listener clears the
	 * flag, the next run does nothing and the chain stops. Increment is checked first, so if both
	 * flags were set only increments would run.
	 */
	class RepeatUpdater implements Runnable
	{
		public void run()
		{
			if( mAutoIncrement )
			{
				increment();
				mRepeatHandler.postDelayed( new RepeatUpdater(), 50 );
			}
			else if( mAutoDecrement )
			{
				decrement();
				mRepeatHandler.postDelayed( new RepeatUpdater(), 50 );
			}
		}
	}
}
