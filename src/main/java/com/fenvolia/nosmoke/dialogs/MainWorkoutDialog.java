/*
 * Builds a form for entering one workout session: a time of day, an exercise type picked from five
 * stored names, a length in minutes, a memo, and a randomly chosen workout message. init inflates
 * the layout and wires every section only after loadStrings and loadPreferences have filled the
 * labels, the name list and the last-used values, so the form opens with the previous type, length
 * and memo. Callers can overwrite the fields from a Smoking record with setSmokingInfo and read
 * them back through getCalendar, getExerciseName, getExerciseNameIndex, getExerciseTime and
 * getMemo. The minute count mCount is shared by the four preset bubbles, the arrow buttons and a
 * Handler-driven repeat for long presses; each of them writes mCount and redraws it through
 * updateCount.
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class MainWorkoutDialog extends LinearLayout {

    LinearLayout mLinearLayoutRoot = null;

    LinearLayout mLinearLayoutTime = null;

    TextView mTextViewAMPM = null;

    TextView mTextViewTime = null;

    LinearLayout mLinearLayoutType = null;

    TextView mTextViewWorkoutName = null;

    ImageView mImageViewEditName = null;

    LinearLayout mLinearLayoutExerciseTime = null;

    LinearLayout mLinearLayoutController = null;

    TextView mTextViewCount = null;

    ImageView mImageViewFastLeft = null;

    ImageView mImageViewLeft = null;

    ImageView mImageViewRight = null;

    ImageView mImageViewFastRight = null;

    ImageView  mImageViewBubble30 = null;

    ImageView  mImageViewBubble60 = null;
    ImageView  mImageViewBubble90 = null;
    ImageView  mImageViewBubbleMore = null;

    TextView mTextViewBubble30 = null;
    TextView mTextViewBubble60 = null;
    TextView mTextViewBubble90 = null;
    ImageView mImageViewBubbleMoreIcon = null;

    LinearLayout mLinearLayoutMemo = null;
    TextView mTextViewMemo = null;

    LinearLayout mLinearLayoutMessage = null;
    ImageView mImageViewMessageIcon = null;
    TextView mTextViewMessage = null;

    String mStringPrompt;
    String mStringEdit;
    String mStringYes;
    String mStringNo;
    String mStringAM;
    String mStringPM;
    String mStringOK;
    String mStringCancel;
    String mStringMemo;

    /**
     * Last hour (0-23) and minute given to updateTime; they also seed the time picker, so it opens
     * on the time shown.
     */
    int mHours = 0;
    int mMinutes = 0;

    /**
     * Names of the five exercise types, indexed 0 to 4 as in PreferenceManager, and the name of
     * the type currently chosen.
     */
    String mLastExerciseName;
    String mWorkoutName0;
    String mWorkoutName1;
    String mWorkoutName2;
    String mWorkoutName3;
    String mWorkoutName4;
    List<String> mListWorkoutNames = null;

    /**
     * Minute count shown in the controller; the arrow buttons and increment()/decrement() keep it
     * within mMin..mMax (1..990).
     */
    int mCount = 30;
    int mMin = 1;
    int mMax = 990;

    /**
     * Memo text the memo dialog opens with; it is loaded from preferences and replaced when the
     * dialog is confirmed or setMemo runs.
     */
    String mMemo = "";

    /**
     * Instance initializers run after the LinearLayout constructor returns, so getResources()
     * already works here; the array holds seven messages for generateMessage.
     */
    String[] mWorkoutMessages = {
            getResources().getString(R.string.workout_message1),
            getResources().getString(R.string.workout_message2),
            getResources().getString(R.string.workout_message3),
            getResources().getString(R.string.workout_message4),
            getResources().getString(R.string.workout_message5),
            getResources().getString(R.string.workout_message6),
            getResources().getString(R.string.workout_message7)
    };

    /**
     * Defaults only; loadPreferences overwrites both before init uses them.
     */
    int mLastWorkoutIndex = 0;
    int mLastExerciseTime = 30;

    Smoking mSmoking = null;

    /**
     * Starts at the moment the view is built; the time picker changes only its hour and minute,
     * while setSmokingInfo replaces the whole date and time.
     */
    Calendar mCalendar = Calendar.getInstance();

    public MainWorkoutDialog(Context context) {
        super(context);
        init(context);
    }

    public MainWorkoutDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainWorkoutDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Steps up by one and clamps at mMax, so a count of 990 stays 990; the long-press repeat calls
     * this every 50 ms.
     */
    public void increment(){
        mCount++;
        if (mCount > mMax){
            mCount = mMax;
        }
        updateCount();
    }

    /**
     * Steps down only while above mMin, so the count never drops below 1.
     */
    public void decrement(){
        if(mCount> mMin){
            mCount--;
        }
        updateCount();
    }

    AppCompatActivity mActivity = null;
    /**
     * Supplies the fragment manager for the time picker; while it is null the picker uses
     * MainActivity.getActivity() instead.
     */
    public void setActivity(AppCompatActivity activity){
        mActivity = activity;
    }

    /**
     * Updates both the field and the view, so a memo dialog opened afterwards starts with this
     * text.
     */
    private void setMemo(String memo){
        mMemo = memo;
        mTextViewMemo.setText(memo);
    }

    /**
     * Reads the shown text rather than mMemo; setMemo and the memo dialog's OK button set both to
     * the same value.
     */
    public String getMemo(){
        return mTextViewMemo.getText().toString();
    }

    /**
     * If the given name is empty, the stored name becomes the list entry at the matched position
     * instead. An empty string that matches no entry therefore becomes workout name 0.
     * mLastWorkoutIndex takes the matched position, so it matches the name shown.
     */
    public void setExerciseName(String name){
        mLastExerciseName = name;
        int pos = getPositionFromName(name);
        mLastWorkoutIndex = pos;
        updateWorkoutName(pos);

        if(mLastExerciseName.isEmpty()){
            mLastExerciseName = mListWorkoutNames.get(pos);
        }
    }

    /**
     * Returns the live instance, so a caller holding it also sees later changes made with the time
     * picker.
     */
    public Calendar getCalendar(){
        return mCalendar;
    }

    public void setSmokingInfo(Smoking smoking){
        mSmoking = smoking;

        // The stored text must match this pattern exactly, milliseconds included, or parse throws.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        try {
            Date dt = sdf.parse(smoking.getDateTime());
            mCalendar.setTime(dt);
            updateTime(mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE));
        } catch (Exception e) {
            e.printStackTrace();
        }

        setMemo(mSmoking.getMemo());

        // Needs the name list that init built through loadPreferences.
        setExerciseName(mSmoking.getExerciseName());

        setExerciseTime(mSmoking.getExerciseMinutes());
    }

    /**
     * The count is taken as given, with no clamping. 30, 60 or 90 select the matching bubble,
     * which writes the same value back; any other value, such as 45, selects the custom bubble,
     * which keeps 45 and brings the arrow buttons into view.
     */
    public void setExerciseTime(int count){
        mCount = count;
        updateCount();

        if(mCount == 30) {
            selectBubble(0);
        } else if (mCount == 60){
            selectBubble(1);
        } else if (mCount == 90){
            selectBubble(2);
        } else {
            selectBubble(3);
        }
    }

    /**
     * A position from 0 to 4 that names the same entry as getExerciseName after setExerciseName, a
     * pick from the type list, or a rename.
     */
    public int getExerciseNameIndex(){
        return mLastWorkoutIndex;
    }

    public String getExerciseName(){
        return mLastExerciseName;
    }

    public int getExerciseTime(){
        return mCount;
    }

    /**
     * Must run before updateTime, which uses mStringAM and mStringPM, and before any dialog that
     * uses these labels.
     */
    void loadStrings(){
        mStringPrompt = getResources().getString(R.string.exercise_prompt);
        mStringEdit = getResources().getString(R.string.exercise_edit);
        mStringYes = getResources().getString(R.string.yes);
        mStringNo = getResources().getString(R.string.no);
        mStringAM = getResources().getString(R.string.am);
        mStringPM = getResources().getString(R.string.pm);
        mStringOK = getResources().getString(R.string.ok);
        mStringCancel = getResources().getString(R.string.cancel);
        mStringMemo = getResources().getString(R.string.action_memo);
    }

    /**
     * The saved index is read first because the name lookup on the next lines depends on it;
     * makeWorkoutNames then needs all five names.
     */
    void loadPreferences(){
        mLastWorkoutIndex = PreferenceManager.getInstance().getLastExerciseType();
        mLastExerciseTime = PreferenceManager.getInstance().getLastExerciseTime();
        mWorkoutName0 = PreferenceManager.getInstance().getExerciseTypeName(0);
        mWorkoutName1 = PreferenceManager.getInstance().getExerciseTypeName(1);
        mWorkoutName2 = PreferenceManager.getInstance().getExerciseTypeName(2);
        mWorkoutName3 = PreferenceManager.getInstance().getExerciseTypeName(3);
        mWorkoutName4 = PreferenceManager.getInstance().getExerciseTypeName(4);
        mLastExerciseName = PreferenceManager.getInstance().getExerciseTypeName(mLastWorkoutIndex);
        makeWorkoutNames();
        mMemo = PreferenceManager.getInstance().getLastWorkoutMemo();
    }

    /**
     * Rebuilds the list so that position i holds name i; the type dialog's selected position is
     * then directly the index used with the preferences.
     */
    void makeWorkoutNames(){
        if(mListWorkoutNames != null){
            mListWorkoutNames.clear();
            mListWorkoutNames = null;
        }

        mListWorkoutNames = new ArrayList<String>();
        mListWorkoutNames.add(mWorkoutName0);
        mListWorkoutNames.add(mWorkoutName1);
        mListWorkoutNames.add(mWorkoutName2);
        mListWorkoutNames.add(mWorkoutName3);
        mListWorkoutNames.add(mWorkoutName4);
    }

    private AdView mAdView = null;
    private boolean mIsAttached = false;
    private void setupLiteVersion(Context context){
        mAdView = new AdView(context);
        mAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                if(mIsAttached == false){
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    int index = mLinearLayoutRoot.getChildCount();
                    mLinearLayoutRoot.addView(mAdView, index, params);
                    mIsAttached = true;
                }
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    void init(Context context){
        String inflateService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater)context.getSystemService(inflateService);
        // With attach set to true, inflate adds the layout's children to this view and returns
        // this view, so the lookups on l search those children.
        LinearLayout l =(LinearLayout)li.inflate(R.layout.main_workout_dialog, this, true);

        // Both loads must come first: updateTime needs the AM/PM labels, and updateWorkoutName and
        // the count setup need the names and last-used values.
        loadStrings();
        loadPreferences();

        mLinearLayoutTime = (LinearLayout) l.findViewById(R.id.ll_workout_time);
        mTextViewAMPM = (TextView) l.findViewById(R.id.tv_control_ampm);
        mTextViewTime = (TextView) l.findViewById(R.id.tv_control_time);
        // Opens a picker seeded with the time shown; confirming changes only the hour and minute
        // of mCalendar and keeps its date.
        mLinearLayoutTime.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RadialTimePickerDialog timePickerDialog = RadialTimePickerDialog.newInstance(
                        new RadialTimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute) {
                                mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                mCalendar.set(Calendar.MINUTE, minute);

                                updateTime(hourOfDay, minute);
                            }
                        },
                        mHours, mMinutes, false);
                timePickerDialog.setThemeCustom(R.style.WorkoutTimePickerDialog);
                timePickerDialog.setDoneText(mStringOK);
                // A fragment manager is needed to show the picker, so it comes from the injected
                // activity when one was set.
                if(mActivity == null) {
                    timePickerDialog.show(MainActivity.getActivity().getSupportFragmentManager(), "WorkoutTimePickerDialog");
                }else{
                    timePickerDialog.show(mActivity.getSupportFragmentManager(), "WorkoutTimePickerDialog");
                }

            }
        });
        // Displays the current time until a picker choice or setSmokingInfo replaces it.
        updateTime(mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE));

        mLinearLayoutType = (LinearLayout) l.findViewById(R.id.ll_workout_type);
        mTextViewWorkoutName = (TextView) l.findViewById(R.id.tv_workout_name);
        mImageViewEditName = (ImageView)l.findViewById(R.id.iv_exercise_setting);
        // Lists the five names in index order; the tapped position becomes mLastWorkoutIndex, and
        // the name at that position becomes mLastExerciseName.
        mLinearLayoutType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QustomDialogBuilder qdb = new QustomDialogBuilder(v.getContext())
                        .setTitle(mStringPrompt)
                        .setTitleColor(Color.WHITE)
                        .setTitleBackgroundColor(getResources().getColor(R.color.workout))
                        .setItems(
                                mListWorkoutNames.toArray(new CharSequence[mListWorkoutNames.size()]),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mLastWorkoutIndex = which;
                                        mLastExerciseName = mListWorkoutNames.get(which);
                                        updateWorkoutName(which);
                                        dialog.dismiss();
                                    }
                                }
                        );
                qdb.show();
            }
        });
        // Shows the type restored from preferences.
        updateWorkoutName(mLastWorkoutIndex);

        mLinearLayoutExerciseTime = (LinearLayout) l.findViewById(R.id.ll_workout_exercisetime);

        mImageViewBubble30 = (ImageView) l.findViewById(R.id.iv_workout_30m);
        mImageViewBubble60 = (ImageView) l.findViewById(R.id.iv_workout_1h);
        mImageViewBubble90 = (ImageView) l.findViewById(R.id.iv_workout_2h);
        mImageViewBubbleMore = (ImageView) l.findViewById(R.id.iv_workout_custom);
        // Each bubble passes its position to selectBubble: 0 to 2 set 30, 60 or 90 minutes, and 3
        // switches to custom mode.
        mImageViewBubble30.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBubble(0);
            }
        });
        mImageViewBubble60.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBubble(1);
            }
        });
        mImageViewBubble90.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBubble(2);
            }
        });
        mImageViewBubbleMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBubble(3);
            }
        });

        mTextViewBubble30 = (TextView)l.findViewById(R.id.tv_workout_30m);
        mTextViewBubble60 = (TextView)l.findViewById(R.id.tv_workout_1h);
        mTextViewBubble90 = (TextView)l.findViewById(R.id.tv_workout_2h);
        mImageViewBubbleMoreIcon = (ImageView)l.findViewById(R.id.iv_workout_custom_icon);

        mLinearLayoutController = (LinearLayout) l.findViewById(R.id.ll_workout_controller);
        mTextViewCount = (TextView) l.findViewById(R.id.tv_control_number);
        mImageViewFastLeft = (ImageView)l.findViewById(R.id.iv_control_fast_left);
        mImageViewLeft = (ImageView)l.findViewById(R.id.iv_control_left);
        mImageViewRight = (ImageView)l.findViewById(R.id.iv_control_right);
        mImageViewFastRight = (ImageView)l.findViewById(R.id.iv_control_fast_right);
        // Runs after the arrow views and mImageViewEditName have been found, since it attaches
        // listeners to them.
        initCountControllers();

        // Restores the last length; 60 selects bubble 1, while 45 selects the custom bubble and
        // keeps 45.
        mCount = mLastExerciseTime;
        updateCount();

        if(mCount == 30) {
            selectBubble(0);
        } else if (mCount == 60){
            selectBubble(1);
        } else if (mCount == 90){
            selectBubble(2);
        } else {
            selectBubble(3);
        }

        mLinearLayoutMemo = (LinearLayout) l.findViewById(R.id.ll_workout_memo);
        mTextViewMemo = (TextView) l.findViewById(R.id.tv_workout_memo);
        // The memo restored in loadPreferences; setMemo later replaces it.
        mTextViewMemo.setText(mMemo);
        mLinearLayoutMemo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts with mMemo; OK copies its text to both mMemo and the view, and
                // Cancel changes nothing.
                final MainMemoDialog memoDialog = new MainMemoDialog(mLinearLayoutMemo.getContext());
                memoDialog.setMemo(mMemo);

                QustomDialogBuilder qdb = new QustomDialogBuilder(v.getContext())
                        .setTitle(mStringMemo)
                        .setTitleColor(Color.WHITE)
                        .setTitleBackgroundColor(getResources().getColor(R.color.workout))
                        .setCustomView(memoDialog);
                qdb.setPositiveButton(mStringOK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String memo = memoDialog.getMemo();
                        mMemo = memo;
                        mTextViewMemo.setText(memo);
                    }
                });
                qdb.setNegativeButton(mStringCancel, null);
                qdb.show();
            }
        });

        mLinearLayoutMessage = (LinearLayout) l.findViewById(R.id.ll_workout_message);
        mImageViewMessageIcon = (ImageView) l.findViewById(R.id.iv_workout_message_icon);
        mTextViewMessage = (TextView) l.findViewById(R.id.textViewMessage);
        // Each tap on the message area picks a new message; one is also picked right away so the
        // area is never blank.
        mLinearLayoutMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                generateMessage();
            }
        });
        generateMessage();
    }

    /**
     * Highlights exactly one bubble and dims the others. Indexes 0 to 2 also overwrite mCount:
     * selectBubble(1) sets it to 60 and redraws it. Index 3 leaves mCount unchanged and shows the
     * arrow buttons for fine adjustment.
     */
    void selectBubble(int index){
        //30
        if(index == 0) {
            mImageViewBubble30.setSelected(true);
            mTextViewBubble30.setTextColor(Color.WHITE);
            mCount = 30;
            updateCount();
        } else {
            mImageViewBubble30.setSelected(false);
            mTextViewBubble30.setTextColor(Color.DKGRAY);
        }

        //60
        if(index == 1) {
            mImageViewBubble60.setSelected(true);
            mTextViewBubble60.setTextColor(Color.WHITE);
            mCount = 60;
            updateCount();
        } else {
            mImageViewBubble60.setSelected(false);
            mTextViewBubble60.setTextColor(Color.DKGRAY);
        }

        //90
        if(index == 2) {
            mImageViewBubble90.setSelected(true);
            mTextViewBubble90.setTextColor(Color.WHITE);
            mCount = 90;
            updateCount();
        } else {
            mImageViewBubble90.setSelected(false);
            mTextViewBubble90.setTextColor(Color.DKGRAY);
        }

        //more
        if(index == 3){
            mImageViewBubbleMore.setSelected(true);
            mImageViewBubbleMoreIcon.setSelected(true);

            // Arrows respond only in custom mode; they slide from their off-screen offset back to
            // their layout position over 200 ms.
            mImageViewFastLeft.setEnabled(true);
            mImageViewLeft.setEnabled(true);
            mImageViewRight.setEnabled(true);
            mImageViewFastRight.setEnabled(true);

            AnimatorSet as = new AnimatorSet();
            ObjectAnimator a0 = ObjectAnimator.ofFloat(mImageViewFastLeft, "translationX", 0);
            ObjectAnimator a1 = ObjectAnimator.ofFloat(mImageViewLeft, "translationX", 0);
            ObjectAnimator a2 = ObjectAnimator.ofFloat(mImageViewRight, "translationX", 0);
            ObjectAnimator a3 = ObjectAnimator.ofFloat(mImageViewFastRight, "translationX", 0);
            as.playTogether(a0,a1,a2,a3);
            as.setInterpolator(new DecelerateInterpolator());
            as.setDuration(200);
            as.start();
        } else {
            mImageViewBubbleMore.setSelected(false);
            mImageViewBubbleMoreIcon.setSelected(false);

            // With a preset chosen the arrows are disabled, so taps on them are ignored, and they
            // slide 500 pixels outward, left pair to the left and right pair to the right.
            mImageViewFastLeft.setEnabled(false);
            mImageViewLeft.setEnabled(false);
            mImageViewRight.setEnabled(false);
            mImageViewFastRight.setEnabled(false);

            AnimatorSet as = new AnimatorSet();
            ObjectAnimator a0 = ObjectAnimator.ofFloat(mImageViewFastLeft, "translationX", -500);
            ObjectAnimator a1 = ObjectAnimator.ofFloat(mImageViewLeft, "translationX", -500);
            ObjectAnimator a2 = ObjectAnimator.ofFloat(mImageViewRight, "translationX", 500);
            ObjectAnimator a3 = ObjectAnimator.ofFloat(mImageViewFastRight, "translationX", 500);
            as.playTogether(a0,a1,a2,a3);
            as.setInterpolator(new DecelerateInterpolator());
            as.setDuration(200);
            as.start();
        }

    }

    /**
     * Converts the 24-hour input to 12-hour form. 0 becomes 12 AM, 12 stays 12 PM, 13 becomes 01
     * PM, and 9:05 is shown as 09:05 AM.
     */
    void updateTime(int hours, int minutes){
        mHours = hours;
        mMinutes = minutes;

        String ampm = mStringAM;
        int hour = mHours;
        if(mHours == 12){
            ampm = mStringPM;
        }
        if(mHours > 12){
            hour = mHours - 12;
            ampm = mStringPM;
        }
        if(mHours == 0){
            hour = 12;
        }

        String time = String.format("%02d:%02d", hour, mMinutes);
        mTextViewAMPM.setText(ampm);
        mTextViewTime.setText(time);
    }

    /**
     * Returns the first index whose name equals the given one, so duplicate names resolve to the
     * lowest index. A name that matches nothing also yields 0.
     */
    int getPositionFromName(String name){
        int position = 0;
        if(name.compareTo(mWorkoutName0) == 0){
            position = 0;
        } else if(name.compareTo(mWorkoutName1) == 0){
            position = 1;
        } else if(name.compareTo(mWorkoutName2) == 0){
            position = 2;
        } else if(name.compareTo(mWorkoutName3) == 0){
            position = 3;
        } else if(name.compareTo(mWorkoutName4) == 0){
            position = 4;
        }
        return position;
    }

    /**
     * Single arrows step the count by 1 and also repeat on a long press; fast arrows step by 10
     * with no repeat. Every path clamps to mMin..mMax.
     */
    void initCountControllers(){
        mImageViewFastLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: from 5, a fast step down gives -5, which is clamped up to 1.
                mCount = mCount - 10;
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
        // Returning true consumes the long press, so the release adds no click; the touch listener
        // still sees the release, which stops the repeat. The repeat goes through
        // increment()/decrement(), so it is clamped to mMin..mMax like the taps.
        mImageViewLeft.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mAutoDecrement = true;
                mRepeatHandler.post(new RepeatUpdater());
                return true;
            }
        });

        // Returning false leaves the event to the view's own handling, so taps and long presses on
        // this arrow are still detected.
        mImageViewLeft.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if( (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction()==MotionEvent.ACTION_CANCEL)
                        && mAutoDecrement){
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
                mAutoIncrement = true;
                mRepeatHandler.post(new RepeatUpdater());
                return true;
            }
        });

        // Same handling as the left arrow, but it clears the increment flag.
        mImageViewRight.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if( (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction()==MotionEvent.ACTION_CANCEL)
                        && mAutoIncrement){
                    mAutoIncrement = false;
                }
                return false;
            }
        });

        mImageViewFastRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: from 985, a fast step up gives 995, which is clamped down to 990.
                mCount = mCount + 10;
                if (mCount > mMax) {
                    mCount = mMax;
                }
                updateCount();
            }
        });

        // Opens an editor for the five type names; only Yes applies them, and No closes the dialog
        // without changes.
        mImageViewEditName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final MainWorkoutTypeDialog mainWorkoutTypeDialog = new MainWorkoutTypeDialog(v.getContext());

                QustomDialogBuilder qdb = new QustomDialogBuilder(v.getContext())
                        .setTitle(mStringEdit)
                        .setTitleColor(Color.WHITE)
                        .setTitleBackgroundColor(getResources().getColor(R.color.workout))
                        .setCustomView(mainWorkoutTypeDialog);
                qdb.setPositiveButton(mStringYes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The new names are applied and persisted, and the current index is shown
                        // again with its new name, which mLastExerciseName takes too.
                        mWorkoutName0 = mainWorkoutTypeDialog.getExerciseTypeName(0);
                        mWorkoutName1 = mainWorkoutTypeDialog.getExerciseTypeName(1);
                        mWorkoutName2 = mainWorkoutTypeDialog.getExerciseTypeName(2);
                        mWorkoutName3 = mainWorkoutTypeDialog.getExerciseTypeName(3);
                        mWorkoutName4 = mainWorkoutTypeDialog.getExerciseTypeName(4);
                        makeWorkoutNames();
                        updateWorkoutName(mLastWorkoutIndex);
                        mLastExerciseName = mListWorkoutNames.get(mLastWorkoutIndex);
                        // Only the names are saved here; the chosen index stays in memory and is
                        // read back through getExerciseNameIndex.
                        PreferenceManager.getInstance()
                                .setExerciseTypeName(mWorkoutName0, mWorkoutName1, mWorkoutName2, mWorkoutName3, mWorkoutName4);
                    }
                });
                qdb.setNegativeButton(mStringNo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                qdb.show();
            }
        });
    }

    /**
     * Picks uniformly among the seven messages, so the same one can repeat. The icon pops from 60%
     * to full size with an overshoot over 200 ms.
     */
    void generateMessage(){
        Random r = new Random();
        int rn = r.nextInt(mWorkoutMessages.length);

        String text = mWorkoutMessages[rn];
        mTextViewMessage.setText(text);

        AnimatorSet as = new AnimatorSet();
        ObjectAnimator ax = ObjectAnimator.ofFloat(mImageViewMessageIcon, "scaleX", 0.6f, 1.0f);
        ObjectAnimator ay = ObjectAnimator.ofFloat(mImageViewMessageIcon, "scaleY", 0.6f, 1.0f);
        as.playTogether(ax, ay);
        as.setInterpolator(new OvershootInterpolator());
        as.setDuration(200);
        as.start();
    }

    /**
     * The index must be 0 to 4, matching the five list entries.
     */
    void updateWorkoutName(int index){
        String name = mListWorkoutNames.get(index);
        mTextViewWorkoutName.setText(name);
    }

    /**
     * Every change to mCount is followed by this call, which keeps the shown number in step with
     * the count.
     */
    void updateCount(){
        mTextViewCount.setText(String.format("%d", mCount));
    }

    /**
     * Set by a long press on an arrow and cleared by the release; RepeatUpdater keeps stepping
     * while one of them is true.
     */
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;
    /**
     * Handler() binds to the Looper of the thread that builds this view, so the repeats run on
     * that thread along with the view updates.
     */
    private Handler mRepeatHandler = new Handler();
    /**
     * Each run takes one step and queues a fresh runner 50 ms later, about 20 steps a second; a
     * two-second hold on the right arrow moves 30 to about 70. After the flag clears, the queued
     * run does nothing and posts no successor, so the chain ends.
     */
    class RepeatUpdater implements Runnable {
        @Override
        public void run() {
            if( mAutoIncrement ){
                increment();
                mRepeatHandler.postDelayed( new RepeatUpdater(), 50);
            } else if( mAutoDecrement ){
                decrement();
                mRepeatHandler.postDelayed( new RepeatUpdater(), 50);
            }
        }
    }
}
