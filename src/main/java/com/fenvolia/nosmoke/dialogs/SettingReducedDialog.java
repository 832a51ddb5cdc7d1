/*
 * Builds a minute counter that the user steps between 1 and 60 with one-step and ten-step arrows;
 * the one-step arrows also repeat while held. init loads the stored reduced time, converts it to
 * minutes and shows it. Each change goes through updateCount to refresh the label, and
 * getReducedMinutes returns the count. Holding a one-step arrow sets a direction flag and starts a
 * chain of RepeatUpdater tasks on mRepeatHandler that steps every 50 ms until the touch listener
 * clears the flag on release.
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

public class SettingReducedDialog extends LinearLayout {

    TextView        mTextViewCount          = null;
    ImageView       mImageViewFastLeft      = null;
    ImageView       mImageViewLeft          = null;
    ImageView       mImageViewRight         = null;
    ImageView       mImageViewFastRight     = null;

    /**
     * Current value in minutes. The buttons keep it within mMin and mMax, but a loaded value
     * outside that range is shown as is until a button moves it. For example, 0 stays 0 under
     * decrement, while the left arrow turns it into 1.
     */
    int             mCount                  = 0;
    int             mMin                    = 1;
    int             mMax                    = 60;

    private LinearLayout    mLinearLayoutRoot       = null;
    private AdView          mAdView                 = null;
    private boolean         mIsAttached             = false;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, so the view
     * must be built on a thread with a looper, normally the UI thread.
     */
    private Handler         mRepeatHandler          = new Handler();
    private boolean         mAutoIncrement          = false;
    private boolean         mAutoDecrement          = false;


    public SettingReducedDialog(Context context) {
        super(context);
        init(context);
    }

    public SettingReducedDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettingReducedDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Called by the repeat loop; it clamps at mMax, so holding the right arrow at 60 keeps showing
     * 60.
     */
    public void increment() {
        mCount++;

        if(mCount > mMax) {
            mCount = mMax;
        }

        updateCount();
    }

    /**
     * Steps only while the count is above mMin, so holding the left arrow stops at 1.
     */
    public void decrement() {
        if(mCount > mMin) {
            mCount--;
        }

        updateCount();
    }

    private void setupLiteVersion(Context ctx) {
        String adId = getResources().getString(R.string.ad_unit_id);

        mAdView = new AdView(ctx);
        mAdView.setAdUnitId(adId);
        mAdView.setAdSize(AdSize.BANNER);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // The flag stops the view from being added twice if onAdLoaded fires again; index
                // getChildCount() places it after the last child.
                if (mIsAttached == false) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    int index = mLinearLayoutRoot.getChildCount();
                    mLinearLayoutRoot.addView(mAdView, index, params);
                    mIsAttached = true;
                }
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    void init(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout view = (LinearLayout)inflater.inflate(R.layout.setting_duration_dialog, this, true);

        mTextViewCount = (TextView)view.findViewById(R.id.tv_averagetime_count);
        mImageViewFastLeft = (ImageView)view.findViewById(R.id.iv_averagetime_left2);
        mImageViewLeft = (ImageView)view.findViewById(R.id.iv_averagetime_left);
        mImageViewRight = (ImageView)view.findViewById(R.id.iv_averagetime_right);
        mImageViewFastRight = (ImageView)view.findViewById(R.id.iv_averagetime_right2);

        initCountControllers();

        long reducedTime = PreferenceManager.getInstance().getReducedTime();
        // stored in milliseconds, shown in minutes
        mCount = (int)(reducedTime/60000L);
        updateCount();
    }

    void initCountControllers() {
        mImageViewFastLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ten-step jump is clamped at the bottom: from 5 it reaches -5 and is raised
                // to 1.
                mCount -= 10;

                if(mCount < mMin) {
                    mCount = mMin;
                }

                updateCount();
            }
        });

        mImageViewLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCount--;

                if(mCount < mMin) {
                    mCount = mMin;
                }

                updateCount();
            }
        });

        mImageViewLeft.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                mAutoDecrement = true;
                mRepeatHandler.post(new RepeatUpdater());
                // Returning true keeps the click listener from firing when the press ends, so no
                // extra single step follows a long press.
                return true;
            }
        });

        mImageViewLeft.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // This only clears the flag; the pending RepeatUpdater sees it false on its next
                // run and stops reposting. Returning false leaves the event to the view, so click
                // and long-click detection still work.
                if( (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoDecrement){
                    mAutoDecrement = false;
                }

                return false;
            }
        });

        mImageViewRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCount++;

                if(mCount > mMax) {
                    mCount = mMax;
                }

                updateCount();
            }
        });

        mImageViewRight.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                mAutoIncrement = true;
                mRepeatHandler.post(new RepeatUpdater());
                return true;
            }
        });

        mImageViewRight.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if( (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mAutoIncrement){
                    mAutoIncrement = false;
                }

                return false;
            }
        });

        mImageViewFastRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // From 55 this reaches 65 and is cut to 60.
                mCount += 10;

                if(mCount > mMax) {
                    mCount = mMax;
                }

                updateCount();
            }
        });
    }

    public int getReducedMinutes() {
        return mCount;
    }

    void updateCount() {
        String text = String.format("%d", mCount);
        mTextViewCount.setText(text);
    }

    /**
     * Each run makes one step and, while its flag holds, posts a fresh instance 50 ms later, so a
     * hold moves about 20 minutes per second. Going from 1 to 60 takes 59 steps, close to 3 s.
     */
    class RepeatUpdater implements Runnable {
        public void run() {
            if( mAutoIncrement ) {
                increment();
                mRepeatHandler.postDelayed( new RepeatUpdater(), 50 );
            } else if( mAutoDecrement ) {
                decrement();
                mRepeatHandler.postDelayed( new RepeatUpdater(), 50 );
            }
        }
    }
}
