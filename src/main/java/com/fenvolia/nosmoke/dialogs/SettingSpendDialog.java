/*
 * A number picker for the daily spend value, built as a LinearLayout from an inflated layout. The
 * layout has a count label and four arrow buttons: the inner arrows step by 1 and the outer ones
 * by 10. init finds the views, attaches the button listeners and then shows the day spend read
 * from PreferenceManager. Holding an inner arrow sets a direction flag and starts a Handler loop
 * of RepeatUpdater steps, which increment() or decrement() run, until a touch-up or cancel clears
 * the flag. Every change goes through updateCount, and callers read the result with getDaySpend.
 */
package com.fenvolia.nosmoke.dialogs;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenvolia.nosmoke.PreferenceManager;
import com.fenvolia.nosmoke.R;

public class SettingSpendDialog extends LinearLayout {
	
	TextView	mTextViewCount = null;
	ImageView	mImageViewFastLeft = null;
	ImageView	mImageViewLeft = null;
	ImageView	mImageViewRight = null;
	ImageView 	mImageViewFastRight = null;
	
	/**
	 * The value being edited. The buttons keep it within mMin..mMax (1 to 100), but the value
	 * loaded in init is shown as stored, without clamping.
	 */
	int	mCount = 0;
	int mMin = 1;
	int mMax = 100;
	
	private LinearLayout mLinearLayoutRoot = null;
	private AdView mAdView = null; 
	
	/**
	 * Set once the banner has been added to the layout, so that a later onAdLoaded does not add it
	 * again.
	 */
	private boolean					mIsAttached = false;
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the view, so repeat
	 * steps run on the same thread as the touch listeners that start and stop them.
	 */
	private Handler					mRepeatHandler = new Handler();
	/**
	 * Direction flags read by RepeatUpdater on every step; a long press sets one, and touch-up or
	 * cancel on the same arrow clears it.
	 */
	private boolean					mAutoIncrement = false;
	private boolean					mAutoDecrement = false;

    public SettingSpendDialog(Context context) {
        super(context);
        init(context);
    }

    public SettingSpendDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettingSpendDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    /**
     * Raises and then clamps, so a count already above mMax falls back to mMax, and 100 stays 100.
     */
    public void increment() {    	
    	mCount++;
    	if(mCount > mMax)
    		mCount = mMax;
    	
    	updateCount();
    }
    
    /**
     * Lowers only while above mMin, so a count at or below the minimum is left as it is rather
     * than raised.
     */
    public void decrement() {
    	if(mCount > mMin)
    		mCount--;
    	
    	updateCount();
    }
    
