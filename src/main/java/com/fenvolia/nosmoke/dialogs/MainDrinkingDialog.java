/*
 * Builds a form, as a custom LinearLayout, for logging one drinking entry: a time, one of five
 * alcohol types, a bottle or glass count, a memo and a random message. init() inflates the layout,
 * restores the last type, counts, mode and memo from the PreferenceManager singleton, and wires
 * every listener; each constructor calls it, so the form is ready once construction returns. All
 * listeners share the fields below. The bottle/glass mode decides which count the quick bubbles
 * and the arrow buttons change. selectBubble() sets that count for bubbles 0–2 and shows or hides
 * the arrows. Callers fill the form from a Smoking record with setSmokingInfo() and read it back
 * through the getters and getCalendar().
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

public class MainDrinkingDialog extends LinearLayout
{
    // views
    LinearLayout mLinearLayoutRoot = null;
    LinearLayout mLinearLayoutTime = null;
    TextView mTextViewAMPM = null;
    TextView mTextViewTime = null;
    LinearLayout mLinearLayoutType = null;
    TextView mTextViewDrinkingName = null;
    ImageView mImageViewSetting = null;
    TextView mTextViewBottleCount = null;
    TextView mTextViewGlassCount = null;
    ImageView mImageViewFastLeft = null;
    ImageView mImageViewLeft = null;
    ImageView mImageViewRight = null;
    ImageView mImageViewFastRight = null;
    /**
     * Quick-choice bubbles for 0, 1 and 2 plus a "more" bubble; each selectBubble() call with n
     * from 0 to 3 leaves exactly one of them selected.
     */
    ImageView mImageViewBubble0 = null;
    ImageView mImageViewBubble1 = null;
    ImageView mImageViewBubble2 = null;
    ImageView mImageViewBubbleMore = null;
    TextView mTextViewBubble0 = null;
    TextView mTextViewBubble1 = null;
    TextView mTextViewBubble2 = null;
    ImageView mImageViewBubbleMoreIcon = null;

    // constants
    String mStringPrompt;
    String mStringEdit;
    String mStringYes;
    String mStringNo;
    String mStringOK;
    String mStringCancel;
    String mStringAM;
    String mStringPM;

    // ui variables
    int mHours = 0;
    /**
     * Together with mHours, the 24-hour time last passed to updateTime(); the time picker opens at
     * these values.
     */
    int mMinutes = 0;
    String mAlcoholName0;
    String mAlcoholName1;
    String mAlcoholName2;
    String mAlcoholName3;
    String mAlcoholName4;
    /**
     * Holds the five type names in index order, so a list position equals the index stored in
     * mLastAlcoholIndex.
     */
    List<String> mListDrinkingTypes = null;
    int mBottleCount = 0;
    int mBottleMin = 0;
    /**
     * Bottle counts stay within 0–30 through the arrow buttons, increment() and decrement();
     * setters and bubbles assign values directly.
     */
    int mBottleMax = 30;
    int mGlassCount = 0;
    int mGlassMin = 1;
    /**
     * Glass counts stay within 1–100 through the arrow buttons, increment() and decrement();
     * bubble 0 writes 0 directly.
     */
    int mGlassMax = 100;
    /**
     * Chooses which count the arrows, the repeat runner and the bubbles act on; it is written back
     * to preferences by updateBottleMode().
     */
    boolean mIsBottleMode = false;

    // last saved variables
    int mLastAlcoholIndex = 0;
    String mLastAlcoholName;
    /**
     * Counts restored from preferences; init() copies them into mBottleCount and mGlassCount once.
     */
    int mLastBottleCount = 0;
    int mLastGlassCount = 0;

    // long click
    private boolean mAutoIncrement = false;
    private boolean mAutoDecrement = false;

    // current date and time
    Calendar mCalendar = Calendar.getInstance();

    /**
     * Like the other constructors, this ends in init(). Instance field initializers such as
     * mDrinkingMessages have already run by then.
     */
    public MainDrinkingDialog(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MainDrinkingDialog(Context context)
    {
        super(context);
        init(context);
    }

    public MainDrinkingDialog(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    // for long clicks
    private Handler mRepeatHandler = new Handler();
    /**
     * Each run performs one step, then posts a fresh instance 50 ms later while its flag holds,
     * giving 20 steps a second. Once a touch listener clears the flag, the next run does nothing
     * and the chain stops. Increment is tested first, so if both flags were set only increments
     * would happen.
     */
    class RepeatUpdater implements Runnable {
        public void run() {
            if( mAutoIncrement ){
                increment();
                mRepeatHandler.postDelayed( new RepeatUpdater(), 50 );
            } else if( mAutoDecrement ){
                decrement();
                mRepeatHandler.postDelayed( new RepeatUpdater(), 50 );
            }
        }
    }

    /**
     * Adds one to the count of the active mode and clamps at its maximum. For example, bottles at
     * 30 become 31, are clamped back to 30, and the label shows 30.
     */
    public void increment() {
        if (mIsBottleMode) {
            mBottleCount ++;
            if (mBottleCount > mBottleMax)
                mBottleCount = mBottleMax;
            updateBottleCount();
        } else {
            mGlassCount ++;
            if (mGlassCount > mGlassMax)
                mGlassCount = mGlassMax;
            updateGlassCount();
        }
    }

    /**
     * Lowers the active count only while it is above its minimum. A count already at or below the
     * minimum is left as it is, though its label is still refreshed.
     */
    public void decrement() {
        if (mIsBottleMode) {
            if (mBottleCount > mBottleMin) {
                mBottleCount --;
            }
            updateBottleCount();
        } else {
            if (mGlassCount > mGlassMin) {
                mGlassCount --;
            }
            updateGlassCount();
        }
    }

    private AppCompatActivity mActivity = null;
    /**
     * Optional host whose fragment manager shows the time picker; if it is never set,
     * MainActivity.getActivity() is used instead.
     */
    public void setActivity(AppCompatActivity activity) {
        mActivity = activity;
    }

    /**
     * Returns the live calendar object, not a copy. It starts at construction time, takes the
     * parsed record time in setSmokingInfo(), and takes the hour and minute chosen in the picker.
     */
    public Calendar getCalendar() {
        return mCalendar;
    }

    /**
     * Text handed to the memo editor when it opens; getMemo() reads the label, which every update
     * path here sets to the same text.
     */
    String mMemo = "";
    String mStringMemo;
    /**
     * Needs mTextViewMemo, so it can only run after init() has found the view.
     */
    private void setMemo(String memo) {
        mMemo = memo;
        mTextViewMemo.setText(memo);
    }
    public String getMemo() {
        return mTextViewMemo.getText().toString();
    }
    Smoking mSmoking = null;

    /**
     * Fills the form from an existing record. The stored time must match the pattern below. If
     * parsing fails, the stack trace is printed and the calendar and time label keep their
     * previous values, but memo, type and counts are still applied. The bottle count is set before
     * the glass count, and each setter reselects the bubble for the current mode, so the final
     * bubble follows the count of that mode.
     */
    public void setSmokingInfo(Smoking smoking) {
        mSmoking = smoking;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        try {
            Date date = sdf.parse(smoking.getDateTime());
            mCalendar.setTime(date);
            updateTime(mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE));
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        setMemo(mSmoking.getMemo());
        setAlcoholTypeName(mSmoking.getAlcoholName());
        setBottleCount(mSmoking.getBottleCount());
        setGlassCount(mSmoking.getGlassCount());
    }

    /**
     * An unknown name falls back to position 0 in getPositionFromName(), so the label shows the
     * first type while mLastAlcoholName keeps the given name. Only an empty name is replaced by
     * the listed name at that position. mLastAlcoholIndex takes that position, so it matches the
     * label.
     */
    public void setAlcoholTypeName(String alcoholTypeName) {
        mLastAlcoholName = alcoholTypeName;
        int pos = getPositionFromName(alcoholTypeName);
        mLastAlcoholIndex = pos;
        updateDrinkingTypeName(pos);
        if (mLastAlcoholName.isEmpty()) mLastAlcoholName = mListDrinkingTypes.get(pos);
    }

    /**
     * Stores n and refreshes its label, then selects a bubble from the count of the active mode,
     * which in glass mode is not n. Counts 0, 1 and 2 map to bubbles 0–2 and anything else maps to
     * the more bubble. selectBubble() then writes back the same value it was chosen from, so the
     * active count is unchanged.
     */
    public void setBottleCount(int n) {
        mBottleCount = n;
        updateBottleCount();
        if (mIsBottleMode) {
            if (mBottleCount == 0) {
                selectBubble(0);
            } else if (mBottleCount == 1) {
                selectBubble(1);
            } else if (mBottleCount == 2) {
                selectBubble(2);
            } else {
                selectBubble(3);
            }
        } else {
            if (mGlassCount == 0) {
                selectBubble(0);
            } else if (mGlassCount == 1) {
                selectBubble(1);
            } else if (mGlassCount == 2) {
                selectBubble(2);
            } else {
                selectBubble(3);
            }
        }
    }

    /**
     * Same bubble choice as setBottleCount(). For example, in glass mode with n = 5 the more
     * bubble is selected, the arrows appear and the count stays 5.
     */
    public void setGlassCount(int n) {
        mGlassCount = n;
        updateGlassCount();
        if (mIsBottleMode) {
            if (mBottleCount == 0) {
                selectBubble(0);
            } else if (mBottleCount == 1) {
                selectBubble(1);
            } else if (mBottleCount == 2) {
                selectBubble(2);
            } else {
                selectBubble(3);
            }
        } else {
            if (mGlassCount == 0) {
                selectBubble(0);
            } else if (mGlassCount == 1) {
                selectBubble(1);
            } else if (mGlassCount == 2) {
                selectBubble(2);
            } else {
                selectBubble(3);
            }
        }
    }

    public String getAlcoholTypeName() {
        return mLastAlcoholName;
    }

    public int getAlcoholTypeIndex() {
        return mLastAlcoholIndex;
    }

    /**
     * Both counts are kept whatever the mode; only the active one is changed by the arrows and
     * bubbles, so a caller decides which to use.
     */
    public int getBottleCount() {
        return mBottleCount;
    }

    public int getGlassCount() {
        return mGlassCount;
    }

    /**
     * Runs before updateTime() and before any dialog is built, since those read the AM/PM and
     * button texts from these fields.
     */
    void loadStrings() {
        mStringPrompt = getResources().getString(R.string.drinking_prompt);
        mStringEdit = getResources().getString(R.string.drinking_edit);
        mStringYes = getResources().getString(R.string.yes);
        mStringNo = getResources().getString(R.string.no);
        mStringOK = getResources().getString(R.string.ok);
        mStringCancel = getResources().getString(R.string.cancel);
        mStringAM = getResources().getString(R.string.am);
        mStringPM = getResources().getString(R.string.pm);
        mStringMemo = getResources().getString(R.string.action_memo);
    }

    /**
     * The type name is looked up with the stored index, which later also indexes the list, so a
     * saved index outside 0–4 would fail there. The list is built only after all five names are
     * loaded.
     */
    void loadPreferences() {
        mLastAlcoholIndex = PreferenceManager.getInstance().getLastAlcoholType();
        mAlcoholName0 = PreferenceManager.getInstance().getAlcoholTypeName(0);
        mAlcoholName1 = PreferenceManager.getInstance().getAlcoholTypeName(1);
        mAlcoholName2 = PreferenceManager.getInstance().getAlcoholTypeName(2);
        mAlcoholName3 = PreferenceManager.getInstance().getAlcoholTypeName(3);
        mAlcoholName4 = PreferenceManager.getInstance().getAlcoholTypeName(4);
        mLastAlcoholName = PreferenceManager.getInstance().getAlcoholTypeName(mLastAlcoholIndex);
        mLastBottleCount = PreferenceManager.getInstance().getLastBottleCount();
        mLastGlassCount = PreferenceManager.getInstance().getLastGlassCount();
        mIsBottleMode = PreferenceManager.getInstance().getLastBottleMode();
        makeDrinkingTypes();
        mMemo = PreferenceManager.getInstance().getLastDrinkingMemo();
    }

    /**
     * Replaces the list with a new one holding the five current names. The type picker turns the
     * list into an array on each click, so it shows the names from the latest rebuild.
     */
    void makeDrinkingTypes() {
        if (mListDrinkingTypes != null) {
            mListDrinkingTypes.clear();
            mListDrinkingTypes = null;
        }
        mListDrinkingTypes = new ArrayList<>();
        mListDrinkingTypes.add(mAlcoholName0);
        mListDrinkingTypes.add(mAlcoholName1);
        mListDrinkingTypes.add(mAlcoholName2);
        mListDrinkingTypes.add(mAlcoholName3);
        mListDrinkingTypes.add(mAlcoholName4);
    }

    TextView mTextViewMemo = null;
    LinearLayout mLinearLayoutMemo = null;
    TextView mTextViewMessage = null;

    private AdView mAdView = null;
    /**
     * Set when the banner is first added, so a later load event doesn't add the same view a second
     * time.
     */
    private boolean mIsAttached = false;

    /**
     * Creates a banner with the unit id from resources and requests an ad. The view joins
     * mLinearLayoutRoot only after an ad has loaded, appended as its last child because the index
     * used is the current child count.
     */
    private void setupLiteVersion(Context context){

        mAdView = new AdView(context);
        mAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (!mIsAttached) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    int index = mLinearLayoutRoot.getChildCount();
                    mLinearLayoutRoot.addView(mAdView, index, layoutParams);
                    mIsAttached = true;
                }
            }
        });

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);
    }

    /**
     * The order matters: inflate, then strings and preferences, then view lookups and listeners,
     * then the restored counts and mode. updateTime() needs the AM/PM strings,
     * updateDrinkingTypeName() needs the list, and selectBubble() needs every bubble and arrow
     * view found.
     */
    void init(Context context)
    {
        String inflateService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater)context.getSystemService(inflateService);
        // With attachToRoot true the inflater returns the parent, so rootView is this view and the
        // lookups below search the inflated children.
        LinearLayout rootView = (LinearLayout)li.inflate(R.layout.main_drinking_dialog, this, true);
        loadStrings();
        loadPreferences();

        mLinearLayoutTime = (LinearLayout)rootView.findViewById(R.id.ll_drinking_time);
        mLinearLayoutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the shown hour and minute in 12-hour mode. On set, only the
                // hour and minute of mCalendar change; its date is kept.
                RadialTimePickerDialog timePickerDialog = RadialTimePickerDialog.newInstance(new RadialTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(RadialTimePickerDialog radialTimePickerDialog, int hourOfDay, int minute) {
                        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        mCalendar.set(Calendar.MINUTE, minute);
                        updateTime(hourOfDay, minute);
                    }
                }, mHours, mMinutes, false);
                timePickerDialog.setThemeCustom(R.style.DrinkingTimePickerDialog);
                timePickerDialog.setDoneText(mStringOK);
                // Without a host from setActivity(), the picker falls back to the activity
                // returned by MainActivity.getActivity().
                if (mActivity == null) {
                    timePickerDialog.show(MainActivity.getActivity().getSupportFragmentManager(), "DrinkingTimePickerDialog");
                } else {
                    timePickerDialog.show(mActivity.getSupportFragmentManager(), "DrinkingTimePickerDialog");
                }
            }
        });

        mTextViewAMPM = (TextView)rootView.findViewById(R.id.tv_drinking_time_ampm);
        mTextViewTime = (TextView)rootView.findViewById(R.id.tv_drinking_time_time);
        // Until a record or the picker changes it, the label shows the time the form was built.
        updateTime(mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE));

        // list dialog for alcohol types
        mLinearLayoutType = (LinearLayout)rootView.findViewById(R.id.ll_drinking_type);
        mTextViewDrinkingName = (TextView)rootView.findViewById(R.id.tv_drinking_name);
        mImageViewSetting = (ImageView)rootView.findViewById(R.id.iv_drinking_setting);

        mLinearLayoutType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Choosing position which sets the index, the name and the label together, so
                // getAlcoholTypeIndex() and getAlcoholTypeName() agree after a pick.
                QustomDialogBuilder qdb = new QustomDialogBuilder(v.getContext())
                        .setTitle(mStringPrompt)
                        .setTitleColor(Color.WHITE)
                        .setTitleBackgroundColor(getResources().getColor(R.color.drinking))
                        .setItems(mListDrinkingTypes.toArray(new CharSequence[mListDrinkingTypes.size()]),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        mLastAlcoholIndex = which;
                                        mLastAlcoholName = mListDrinkingTypes.get(which);
                                        updateDrinkingTypeName(which);
                                        dialog.dismiss();
                                    }
                                });
                qdb.show();
            }
        });


        // Shows the type restored from preferences.
        updateDrinkingTypeName(mLastAlcoholIndex);

        mTextViewBottleCount = (TextView)rootView.findViewById(R.id.tv_drinking_bottle);
        mTextViewGlassCount = (TextView)rootView.findViewById(R.id.tv_drinking_glass);
        mImageViewFastLeft = (ImageView)rootView.findViewById(R.id.iv_drinking_bottle_left2);
        mImageViewLeft = (ImageView)rootView.findViewById(R.id.iv_drinking_bottle_left);
        mImageViewRight = (ImageView)rootView.findViewById(R.id.iv_drinking_bottle_right);
        mImageViewFastRight = (ImageView)rootView.findViewById(R.id.iv_drinking_bottle_right2);
        mImageViewBubble0 = (ImageView)rootView.findViewById(R.id.iv_drinking_bubble_0);
        mImageViewBubble1 = (ImageView)rootView.findViewById(R.id.iv_drinking_bubble_1);
        mImageViewBubble2 = (ImageView)rootView.findViewById(R.id.iv_drinking_bubble_2);
        mImageViewBubbleMore = (ImageView)rootView.findViewById(R.id.iv_drinking_bubble_more);
        mTextViewBubble0 = (TextView)rootView.findViewById(R.id.tv_drinking_bubble_0);
        mTextViewBubble1 = (TextView)rootView.findViewById(R.id.tv_drinking_bubble_1);
        mTextViewBubble2 = (TextView)rootView.findViewById(R.id.tv_drinking_bubble_2);
        mImageViewBubbleMoreIcon = (ImageView)rootView.findViewById(R.id.iv_drinking_bubble_more_icon);

        // Tapping a count makes its mode active (and persists that), then selects the bubble
        // matching that count; for example, 2 bottles selects bubble 2 and 7 bottles selects the
        // more bubble with the arrows.
        mTextViewBottleCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateBottleMode(true);
                if (mBottleCount == 0) {
                    selectBubble(0);
                } else if (mBottleCount == 1) {
                    selectBubble(1);
                } else if (mBottleCount == 2) {
                    selectBubble(2);
                } else {
                    selectBubble(3);
                }
            }
        });
        mTextViewGlassCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateBottleMode(false);
                if (mGlassCount == 0) {
                    selectBubble(0);
                } else if (mGlassCount == 1) {
                    selectBubble(1);
                } else if (mGlassCount == 2) {
                    selectBubble(2);
                } else {
                    selectBubble(3);
                }
            }
        });
        // Bubbles 0–2 set the active count to their value; the more bubble keeps the count and
        // reveals the arrows.
        mImageViewBubble0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBubble(0);
            }
        });
        mImageViewBubble1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBubble(1);
            }
        });
        mImageViewBubble2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBubble(2);
            }
        });
        mImageViewBubbleMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectBubble(3);
            }
        });

        // Must follow the lookups of the arrow and setting views, whose listeners it installs.
        initCountControllers();

        mLinearLayoutMemo = (LinearLayout)rootView.findViewById(R.id.ll_drinking_memo);
        mTextViewMemo = (TextView)rootView.findViewById(R.id.tv_drinking_memo);

        // Shows the memo restored from preferences.
        mTextViewMemo.setText(mMemo);

        mLinearLayoutMemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The editor starts from mMemo. OK copies its text into mMemo and the label;
                // Cancel leaves both unchanged.
                final MainMemoDialog memoDialog = new MainMemoDialog(mLinearLayoutMemo.getContext());
                memoDialog.setMemo(mMemo);
                QustomDialogBuilder qdb = new QustomDialogBuilder(view.getContext())
                        .setTitle(mStringMemo)
                        .setTitleColor(Color.WHITE)
                        .setTitleBackgroundColor(getResources().getColor(R.color.drinking))
                        .setCustomView(memoDialog);
                qdb.setPositiveButton(mStringOK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String memo = memoDialog.getMemo();
                        mMemo = memo;
                        mTextViewMemo.setText(mMemo);
                    }
                });
                qdb.setNegativeButton(mStringCancel, null);
                qdb.show();
            }
        });

        // message
        mLinearLayoutMessage = (LinearLayout)rootView.findViewById(R.id.ll_drinking_message);
        mImageViewMessageIcon = (ImageView)rootView.findViewById(R.id.iv_drinking_message_icon);
        mTextViewMessage = (TextView)rootView.findViewById(R.id.textViewMessage);

        mLinearLayoutMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap draws a new random message.
                generateMessage();
            }
        });
        generateMessage();

        // Restores the saved counts and mode. updateBottleMode() colours and animates the active
        // count and writes the mode back. The bubble chosen afterwards also places the arrows:
        // hidden for counts 0–2, shown for any other value.
        mBottleCount = mLastBottleCount;
        mGlassCount = mLastGlassCount;
        updateBottleCount();
        updateGlassCount();
        updateBottleMode(mIsBottleMode);

        if (mIsBottleMode) {
            if (mBottleCount == 0) {
                selectBubble(0);
            } else if (mBottleCount == 1) {
                selectBubble(1);
            } else if (mBottleCount == 2) {
                selectBubble(2);
            } else {
                selectBubble(3);
            }
        } else {
            if (mGlassCount == 0) {
                selectBubble(0);
            } else if (mGlassCount == 1) {
                selectBubble(1);
            } else if (mGlassCount == 2) {
                selectBubble(2);
            } else {
                selectBubble(3);
            }
        }
    }

    /**
     * Compares the name with the five names in order and returns the first match, so duplicate
     * names resolve to the lowest index and an unknown name gives 0. For example, with names A, B,
     * B, C, D the name B gives 1.
     */
    int getPositionFromName(String name) {
        int pos = 0;
        if (name.compareTo(mAlcoholName0) == 0) {
            pos = 0;
        } else if (name.compareTo(mAlcoholName1) == 0) {
            pos = 1;
        } else if (name.compareTo(mAlcoholName2) == 0) {
            pos = 2;
        } else if (name.compareTo(mAlcoholName3) == 0) {
            pos = 3;
        } else if (name.compareTo(mAlcoholName4) == 0) {
            pos = 4;
        }
        return pos;
    }

    /**
     * Single taps on the outer arrows move the active count by 10 and on the inner arrows by 1,
     * clamped to its range. The inner arrows also repeat while held. Every arrow is enabled only
     * while the more bubble is selected.
     */
    void initCountControllers() {
        mImageViewFastLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsBottleMode) {
                    // Steps first and clamps after: 7 bottles minus 10 gives -3, which becomes 0.
                    mBottleCount -= 10;
                    if (mBottleCount < mBottleMin)
                        mBottleCount = mBottleMin;
                    updateBottleCount();
                } else {
                    mGlassCount -= 10;
                    if (mGlassCount < mGlassMin)
                        mGlassCount = mGlassMin;
                    updateGlassCount();
                }
            }
        });

        mImageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsBottleMode) {
                    // Example: 5 glasses become 4; a result below 1 is raised back to 1.
                    mBottleCount--;
                    if (mBottleCount < mBottleMin)
                        mBottleCount = mBottleMin;
                    updateBottleCount();
                } else {
                    mGlassCount--;
                    if (mGlassCount < mGlassMin)
                        mGlassCount = mGlassMin;
                    updateGlassCount();
                }
            }
        });

        // Returning true consumes the long press, so lifting the finger adds no click step to the
        // repeated ones.
        mImageViewLeft.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mAutoDecrement = true;
                // The flag is set before posting, so the first run already steps.
                mRepeatHandler.post( new RepeatUpdater() );
                return true;
            }
        });

        mImageViewLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Clearing the flag on finger up or cancel ends the repeat chain. Returning false
                // leaves the event to the view, so taps and long presses are still detected.
                if( (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                        && mAutoDecrement ) {
                    mAutoDecrement = false;
                }
                return false;
            }
        });

        mImageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsBottleMode) {
                    // Example: 29 bottles become 30; a 31st step is clamped back to 30.
                    mBottleCount ++;
                    if (mBottleCount > mBottleMax)
                        mBottleCount = mBottleMax;
                    updateBottleCount();
                } else {
                    mGlassCount ++;
                    if (mGlassCount > mGlassMax)
                        mGlassCount = mGlassMax;
                    updateGlassCount();
                }
            }
        });

        mImageViewRight.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Same repeat mechanism as the left arrow, driving increment() instead.
                mAutoIncrement = true;
                mRepeatHandler.post(new RepeatUpdater());
                return true;
            }
        });

        mImageViewRight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if( (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                        && mAutoIncrement ) {
                    mAutoIncrement = false;
                }
                return false;
            }
        });

        mImageViewFastRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIsBottleMode) {
                    mBottleCount += 10;
                    if (mBottleCount > mBottleMax)
                        mBottleCount = mBottleMax;
                    updateBottleCount();
                } else {

                    // Example: 95 glasses plus 10 gives 105, clamped to 100.
                    mGlassCount += 10;
                    if (mGlassCount > mGlassMax)
                        mGlassCount = mGlassMax;
                    updateGlassCount();
                }
            }
        });

        mImageViewSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the editor for the five type names.
                final MainDrinkingTypeDialog mainDrinkingTypeDialog = new MainDrinkingTypeDialog(v.getContext());
                QustomDialogBuilder qdb = new QustomDialogBuilder(v.getContext())
                        .setTitle(mStringEdit)
                        .setTitleColor(Color.WHITE)
                        .setTitleBackgroundColor(getResources().getColor(R.color.drinking))
                        .setCustomView(mainDrinkingTypeDialog);
                // Copies all five edited names, rebuilds the list, and refreshes the label at the
                // saved index before persisting them. The label and mLastAlcoholName take the new
                // name at that index.
                qdb.setPositiveButton(mStringYes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        mAlcoholName0 = mainDrinkingTypeDialog.getDrinkingTypeName(0);
                        mAlcoholName1 = mainDrinkingTypeDialog.getDrinkingTypeName(1);
                        mAlcoholName2 = mainDrinkingTypeDialog.getDrinkingTypeName(2);
                        mAlcoholName3 = mainDrinkingTypeDialog.getDrinkingTypeName(3);
                        mAlcoholName4 = mainDrinkingTypeDialog.getDrinkingTypeName(4);
                        makeDrinkingTypes();
                        updateDrinkingTypeName(mLastAlcoholIndex);
                        mLastAlcoholName = mListDrinkingTypes.get(mLastAlcoholIndex);
                        PreferenceManager.getInstance().setAlcoholTypeName(mAlcoholName0, mAlcoholName1, mAlcoholName2, mAlcoholName3, mAlcoholName4);
                    }
                });
                // No just closes the dialog; the names, the list and the preferences stay
                // unchanged.
                qdb.setNegativeButton(mStringNo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                qdb.show();
            }
        });
    }

    /**
     * Converts 24-hour input to a 12-hour label. Hour 0 shows 12 AM, 12 shows 12 PM, and 23
     * becomes 11 PM, so 23:05 is shown as "11:05" with the PM text. Both parts are zero-padded to
     * two digits.
     */
    void updateTime(int hours, int minutes) {

        mHours = hours;
        mMinutes = minutes;
        int hour = mHours;
        String ampm = mStringAM;
        if( hour == 12 ) ampm = mStringPM;
        if( hour > 12) {
            hour -= 12;
            ampm = mStringPM;
        }
        if( hour == 0) hour = 12;

        String time = String.format("%02d:%02d", hour, mMinutes);
        mTextViewAMPM.setText(ampm);
        mTextViewTime.setText(time);
    }

    /**
     * position must be a valid list index, 0 to 4.
     */
    void updateDrinkingTypeName(int position) {
        String typeName = mListDrinkingTypes.get(position);
        mTextViewDrinkingName.setText(typeName);
    }

    void updateBottleCount() {
        // Plain decimal text; the label shows whatever value the field holds.
        mTextViewBottleCount.setText(String.format("%d", mBottleCount));
    }

    void updateGlassCount() {
        mTextViewGlassCount.setText(String.format("%d", mGlassCount));
    }

    /**
     * Gives the active count the drinking colour and greys the other. The active label then pops
     * from 60% to full size with an overshoot. The mode is stored and persisted on every call,
     * including the restore in init().
     */
    void updateBottleMode(boolean isBottle) {
        int activeColor = getResources().getColor(R.color.drinking);
        int inactiveColor = getResources().getColor(R.color.gray_555);
        if (isBottle) {
            mTextViewBottleCount.setTextColor(activeColor);
            mTextViewGlassCount.setTextColor(inactiveColor);
            AnimatorSet as = new AnimatorSet();
            ObjectAnimator ax = ObjectAnimator.ofFloat(mTextViewBottleCount, "scaleX", 0.6f, 1.0f);
            ObjectAnimator ay = ObjectAnimator.ofFloat(mTextViewBottleCount, "scaleY", 0.6f, 1.0f);
            as.playTogether(ax, ay);
            as.setInterpolator(new OvershootInterpolator());
            as.start();

        } else {
            mTextViewBottleCount.setTextColor(inactiveColor);
            mTextViewGlassCount.setTextColor(activeColor);
            AnimatorSet as = new AnimatorSet();
            ObjectAnimator ax = ObjectAnimator.ofFloat(mTextViewGlassCount, "scaleX", 0.6f, 1.0f);
            ObjectAnimator ay = ObjectAnimator.ofFloat(mTextViewGlassCount, "scaleY", 0.6f, 1.0f);
            as.playTogether(ax, ay);
            as.setInterpolator(new OvershootInterpolator());
            as.start();
        }
        mIsBottleMode = isBottle;
        PreferenceManager.getInstance().setLastBottleMode(isBottle);
    }

    /**
     * Updates all four bubbles on each call, so the previous choice is cleared. For n of 0, 1 or 2
     * the active count is set to n and its label refreshed; n of 3 keeps the count. Any other n
     * leaves no bubble selected and hides the arrows.
     */
    void selectBubble(int n) {

        if (n == 0) {
            mImageViewBubble0.setSelected(true);
            mTextViewBubble0.setTextColor(Color.WHITE);
            if (mIsBottleMode) {
                mBottleCount = 0;
                updateBottleCount();
            } else {
                mGlassCount = 0;
                updateGlassCount();
            }
        } else {
            mImageViewBubble0.setSelected(false);
            mTextViewBubble0.setTextColor(Color.DKGRAY);
        }
        if (n == 1) {
            mImageViewBubble1.setSelected(true);
            mTextViewBubble1.setTextColor(Color.WHITE);
            if (mIsBottleMode) {
                mBottleCount = 1;
                updateBottleCount();
            } else {
                mGlassCount = 1;
                updateGlassCount();
            }
        } else {
            mImageViewBubble1.setSelected(false);
            mTextViewBubble1.setTextColor(Color.DKGRAY);
        }
        if (n == 2) {
            mImageViewBubble2.setSelected(true);
            mTextViewBubble2.setTextColor(Color.WHITE);
            if (mIsBottleMode) {
                mBottleCount = 2;
                updateBottleCount();
            } else {
                mGlassCount = 2;
                updateGlassCount();
            }
        } else {
            mImageViewBubble2.setSelected(false);
            mTextViewBubble2.setTextColor(Color.DKGRAY);
        }
        // The more bubble enables the arrows and slides them back to their layout position over
        // 200 ms. Any other choice disables them and slides them 500 pixels out, the left pair
        // leftward and the right pair rightward.
        if (n == 3) {
            mImageViewBubbleMore.setSelected(true);
            mImageViewBubbleMoreIcon.setSelected(true);
            mImageViewFastLeft.setEnabled(true);
            mImageViewLeft.setEnabled(true);
            mImageViewRight.setEnabled(true);
            mImageViewFastRight.setEnabled(true);
            AnimatorSet as = new AnimatorSet();
            ObjectAnimator a0 = ObjectAnimator.ofFloat(mImageViewFastLeft, "translationX", 0);
            ObjectAnimator a1 = ObjectAnimator.ofFloat(mImageViewLeft, "translationX", 0);
            ObjectAnimator a2 = ObjectAnimator.ofFloat(mImageViewRight, "translationX", 0);
            ObjectAnimator a3 = ObjectAnimator.ofFloat(mImageViewFastRight, "translationX", 0);
            as.playTogether(a0, a1, a2, a3);
            as.setInterpolator(new DecelerateInterpolator());
            as.setDuration(200);
            as.start();
        } else {
            mImageViewBubbleMore.setSelected(false);
            mImageViewBubbleMoreIcon.setSelected(false);
            mImageViewFastLeft.setEnabled(false);
            mImageViewLeft.setEnabled(false);
            mImageViewRight.setEnabled(false);
            mImageViewFastRight.setEnabled(false);
            AnimatorSet as = new AnimatorSet();
            ObjectAnimator a0 = ObjectAnimator.ofFloat(mImageViewFastLeft, "translationX", -500);
            ObjectAnimator a1 = ObjectAnimator.ofFloat(mImageViewLeft, "translationX", -500);
            ObjectAnimator a2 = ObjectAnimator.ofFloat(mImageViewRight, "translationX", 500);
            ObjectAnimator a3 = ObjectAnimator.ofFloat(mImageViewFastRight, "translationX", 500);
            as.playTogether(a0, a1, a2, a3);
            as.setInterpolator(new DecelerateInterpolator());
            as.setDuration(200);
            as.start();
        }
    }

    // message
    ImageView mImageViewMessageIcon = null;
    LinearLayout mLinearLayoutMessage = null;
    /**
     * Filled along with the other instance fields, after the LinearLayout constructor and before
     * init(), so getResources() is available and the array exists when init() calls
     * generateMessage().
     */
    String[] mDrinkingMessages = {
            getResources().getString(R.string.drinking_message1),
            getResources().getString(R.string.drinking_message2),
            getResources().getString(R.string.drinking_message3),
            getResources().getString(R.string.drinking_message4),
            getResources().getString(R.string.drinking_message5)
    };

    /**
     * Picks one of the five messages uniformly with a new Random each call, so the same message
     * can come up twice in a row. The icon then pops from 60% to full size over 200 ms.
     */
    void generateMessage() {
        Random r = new Random();
        int rn = r.nextInt(mDrinkingMessages.length);
        String text = mDrinkingMessages[rn];
        mTextViewMessage.setText(text);

        AnimatorSet as = new AnimatorSet();
        ObjectAnimator ax = ObjectAnimator.ofFloat(mImageViewMessageIcon, "scaleX", 0.6f, 1.0f);
        ObjectAnimator ay = ObjectAnimator.ofFloat(mImageViewMessageIcon, "scaleY", 0.6f, 1.0f);
        as.playTogether(ax, ay);
        as.setInterpolator(new OvershootInterpolator());
        as.setDuration(200);
        as.start();
    }
}
