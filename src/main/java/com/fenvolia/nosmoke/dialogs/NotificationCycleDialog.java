/*
 * Lets the user pick a notification cycle in minutes, held in mCount and shown in a count text
 * view. init loads the saved cycle, wires the arrow buttons and the preset bubbles, then selects
 * the bubble that matches the loaded value. Preset bubbles set fixed counts and slide the arrows
 * away disabled. The last bubble keeps the current count and brings the arrows back for free
 * adjustment between mMin and mMax. Long-pressing a single-step arrow starts a handler-driven
 * repeat that runs until the finger lifts, and getCycleMinutes returns the final value.
 */
package com.fenvolia.nosmoke.dialogs;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenvolia.nosmoke.PreferenceManager;
import com.fenvolia.nosmoke.R;

public class NotificationCycleDialog extends LinearLayout {
	/**
	 * Periods in milliseconds: 30 minutes is 30 × 60 × 1000 = 1800000, and one day is 24 × 3600000
	 * = 86400000. Zero marks the dynamic repeat.
	 */
	private final static long PERIOD_30MINUTE	= 1800000;	// 30 minutes
	private final static long PERIOD_1HOUR		= 3600000;		// 1 hours
	private final static long PERIOD_2HOUR		= 7200000;		// 2 hours
	private final static long PERIOD_5HOUR		= 18000000;	// 5 hours
	private final static long PERIOD_10HOUR		= 36000000;	// 10 hours
	private final static long PERIOD_1DAY		= 86400000;	// 1 days
	private final static long PERIOD_DYNAMIC 	= 0;			// Dynamic repeat
	
	/**
	 * Much shorter millisecond counterparts of the periods above, such as 5000 (5 seconds) in
	 * place of 30 minutes.
	 */
	private final static long TPERIOD_30MINUTE	= 5000;		// 30 minutes for test
	private final static long TPERIOD_1HOUR		= 10000;		// 1 hour for test
	private final static long TPERIOD_2HOUR		= 20000;		// 2 hours for test
	private final static long TPERIOD_5HOUR		= 50000;		// 5 hours for test
	private final static long TPERIOD_10HOUR	= 60000;		// 10 hours for test
	private final static long TPERIOD_1DAY		= 100000;		// 1 day for test
	private final static long TPERIOD_DYNAMIC 	= 0;			// Dynamic repeat
	
	NumberPicker 	mNumberPicker = null;
	public String[] mDisplayedValue = new String[6];
	
	TextView 		mTextViewCount = null;
	
	ImageView 	mImageViewFastLeft = null;
	ImageView 	mImageViewLeft = null;
	ImageView 	mImageViewRight = null;
	ImageView 	mImageViewFastRight = null;
	
	ImageView 	mImageViewBubble30m = null;
	ImageView 	mImageViewBubble1h = null;
	ImageView 	mImageViewBubble2h = null;
	ImageView 	mImageViewBubble3h = null;
	ImageView 	mImageViewBubble5h = null;
	ImageView 	mImageViewBubble10h = null;
	ImageView 	mImageViewBubble1d = null;
	ImageView 	mImageViewBubbleMore = null;
	
	TextView 		mTextViewBubble30m = null;
	TextView 		mTextViewBubble1h = null;
	TextView 		mTextViewBubble2h = null;
	TextView 		mTextViewBubble3h = null;
	TextView 		mTextViewBubble5h = null;
	TextView 		mTextViewBubble10h = null;
	TextView 		mTextViewBubble1d = null;
	ImageView 	mImageViewBubbleMoreIcon = null;
	
	/**
	 * Current cycle in minutes. Arrow changes clamp it to mMin..mMax (5 to 5000), and preset
	 * bubbles overwrite it with their fixed value.
	 */
	int 	mCount = 30;
	int		mMin = 5;
	int		mMax = 5000;
	int		mPeriodIndex = 0;
	int		mCycle = 60;
	/**
	 * Created on the thread that builds the view, normally the UI thread, so repeat steps run
	 * there and can update the count text directly.
	 */
	private Handler mRepeatHandler = new Handler();
    /**
     * Set by a long press and cleared on touch up or cancel. RepeatUpdater checks them on every
     * tick, so clearing one ends its repeat chain.
     */
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;
	
	public NotificationCycleDialog(Context context) {
		super(context);
		init(context);
	}
 
	public NotificationCycleDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
 
	public NotificationCycleDialog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Steps up by one and clamps at the top, so 5000 stays 5000; the long-press repeat calls this
	 * on each tick.
	 */
	public void increment(){
		mCount++;
		if(mCount > mMax){
			mCount = mMax;
		}
		updateCount();
	}
	