    private void setupLiteVersion(Context context) {
    	mAdView = new AdView(context);
    	mAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
    	mAdView.setAdSize(AdSize.BANNER);
    	mAdView.setAdListener(new AdListener() {
    		@Override
    		public void onAdLoaded() {
    			super.onAdLoaded();

    			// onAdLoaded can run again when the banner refreshes; adding a view that already
    			// has a parent would throw, so later loads return here.
    			if(mIsAttached == true)
    				return;

    			LinearLayout.LayoutParams  adLayoutParams = new LinearLayout.LayoutParams(
    					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    			// Inserting at the current child count places the banner after every existing
    			// child.
    			int index = mLinearLayoutRoot.getChildCount();
    			mLinearLayoutRoot.addView(mAdView, index, adLayoutParams);

    			mIsAttached = true;
    		}
    	});

    	AdRequest adRequest = new AdRequest.Builder().build();
    	mAdView.loadAd(adRequest);
    }
    
    void init(Context context) {
    	String infService = Context.LAYOUT_INFLATER_SERVICE;
    	LayoutInflater li = (LayoutInflater)context.getSystemService(infService);
    	
    	int resource = R.layout.setting_spend_dialog;
    	// With attachToRoot true, inflate returns this view, so the lookups below search the
    	// inflated children.
    	LinearLayout root = (LinearLayout)li.inflate(resource, this, true);
        
		mTextViewCount = (TextView)root.findViewById(R.id.tv_dayspend_count);
		mImageViewFastLeft = (ImageView)root.findViewById(R.id.iv_dayspend_left2);
		mImageViewLeft = (ImageView)root.findViewById(R.id.iv_dayspend_left);
		mImageViewRight = (ImageView)root.findViewById(R.id.iv_dayspend_right);
		mImageViewFastRight = (ImageView)root.findViewById(R.id.iv_dayspend_right2);
		initCountControllers();
		
		// Load stored day spend value
		int daySpend = PreferenceManager.getInstance().getDaySpend();
		// A stored value outside 1..100 is displayed until the first button press moves it back
		// into range.
		mCount = daySpend;
		updateCount();
    }
    
    void initCountControllers() {
		mImageViewFastLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fast left clamps at the minimum: from 5, 5 - 10 = -5, which becomes 1.
				mCount = mCount - 10;
				if(mCount < mMin)
					mCount = mMin;
				
				updateCount();
			}
		});
		
		mImageViewLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCount--;
				if(mCount < mMin)
					mCount = mMin;
				
				updateCount();
			}
		});
		
		// on long click listener for left button
		mImageViewLeft.setOnLongClickListener(new OnLongClickListener() {
		    @Override
		    public boolean onLongClick(View arg0) {
		      mAutoDecrement = true;
		      // Starts the repeat chain; each RepeatUpdater posts the next one for as long as the
		      // flag stays set.
		      mRepeatHandler.post( new RepeatUpdater() );
		      // Returning true consumes the long press, so no click follows on release.
		      return true;
		    }
		});
		// on touch listener for left button
		mImageViewLeft.setOnTouchListener( new OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		         if( (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoDecrement ) {
		            mAutoDecrement = false;
		         }
		         // Returning false leaves the event to the view, so its own click and long-click
		         // detection still run.
		         return false;
		    }
		});
		
		mImageViewRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCount++;
				if(mCount > mMax)
					mCount = mMax;
				
				updateCount();
			}
		});

		// on long click listener for right button
		mImageViewRight.setOnLongClickListener(new OnLongClickListener() {
		    @Override
		    public boolean onLongClick(View arg0) {
		      mAutoIncrement = true;
		      mRepeatHandler.post( new RepeatUpdater() );
		      return true;
		    }
		});

		// on touch listener for right button
		mImageViewRight.setOnTouchListener( new OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        if( (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoIncrement ) {
		            mAutoIncrement = false;
		        }
		        return false;
		    }
		});
		
		mImageViewFastRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fast right clamps at the maximum: from 95, 95 + 10 = 105, which becomes 100.
				mCount = mCount + 10;
				if(mCount > mMax)
					mCount = mMax;
				
				updateCount();
			}
		});
    }
    
    /**
     * Returns the current on-screen value; this class does not write it back to PreferenceManager.
     */
    public int getDaySpend() {
    	return mCount;
    }
    
    /**
     * Each run steps once and schedules a new updater 50 ms later, about 20 steps per second, so
     * holding right from 1 reaches 100 after 99 steps, roughly 5 seconds. Increment is checked
     * first. Once both flags are false, run posts nothing and the chain ends.
     */
    class RepeatUpdater implements Runnable {
        @Override
        public void run() {
            if( mAutoIncrement ){
                increment();
                mRepeatHandler.postDelayed(new RepeatUpdater(), 50 );
            } else if( mAutoDecrement ){
                decrement();
                mRepeatHandler.postDelayed(new RepeatUpdater(), 50 );
            }
        }
    }

    void updateCount() {
    	// "%d" formats with the default locale, so the digits follow the device's number
    	// formatting.
    	String text = String.format("%d", mCount);
    	mTextViewCount.setText(text);
    }
}
