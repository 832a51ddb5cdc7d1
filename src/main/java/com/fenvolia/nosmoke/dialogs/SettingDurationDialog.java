/*
 * Lets the user step an average-time count within mMin and mMax (1 to 10) in an inflated stepper
 * panel. The count starts from the PreferenceManager value and is read back through
 * getAverageTime. Every button handler and the repeat loop change mCount, clamp it to the range,
 * then call updateCount to refresh the label. Long-pressing a single-step button raises a
 * direction flag and starts RepeatUpdater on mRepeatHandler, which keeps stepping every 50 ms
 * until the touch listener sees the finger lift and clears the flag. The panel reads the
 * preference but writes nothing back.
 */
package com.fenvolia.nosmoke.dialogs;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenvolia.nosmoke.PreferenceManager;
import com.fenvolia.nosmoke.R;

public class SettingDurationDialog extends LinearLayout {

    TextView mTextViewCount = null;
    ImageView mImageViewFastLeft = null;
    ImageView mImageViewLeft = null;
    ImageView mImageViewRight = null;
    ImageView mImageViewFastRight = null;

    /**
     * Taken as stored when init loads it; clamping happens only when a button or the repeat loop
     * changes it.
     */
    int mCount = 0;
    /**
     * Inclusive bounds used by every step. With 1 and 10, a count of 7 plus the fast step gives
     * 17, which is clamped to 10.
     */
    int mMin = 1;
    int mMax = 10;

    private LinearLayout mLinearLayoutRoot = null;
    private AdView mAdView = null;
    /**
     * Set once the ad view has been added, so a later onAdLoaded does not add it a second time.
     */
    private boolean mIsAttached = false;

    /**
     * All three constructors call init, so the panel is set up whether it is built in code or
     * inflated from XML. Field initializers such as mRepeatHandler have already run by then,
     * because they execute right after the super call.
     */
    public SettingDurationDialog(Context context) {
        super(context);
        init(context);
    }

    public SettingDurationDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SettingDurationDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Steps up once and clamps to mMax. A held button at 10 keeps redisplaying 10 until release.
     */
    public void increment() {
        mCount++;
        if (mCount > mMax) {
            mCount = mMax;
        }
        updateCount();
    }

    /**
     * Steps down only while above mMin, so the value stops at 1 instead of being clamped
     * afterward. The label is refreshed either way.
     */
    public void decrement() {
        if (mCount > mMin) {
            mCount--;
        }
        updateCount();
    }

    /**
     * Creates a banner AdView and requests an ad. On the first successful load, the view is
     * appended at full width after the root layout's existing children.
     */
    private void setupLiteVersion(Context context) {
        mAdView = new AdView(context);
        mAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (!mIsAttached) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int pos = mLinearLayoutRoot.getChildCount();
                    mLinearLayoutRoot.addView(mAdView, pos, lp);
                    mIsAttached = true;
                }
            }
        });
        AdRequest request = new AdRequest.Builder().build();
        mAdView.loadAd(request);
    }

    void init(Context context) {
        String name = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(name);
        // With attachToRoot true, inflate returns this panel itself, so ll is this and the lookups
        // below search the inflated children.
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.setting_duration_dialog, this, true);

        mTextViewCount = (TextView) ll.findViewById(R.id.tv_averagetime_count);
        mImageViewFastLeft = (ImageView) ll.findViewById(R.id.iv_averagetime_left2);
        mImageViewLeft = (ImageView) ll.findViewById(R.id.iv_averagetime_left);
        mImageViewRight = (ImageView) ll.findViewById(R.id.iv_averagetime_right);
        mImageViewFastRight = (ImageView) ll.findViewById(R.id.iv_averagetime_right2);

        // Listeners are wired before the stored value is loaded. The view lookups must come first
        // because updateCount writes to mTextViewCount.
        initCountControllers();

        int averageTime = PreferenceManager.getInstance().getAverageTime();
        mCount = averageTime;
        updateCount();
    }

    void initCountControllers() {
        mImageViewFastLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast step down by 10, then clamped: 7 becomes -3 and then 1.
                mCount -= 10;
                if (mCount < mMin) {
                    mCount = mMin;
                }
                updateCount();
            }
        });

        mImageViewLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCount--;
                if (mCount < mMin) {
                    mCount = mMin;
                }
                updateCount();
            }
        });
        mImageViewLeft.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Starts the repeat loop. Returning true keeps the normal click from firing when
                // the press ends.
                mAutoDecrement = true;
                // Each long press posts a fresh RepeatUpdater, which runs on the thread that
                // created mRepeatHandler and reposts itself while mAutoDecrement stays true.
                mRepeatHandler.post(new RepeatUpdater());
                return true;
            }
        });
        mImageViewLeft.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The loop stops only on release or cancel. This returns false so the click and
                // long-click handling still run.
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                        && mAutoDecrement) {
                    mAutoDecrement = false;
                }
                return false;
            }
        });

        mImageViewRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCount++;
                if (mCount > mMax) {
                    mCount = mMax;
                }
                updateCount();
            }
        });
        mImageViewRight.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Mirrors the left button: raising mAutoIncrement makes RepeatUpdater call
                // increment every 50 ms.
                mAutoIncrement = true;
                mRepeatHandler.post(new RepeatUpdater());
                return true;
            }
        });
        mImageViewRight.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                        && mAutoIncrement) {
                        // Clearing the flag ends the loop at its next run, since RepeatUpdater
                        // reposts only while a flag is set.
                        mAutoIncrement = false;
                }
                return false;
            }
        });

        mImageViewFastRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast step up by 10, then clamped: 4 becomes 14 and then 10.
                mCount += 10;
                if (mCount > mMax) {
                    mCount = mMax;
                }
                updateCount();
            }
        });
    }

    /**
     * Direction flags read by RepeatUpdater. If both are set, increment wins.
     */
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;
    /**
     * Created with no Looper argument, so its callbacks run on the thread that built the panel,
     * and that thread must have a Looper.
     */
    private Handler mRepeatHandler = new Handler();

    class RepeatUpdater implements Runnable {
        /**
         * One tick steps in the active direction and schedules the next tick 50 ms later, about 20
         * steps per second. With neither flag set it returns without reposting, which ends the
         * chain.
         */
        public void run() {
            if (mAutoIncrement) {
                increment();
                mRepeatHandler.postDelayed(
                        new RepeatUpdater(), 50);
            } else if (mAutoDecrement) {
                decrement();
                mRepeatHandler.postDelayed(
                        new RepeatUpdater(), 50);
            }
        }
    }

    public int getAverageTime() {
        return mCount;
    }

    void updateCount() {
        // String.format without a Locale formats the digits using the default locale.
        String str = String.format("%d", mCount);
        mTextViewCount.setText(str);
    }
}