	/**
	 * Steps down only while above mMin, so 5 stays 5 and a count already below 5 is left
	 * unchanged.
	 */
	public void decrement(){
		if(mCount > mMin){
			mCount--;
		}
		updateCount();
	}	
	
	public int getCycleMinutes(){
		return mCount;
	}
	
	/**
	 * Maps a period index to minutes: 0 to 5 give 30, 60, 120, 300, 600 and 1440, and any other
	 * index falls back to 30. This table has no 180 entry, so index 3 here means 300, while bubble
	 * 3 in selectBubble means 180.
	 */
	public static int getCycleFromPeriodIndex(int nIndex){
		if(nIndex == 0){
			return 30;
		}
		else if(nIndex == 1){
			return 60;
		}
		else if(nIndex == 2){
			return 120;
		}
		else if(nIndex == 3){
			return 300;
		}
		else if(nIndex == 4){
			return 600;
		}
		else if(nIndex == 5){
			return 1440;
		}
		return 30;
	}
	
	/**
	 * Copies the saved cycle into mCount without clamping, so the first displayed value is
	 * whatever the preferences hold.
	 */
	void loadPreferences(){
		mCount = PreferenceManager.getInstance().getNotificationCycle();
	}

	/**
	 * Order matters here. Both setup calls must run before selectBubbleFromCount, because
	 * selectBubble touches the bubble views, the arrows and the count text. The count must already
	 * be loaded so the matching bubble can be chosen.
	 */
	void init(Context context) {
		LayoutInflater mInflator =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout rootView = (LinearLayout) mInflator.inflate(R.layout.notification_cycle_dialog, this, true);
		loadPreferences();
		setupCountController(rootView);
		setupBubbles(rootView);
		selectBubbleFromCount(mCount);
	}
	
