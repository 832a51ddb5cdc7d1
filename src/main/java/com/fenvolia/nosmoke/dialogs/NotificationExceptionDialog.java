/*
 * Lets the user pick a start and a stop time for a notification exception window, and shows each
 * time in 12-hour form. Construction inflates the layout into this view and fills the four hour
 * and minute fields from the PreferenceManager singleton. It then makes the two rows open radial
 * time pickers and renders both times. Each picker reports back through updateStartTime or
 * updateStopTime, which store the new values and refresh the text together, so the getters return
 * the last loaded or picked time. Nothing here writes to preferences; persisting is left to
 * whoever reads the getters.
 */
package com.fenvolia.nosmoke.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.codetroopers.betterpickers.radialtimepicker.RadialTimePickerDialog;
import com.fenvolia.nosmoke.MainActivity;
import com.fenvolia.nosmoke.PreferenceManager;
import com.fenvolia.nosmoke.R;

public class NotificationExceptionDialog extends LinearLayout {

    LinearLayout mLinearLayoutStartTime = null;
    TextView mTextViewStartTime = null;
    TextView mTextViewStartAMPM = null;

    LinearLayout mLinearLayoutStopTime = null;
    TextView mTextViewStopTime = null;
    TextView mTextViewStopAMPM = null;

    int mStartHours = 0;
    int mStartMinutes = 0;
    int mStopHours = 0;
    int mStopMinutes = 0;

    /**
     * Field initializers run after the LinearLayout super constructor and before each constructor
     * body, so these strings are ready when init first calls the update methods.
     */
    String mStringAM = getResources().getString(R.string.am);
    String mStringPM = getResources().getString(R.string.pm);
    String mStringOK = getResources().getString(R.string.ok);

    public NotificationExceptionDialog(Context context) {
        super(context);
        init(context);
    }

    public NotificationExceptionDialog(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context);
    }

    public NotificationExceptionDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    /**
     * Hours are kept in 24-hour form, as the picker's hourOfDay delivers them; the AM/PM
     * conversion only changes the displayed text, never the stored fields.
     */
    public int getExceptionStartHours()
    {
        return mStartHours;
    }

    public int getExceptionStartMinutes()
    {
        return mStartMinutes;
    }

    public int getExceptionStopHours()
    {
        return mStopHours;
    }

    public int getExceptionStopMinutes()
    {
        return mStopMinutes;
    }

    /**
     * Overwrites all four time fields from the PreferenceManager singleton; without this call the
     * first render would show 12:00 AM for both times, because the fields start at zero.
     */
    void loadPreferences()
    {
        mStartHours = PreferenceManager.getInstance().getNotificationExceptionStartHour();
        mStartMinutes = PreferenceManager.getInstance().getNotificationExceptionStartMinute();
        mStopHours = PreferenceManager.getInstance().getNotificationExceptionStopHour();
        mStopMinutes = PreferenceManager.getInstance().getNotificationExceptionStopMinute();

    }

    void init(Context context)
    {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;
        li = (LayoutInflater)context.getSystemService(infService);
        // With attachToRoot true, inflate adds the layout's views under this view and returns this
        // view itself, which is why the cast to LinearLayout holds.
        LinearLayout someThing = (LinearLayout)li.inflate(R.layout.notification_exception_dialog, this, true);

        // Order matters: preferences must load before the update calls so they render saved
        // values, and setupLayout must find the TextViews before the update methods write to them.
        loadPreferences();
        setupLayout(someThing);
        updateStartTime(mStartHours, mStartMinutes);
        updateStopTime(mStopHours, mStopMinutes);
    }

    void setupLayout(View view)
    {
        mLinearLayoutStartTime = (LinearLayout) view.findViewById(R.id.ll_exception_start);
        mTextViewStartTime = (TextView) view.findViewById(R.id.tv_exception_start_time);
        mTextViewStartAMPM = (TextView) view.findViewById(R.id.tv_exception_start_ampm);

        // Each tap builds a fresh picker seeded with the currently stored start time, so reopening
        // it shows the last choice.
        mLinearLayoutStartTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RadialTimePickerDialog timePickerDialog =
                        RadialTimePickerDialog.newInstance(new RadialTimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute) {
                                // Going through updateStartTime keeps the stored fields and the
                                // visible text in step.
                                updateStartTime(hourOfDay, minute);

                            }
                        }, mStartHours, mStartMinutes, false);
                timePickerDialog.setThemeCustom(R.style.WorkoutTimePickerDialog);
                timePickerDialog.setDoneText(mStringOK);
                // The picker is shown on the fragment manager of the activity from
                // MainActivity.getActivity(), not on this view's context, so a tap relies on that
                // activity being available.
                timePickerDialog.show(MainActivity.getActivity().getSupportFragmentManager(), "WorkoutTimePickerDialog");
            }
        });

        mLinearLayoutStopTime = (LinearLayout) view.findViewById(R.id.ll_exception_stop);
        mTextViewStopTime = (TextView) view.findViewById(R.id.tv_exception_stop_time);
        mTextViewStopAMPM = (TextView) view.findViewById(R.id.tv_exception_stop_ampm);

        mLinearLayoutStopTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadialTimePickerDialog timePickerDialog =
                        RadialTimePickerDialog.newInstance(new RadialTimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute) {
                                updateStopTime(hourOfDay, minute);

                            }
                        }, mStopHours, mStopMinutes, false);
                timePickerDialog.setThemeCustom(R.style.WorkoutTimePickerDialog);
                timePickerDialog.setDoneText(mStringOK);
                timePickerDialog.show(MainActivity.getActivity().getSupportFragmentManager(), "WorkoutTimePickerDialog");
            }
        });
    }

    /**
     * Converts 24-hour input to 12-hour text: hour 0 shows as 12 AM, 12 stays 12 PM, and 13 to 23
     * drop 12 and take PM. For example, 0:05 shows 12:05 AM, 12:30 shows 12:30 PM and 18:07 shows
     * 06:07 PM.
     */
    void updateStartTime(int hours, int minutes)
    {
        mStartHours = hours;
        mStartMinutes = minutes;
        String ampm = mStringAM;
        int hour = mStartHours;
        if( mStartHours == 12)
            ampm = mStringPM;

        if( mStartHours > 12)
        {
            hour = mStartHours - 12;
            ampm = mStringPM;
        }
        if( mStartHours == 0)
            hour = 12;

        // %02d pads both parts to two digits, so hour 9 and minute 5 show as 09:05.
        String timeText = String.format("%02d:%02d", hour, mStartMinutes);

        mTextViewStartAMPM.setText(ampm);
        mTextViewStartTime.setText(timeText);
    }

    /**
     * Same rule as updateStartTime, applied to the stop fields and views; for example, 23:59 shows
     * 11:59 PM. A change to the 12-hour rule has to be made in both methods.
     */
    void updateStopTime(int hours, int minutes)
    {
        mStopHours = hours;
        mStopMinutes = minutes;

        String ampm = mStringAM;
        int hour = mStopHours;
        if( mStopHours == 12)
            ampm = mStringPM;

        if( mStopHours > 12)
        {
            hour = mStopHours - 12;
            ampm = mStringPM;
        }
        if( mStopHours == 0)
            hour = 12;


        String timeText = String.format("%02d:%02d", hour, mStopMinutes);

        mTextViewStopAMPM.setText(ampm);
        mTextViewStopTime.setText(timeText);

    }


}
