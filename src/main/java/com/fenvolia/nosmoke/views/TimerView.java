/*
 * Shows an elapsed duration as zero-padded year, day, hour, minute and second fields from an
 * inflated layout. init removes the year and day groups so that short durations show only hours,
 * minutes and seconds. setTimeMillis splits the milliseconds into units and re-adds the day group
 * when days or years are nonzero, and the year group when years are nonzero. Both groups are
 * inserted at the front, so the row reads years, days, hours. mIsVisibleYears and mIsVisibleDays
 * record which groups are currently attached. The mYears to mSeconds fields cache the last shown
 * values so that only changed fields are rewritten.
 */
package com.fenvolia.nosmoke.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolia.nosmoke.R;

public class TimerView extends LinearLayout {
    private static final String DEFAULT_NUMERIC = "00";
    private static final float DEFAULT_TEXT_SIZE = 25;

	LinearLayout mLinearLayoutTimes = null;
	LinearLayout mLinearLayoutYears = null;
    LinearLayout mLinearLayoutYearsDivider = null;
	LinearLayout mLinearLayoutDays = null;
    LinearLayout mLinearLayoutDaysDivider = null;
	boolean mIsVisibleYears = false;
	boolean mIsVisibleDays = false;

	TextView mTextViewYears = null;
    TextView mTextViewDays = null;
    TextView mTextViewHours = null;
    TextView mTextViewMinutes = null;
    TextView mTextViewSeconds = null;
    TextView mTextViewCigs = null;

    long mYears = 0;
    long mDays = 0;
    long mHours = 0;
    long mMinutes = 0;
    long mSeconds = 0;

    public TimerView(Context context) {
        super(context);
        init(context);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    void init(Context context)
    {
    	LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout params are set here before addView, and the
        // content fills this view.
        View subView = inflater.inflate(R.layout.main_timer, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        subView.setLayoutParams(layoutParams);
        addView(subView);

        mLinearLayoutTimes = (LinearLayout)subView.findViewById(R.id.ll_times);
        mLinearLayoutYears = (LinearLayout)subView.findViewById(R.id.ll_years);
        mLinearLayoutYearsDivider = (LinearLayout)subView.findViewById(R.id.ll_years_divider);
        mLinearLayoutDays = (LinearLayout)subView.findViewById(R.id.ll_days);
        mLinearLayoutDaysDivider = (LinearLayout)subView.findViewById(R.id.ll_days_divider);

        mTextViewYears = (TextView)subView.findViewById(R.id.textViewYears);
        mTextViewDays = (TextView)subView.findViewById(R.id.textViewDays);
        mTextViewHours = (TextView)subView.findViewById(R.id.textViewHours);
        mTextViewMinutes = (TextView)subView.findViewById(R.id.textViewMinutes);
        mTextViewSeconds = (TextView)subView.findViewById(R.id.textViewSeconds);

        // Once removed, a group may be re-added only while its visibility flag is false, because
        // adding a view that still has a parent throws.
        mLinearLayoutTimes.removeView(mLinearLayoutYearsDivider);
        mLinearLayoutTimes.removeView(mLinearLayoutYears);
        mLinearLayoutTimes.removeView(mLinearLayoutDaysDivider);
        mLinearLayoutTimes.removeView(mLinearLayoutDays);
    }

    public void setTimeMillis(long millis)
    {
        // Years are a fixed 365 days (31536000000 ms). For example, 90061000 ms gives 0 years, 1
        // day, 1 hour, 1 minute and 1 second.
        long year = (millis / 31536000000L);
        long rest = millis % 31536000000L;
        long day = rest / 86400000L;
        rest = rest % 86400000L;
        long hour = rest / 3600000L;
        rest = rest % 3600000L;
        long minute = rest / 60000L;
        rest = rest % 60000L;
        long second = rest / 1000;


        // day
        if(day > 0) {
            if(!mIsVisibleDays){
                // The divider goes in at index 0 first, then the day group ahead of it, so the
                // order is days, divider, then the hours.
                mLinearLayoutTimes.addView(mLinearLayoutDaysDivider, 0);
                mLinearLayoutTimes.addView(mLinearLayoutDays, 0);
                mIsVisibleDays = true;
            }
        } else {
            // With zero days but years still shown (for example, exactly one year), the day group
            // stays and keeps the row continuous.
            if(mIsVisibleDays && !mIsVisibleYears) {
                mLinearLayoutTimes.removeView(mLinearLayoutDaysDivider);
                mLinearLayoutTimes.removeView(mLinearLayoutDays);
                mIsVisibleDays = false;
            } else if (millis < 86400000L && mIsVisibleDays) {
                mLinearLayoutTimes.removeView(mLinearLayoutDaysDivider);
                mLinearLayoutTimes.removeView(mLinearLayoutDays);
                mIsVisibleDays = false;
            }
        }

        // year
        if(year > 0){
            // Days are forced visible before years, so the year group is never shown without the
            // day group after it.
            if(!mIsVisibleDays){
                mLinearLayoutTimes.addView(mLinearLayoutDaysDivider,0);
                mLinearLayoutTimes.addView(mLinearLayoutDays,0);
                mIsVisibleDays = true;
            }
            if(!mIsVisibleYears){
                // Inserted at index 0 after the days, so the years lead the row.
                mLinearLayoutTimes.addView(mLinearLayoutYearsDivider,0);
                mLinearLayoutTimes.addView(mLinearLayoutYears,0);
                mIsVisibleYears = true;
            }
        } else {
            if(mIsVisibleYears){
                mLinearLayoutTimes.removeView(mLinearLayoutYearsDivider);
                mLinearLayoutTimes.removeView(mLinearLayoutYears);
                mIsVisibleYears = false;
            }
        }

        // Hidden groups are skipped and keep their old cached value until they are shown again.
        if(mYears != year&& mIsVisibleYears) {
            String text = String.format("%02d",year);
            mTextViewYears.setText(text);
            mYears = year;
        }
        if(mDays != day&& mIsVisibleDays) {
            String text = String.format("%02d",day);
            mTextViewDays.setText(text);
            mDays = day;
        }
        // The cached fields start at 0, so a zero unit on the first call leaves whatever text the
        // layout already holds.
        if(mHours != hour) {
            String text = String.format("%02d",hour);
            mTextViewHours.setText(text);
            mHours = hour;
        }
        if(mMinutes != minute) {
            String text = String.format("%02d",minute);
            mTextViewMinutes.setText(text);
            mMinutes = minute;
        }
        if(mSeconds != second) {
            String text = String.format("%02d",second);
            mTextViewSeconds.setText(text);
            mSeconds = second;
        }
    }
}