	void setupCountController(View rootView) {
		mTextViewCount = (TextView)rootView.findViewById(R.id.tv_cycle_count);
		mImageViewFastLeft = (ImageView)rootView.findViewById(R.id.iv_cycle_left2);
		mImageViewLeft = (ImageView)rootView.findViewById(R.id.iv_cycle_left);
		mImageViewRight = (ImageView)rootView.findViewById(R.id.iv_cycle_right);
		mImageViewFastRight = (ImageView)rootView.findViewById(R.id.iv_cycle_right2);
		
		// Fast arrows move by 10 and then clamp: 12 minus 10 gives 2, which is raised to 5, and
		// 4995 plus 10 becomes 5000. They have no long-press repeat.
		mImageViewFastLeft.setOnClickListener(new View.OnClickListener() {
			@Override	
			public void onClick(View v) {
				mCount -= 10;
				if(mCount < mMin){
					mCount = mMin;
				}
				updateCount();
			}
		});

		mImageViewLeft.setOnClickListener(new View.OnClickListener() {
			@Override	
			public void onClick(View v) {
				mCount--;
				if(mCount < mMin){
					mCount = mMin;
				}
				updateCount();
			}
		});
		
		mImageViewLeft.setOnLongClickListener(new OnLongClickListener() {
	        public boolean onLongClick(View arg0) {
	            mAutoDecrement = true;
	            mRepeatHandler.post(new RepeatUpdater());
	            // Returning true consumes the long press, so the release that ends the repeat
	            // adds no click step.
	            return true;
	        }
	    });
			
		// Only ends the auto-decrement on lift or cancel. Returning false leaves the event to the
		// view, so its click and long-click detection still run.
		mImageViewLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ( (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoDecrement) {
                	mAutoDecrement = false;
                }
                return false;
            }
        });

		mImageViewRight.setOnClickListener(new View.OnClickListener() {
			@Override	
			public void onClick(View v) {
				mCount++;
				if(mCount > mMax){
					mCount = mMax;
				}
				updateCount();
			}
		});
		
		mImageViewRight.setOnLongClickListener(new OnLongClickListener() {
	        public boolean onLongClick(View arg0) {
	            mAutoIncrement = true;
	            mRepeatHandler.post(new RepeatUpdater());
	            return true;
	        }
	    });
			
		mImageViewRight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ( (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoIncrement) {
                	mAutoIncrement = false;
                }
                return false;
            }
        });
		
		mImageViewFastRight.setOnClickListener(new View.OnClickListener() {
			@Override	
			public void onClick(View v) {
				mCount += 10;
				if(mCount > mMax){
					mCount = mMax;
				}
				updateCount();
			}
		});
	}
	
	void setupBubbles(View rootView){
		mImageViewBubble30m = (ImageView)rootView.findViewById(R.id.iv_cycle_30m);
		mImageViewBubble1h = (ImageView)rootView.findViewById(R.id.iv_cycle_1h);
		mImageViewBubble2h = (ImageView)rootView.findViewById(R.id.iv_cycle_2h);
		mImageViewBubble3h = (ImageView)rootView.findViewById(R.id.iv_cycle_3h);
		mImageViewBubble5h = (ImageView)rootView.findViewById(R.id.iv_cycle_5h);
		mImageViewBubble10h = (ImageView)rootView.findViewById(R.id.iv_cycle_10h);
		mImageViewBubble1d = (ImageView)rootView.findViewById(R.id.iv_cycle_1d);
		mImageViewBubbleMore = (ImageView)rootView.findViewById(R.id.iv_cycle_more);
		
		mTextViewBubble30m = (TextView)rootView.findViewById(R.id.tv_cycle_30m);
		mTextViewBubble1h = (TextView)rootView.findViewById(R.id.tv_cycle_1h);
		mTextViewBubble2h = (TextView)rootView.findViewById(R.id.tv_cycle_2h);
		mTextViewBubble3h = (TextView)rootView.findViewById(R.id.tv_cycle_3h);
		mTextViewBubble5h = (TextView)rootView.findViewById(R.id.tv_cycle_5h);
		mTextViewBubble10h = (TextView)rootView.findViewById(R.id.tv_cycle_10h);
		mTextViewBubble1d = (TextView)rootView.findViewById(R.id.tv_cycle_1d);
		mImageViewBubbleMoreIcon = (ImageView)rootView.findViewById(R.id.iv_cycle_more_icon);
		
		mImageViewBubble30m.setOnClickListener(new View.OnClickListener() {
			@Override	
			public void onClick(View v) {
				selectBubble(0);
			}
		});
		
		mImageViewBubble1h.setOnClickListener(new View.OnClickListener() {
			@Override	
			public void onClick(View v) {
				selectBubble(1);
			}
		});
		
		mImageViewBubble2h.setOnClickListener(new View.OnClickListener() {
			@Override	
			public void onClick(View v) {
				selectBubble(2);
			}
		});
		
		mImageViewBubble3h.setOnClickListener(new View.OnClickListener() {
			@Override	
			public void onClick(View v) {
				selectBubble(3);
			}
		});
		
		mImageViewBubble5h.setOnClickListener(new View.OnClickListener() {
			@Override	
			public void onClick(View v) {
				selectBubble(4);
			}
		});
		
		mImageViewBubble10h.setOnClickListener(new View.OnClickListener() {
			@Override	
			public void onClick(View v) {
				selectBubble(5);
			}
		});
		
		mImageViewBubble1d.setOnClickListener(new View.OnClickListener() {
			@Override	
			public void onClick(View v) {
				selectBubble(6);
			}
		});
		
		mImageViewBubbleMore.setOnClickListener(new View.OnClickListener() {
			@Override	
			public void onClick(View v) {
				selectBubble(7);
			}
		});
		
	}
	
	/**
	 * Only exact preset values match a bubble. A value such as 45 or 240 falls to the custom
	 * bubble 7, which keeps that count and shows the arrows.
	 */
	void selectBubbleFromCount(int count){
		if(count == 30){
			selectBubble(0);
		}
		else if(count == 60){
			selectBubble(1);
		}
		else if(count == 120){
			selectBubble(2);
		}
		else if(count == 180){
			selectBubble(3);
		}
		else if(count == 300){
			selectBubble(4);
		}
		else if(count == 600){
			selectBubble(5);
		}
		else if(count == 1440){
			selectBubble(6);
		}
		else {
			selectBubble(7);
		}
	}
	
	/**
	 * Updates every bubble in one pass, so for any index from 0 to 7 exactly one is selected; its
	 * label turns white and the others turn dark gray. Indices 0 to 6 also set mCount to their
	 * preset (30, 60, 120, 180, 300, 600 or 1440) and refresh the text.
	 */
	void selectBubble(int index){
		if(index == 0){
			mImageViewBubble30m.setSelected(true);
			mTextViewBubble30m.setTextColor(Color.WHITE);
			mCount = 30;
			updateCount();
		}
		else{
			mImageViewBubble30m.setSelected(false);
			mTextViewBubble30m.setTextColor(Color.DKGRAY);
		}
		
		if(index == 1){
			mImageViewBubble1h.setSelected(true);
			mTextViewBubble1h.setTextColor(Color.WHITE);
			mCount = 60;
			updateCount();
		}
		else{
			mImageViewBubble1h.setSelected(false);
			mTextViewBubble1h.setTextColor(Color.DKGRAY);
		}
		
		if(index == 2){
			mImageViewBubble2h.setSelected(true);
			mTextViewBubble2h.setTextColor(Color.WHITE);
			mCount = 120;
			updateCount();
		}
		else{
			mImageViewBubble2h.setSelected(false);
			mTextViewBubble2h.setTextColor(Color.DKGRAY);
		}
		
		if(index == 3){
			mImageViewBubble3h.setSelected(true);
			mTextViewBubble3h.setTextColor(Color.WHITE);
			mCount = 180;
			updateCount();
		}
		else{
			mImageViewBubble3h.setSelected(false);
			mTextViewBubble3h.setTextColor(Color.DKGRAY);
		}
		
		if(index == 4){
			mImageViewBubble5h.setSelected(true);
			mTextViewBubble5h.setTextColor(Color.WHITE);
			mCount = 300;
			updateCount();
		}
		else{
			mImageViewBubble5h.setSelected(false);
			mTextViewBubble5h.setTextColor(Color.DKGRAY);
		}
		
		if(index == 5){
			mImageViewBubble10h.setSelected(true);
			mTextViewBubble10h.setTextColor(Color.WHITE);
			mCount = 600;
			updateCount();
		}
		else{
			mImageViewBubble10h.setSelected(false);
			mTextViewBubble10h.setTextColor(Color.DKGRAY);
		}
			
		if(index == 6){
			mImageViewBubble1d.setSelected(true);
			mTextViewBubble1d.setTextColor(Color.WHITE);
			mCount = 1440;
			updateCount();
		}
		else{
			mImageViewBubble1d.setSelected(false);
			mTextViewBubble1d.setTextColor(Color.DKGRAY);
		}
			
		// The custom bubble leaves mCount unchanged, enables the four arrows and animates them
		// back to translation 0. Every other index disables them and slides the left pair 500
		// pixels left and the right pair 500 pixels right, over 200 ms with deceleration.
		if(index == 7){
			mImageViewBubbleMore.setSelected(true);
			mImageViewBubbleMoreIcon.setSelected(true);
			
			mImageViewFastLeft.setEnabled(true);
			mImageViewLeft.setEnabled(true);
			mImageViewRight.setEnabled(true);
			mImageViewFastRight.setEnabled(true);
			AnimatorSet as = new AnimatorSet();
			ObjectAnimator a0 = ObjectAnimator.ofFloat(mImageViewFastLeft, "translationX", 0.0f);
			ObjectAnimator a1 = ObjectAnimator.ofFloat(mImageViewLeft, "translationX", 0.0f);
			ObjectAnimator a2 = ObjectAnimator.ofFloat(mImageViewRight, "translationX", 0.0f);
			ObjectAnimator a3 = ObjectAnimator.ofFloat(mImageViewFastRight, "translationX", 0.0f);
			as.playTogether(a0, a1, a2, a3);
		    as.setInterpolator(new DecelerateInterpolator());
		    as.setDuration(200);
		    as.start();
			updateCount();
		}
		else{
			mImageViewBubbleMore.setSelected(false);
			mImageViewBubbleMoreIcon.setSelected(false);

			mImageViewFastLeft.setEnabled(false);
			mImageViewLeft.setEnabled(false);
			mImageViewRight.setEnabled(false);
			mImageViewFastRight.setEnabled(false);
			AnimatorSet as = new AnimatorSet();
			ObjectAnimator a0 = ObjectAnimator.ofFloat(mImageViewFastLeft, "translationX", -500.0f);
			ObjectAnimator a1 = ObjectAnimator.ofFloat(mImageViewLeft, "translationX", -500.0f);
			ObjectAnimator a2 = ObjectAnimator.ofFloat(mImageViewRight, "translationX", 500.0f);
			ObjectAnimator a3 = ObjectAnimator.ofFloat(mImageViewFastRight, "translationX", 500.0f);
			as.playTogether(a0, a1, a2, a3);
		    as.setInterpolator(new DecelerateInterpolator());
		    as.setDuration(200);
		    as.start();
		}
			
	}
	
	/**
	 * String.format uses the default locale, so the digits follow the device's locale.
	 */
	void updateCount(){
		mTextViewCount.setText(String.format("%d", mCount));
	}
	
	/**
	 * Each tick performs one step and, while its flag is still set, schedules a fresh instance 50
	 * ms later, which is about 20 steps per second. Once the flag is cleared, the next tick does
	 * nothing and the chain stops. Increment is checked first, so if both flags were set only
	 * increments would run.
	 */
	class RepeatUpdater implements Runnable {
        public void run() {
            if (mAutoIncrement) {
                increment();
                mRepeatHandler.postDelayed(new RepeatUpdater(), 50);
            } else if (mAutoDecrement) {
                decrement();
                mRepeatHandler.postDelayed(new RepeatUpdater(), 50);
            }
        }
    }
}
