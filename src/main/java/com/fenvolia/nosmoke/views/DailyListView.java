/*
 * Shows one day's logged records for a single activity as a list of DailyItem rows and lets the
 * user edit or delete them. selectDate loads the day's records from DBSmokingHelper into
 * mListItems and sums totals per activity. setActivityMode then filters and rebuilds the rows, so
 * a date must be selected before the list can fill. Tapping a row opens the edit dialog for that
 * record's activity, whose confirm button writes to the database and to the row. A row's delete
 * icon calls back here for a confirmation dialog. Both paths notify the CalendarRefreshListener
 * when they finish.
 */
package com.fenvolia.nosmoke.views;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvolia.nosmoke.PreferenceManager;
import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.db.DBSmokingHelper;
import com.fenvolia.nosmoke.db.Smoking;
import com.fenvolia.nosmoke.dialogs.MainDrinkingDialog;
import com.fenvolia.nosmoke.dialogs.MainSmokingDialog;
import com.fenvolia.nosmoke.dialogs.MainWorkoutDialog;

import java.util.Calendar;
import java.util.List;

public class DailyListView extends LinearLayout implements ItemDeleteListener {
    /**
     * The activity code whose records are shown; records of other activities for the same day are
     * loaded but skipped when the rows are built.
     */
    int mActivityMode = Smoking.ACTIVITY_SMOKING;
    long mTimeMillis = 0;

    DBSmokingHelper mDatabaseHelper = null;
    List<Smoking> mListItems = null;

    /**
     * The record and row of the edit dialog opened last; the confirm handlers read these fields
     * rather than their own parameters.
     */
    Smoking mCurSmoking = null;
    DailyItem mCurItem = null;

    Context mContext = null;
    DailyListView mThis = null;

    CalendarRefreshListener mRefreshListener = null;

    /**
     * Day totals rebuilt by each selectDate call and read through the getDay getters; nothing else
     * changes them.
     */
    int mWorkoutMinutes = 0;
    int mBottleCount = 0;
    int mGlassCount = 0;
    int mSmokingCount = 0;

    LinearLayout mLinearLayoutList = null;
    TextView mTextViewNoRecord = null;

    /**
     * Field initialisers run after super() returns, so getResources is already usable here.
     */
    String mStringTitle = getResources().getString(R.string.setting_dialog_edit);
    String mStringAdd = getResources().getString(R.string.setting_dialog_add);
    String mStringYes = getResources().getString(R.string.yes);
    String mStringNo = getResources().getString(R.string.no);

    /**
     * Keeps the row and record from onDeleteItem until the confirm button's handler runs later.
     */
    View mTempView = null;
    Smoking mTempSmoking = null;

    MainWorkoutDialog mExerciseDialog = null;
    MainDrinkingDialog mDrinkingDialog = null;
    MainSmokingDialog mSmokingDialog = null;

    public DailyListView(Context context) {
        super(context);
        init(context);
    }

    public DailyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DailyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Rebuilds the rows only once selectDate has filled mListItems; before that, only the mode is
     * stored.
     */
    public void setActivityMode(int mode) {
        mActivityMode = mode;
        changeMode(mode);

        if (mListItems != null) {
            updateItemList();
        }
    }

    public int getDayWorkoutMinutes() {
        return mWorkoutMinutes;
    }

    public int getDayBottleCount() {
        return mBottleCount;
    }

    public int getDayGlassCount() {
        return mGlassCount;
    }

    public int getDaySmokingCount() {
        return mSmokingCount;
    }


    /**
     * Loads data and totals but does not rebuild the rows; call setActivityMode or an equivalent
     * afterwards to show them.
     */
    public void selectDate(long timeMillis) {
        mTimeMillis = timeMillis;

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mTimeMillis);
        // The fetch is keyed by a Calendar set to the chosen instant, so any time within the day
        // can be passed.
        mListItems = mDatabaseHelper.fetchInfoFromDate(cal);

        // Totals are reset first so that selecting a second date does not add to the first date's
        // sums.
        mWorkoutMinutes = 0;
        mBottleCount = 0;
        mGlassCount = 0;
        mSmokingCount = 0;

        // activity 3: exercise, 4: drinking, 1: smoking
        for (Smoking s : mListItems) {
            if (s.getActivity() == Smoking.ACTIVITY_WORKOUT) {
                mWorkoutMinutes += s.getExerciseMinutes();
            } else if (s.getActivity() == Smoking.ACTIVITY_DRINKING) {
                mBottleCount += s.getBottleCount();
                mGlassCount += s.getGlassCount();
            } else if (s.getActivity() == Smoking.ACTIVITY_SMOKING) {
                // Each record adds to only one total, chosen by its activity; for example, two
                // drinking rows of 1 bottle and 3 glasses plus 2 glasses give 1 bottle and 5
                // glasses.
                mSmokingCount += s.getSmokingCount();
            }
        }
    }

    void init(Context context) {
        LinearLayout linearLayout = null;

        String inflateService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater;
        inflater = (LayoutInflater) context.getSystemService(inflateService);
        linearLayout = (LinearLayout) inflater.inflate(R.layout.statistics_list, this, true);

        mThis = this;
        mContext = context;

        mDatabaseHelper = new DBSmokingHelper(context);

        mLinearLayoutList = (LinearLayout) linearLayout.findViewById(R.id.ll_list_items);
        mTextViewNoRecord = (TextView) linearLayout.findViewById(R.id.tv_list_no_records);
        // The empty-list text is hidden with alpha instead of visibility, so it keeps its space in
        // the layout.
        mTextViewNoRecord.setAlpha(0.0f);
    }

    void changeMode(int mode) {
    }

    /**
     * Clears at once so stale rows vanish, then builds the new rows in a message posted to the
     * looper of the calling thread.
     */
    void updateItemList() {
        mLinearLayoutList.removeAllViews();

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Cleared again here, so when two rebuilds are posted the last one alone shows.
                mLinearLayoutList.removeAllViews();
                if (mListItems.size() == 0) {
                    mTextViewNoRecord.setAlpha(1.0f);
                } else {
                    mTextViewNoRecord.setAlpha(0.0f);

                    for (Smoking s : mListItems) {
                        // Only records of the current mode become rows; each row's click reads its
                        // record back from the row itself.
                        if (s.getActivity() == mActivityMode) {
                            DailyItem item = new DailyItem(mContext);
                            item.setItemInfo(s);
                            item.setOnDeleteListener(mThis);

                            item.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DailyItem dailyItem = (DailyItem) view;
                                    Smoking s = dailyItem.getItemInfo();

                                    popupModifyDialog(s, dailyItem);
                                }
                            });
                            mLinearLayoutList.addView(item);
                        }
                    }
                    // A day with entries only for other activities shows the empty text too.
                    if (mLinearLayoutList.getChildCount() == 0) mTextViewNoRecord.setAlpha(1.0f);
                }
            }
        });
    }

    @Override
    public void onDeleteItem(View view, Smoking smoking) {
        // The dialog returns at once, so the targets are kept in fields for the confirm handler; a
        // second delete request before confirming overwrites them.
        mTempView = view;
        mTempSmoking = smoking;

        QustomDialogBuilder qdb = new QustomDialogBuilder(mLinearLayoutList.getContext())
                .setTitle(getResources().getString(R.string.statistics_delete_question))
                .setTitleColor(Color.WHITE)
                .setTitleBackgroundColor(getResources().getColor(R.color.smoking))
                .setCustomView(R.layout.statistics_delete_dialog, mLinearLayoutList.getContext());

        qdb.setPositiveButton(mStringYes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The row is removed directly instead of rebuilding the list, and the database
                // delete follows.
                mLinearLayoutList.removeView(mTempView);
                mDatabaseHelper.deleteInfo(mTempSmoking);

                if (mRefreshListener != null) {
                    mRefreshListener.onCalendarRefresh();
                }
            }
        });

        // A null listener on the negative button just closes the dialog with no change.
        qdb.setNegativeButton(mStringNo, null);
        qdb.show();
    }

    /**
     * Chooses the dialog by the record's activity; any other activity code opens nothing.
     */
    void popupModifyDialog(final Smoking s, final DailyItem dailyItem) {
        mCurSmoking = s;
        mCurItem = dailyItem;

        if (s.getActivity() == Smoking.ACTIVITY_SMOKING) {
            // The dialog is created fresh and pre-filled from the record, so it opens showing the
            // stored values.
            mSmokingDialog = new MainSmokingDialog(mLinearLayoutList.getContext(), true);
            mSmokingDialog.setSmokingInfo(mCurSmoking);

            QustomDialogBuilder qdb = new QustomDialogBuilder(mLinearLayoutList.getContext())
                    .setIcon(R.drawable.ic_smoking_64)
                    .setTitleColor("white")
                    .setTitleBackgroundColor(getResources().getColor(R.color.smoking))
                    .setTitle(mStringTitle)
                    .setCustomView(mSmokingDialog);

            qdb.setPositiveButton(mStringYes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Calendar calendar = mSmokingDialog.getCalendar();
                    String memo = mSmokingDialog.getMemo();
                    int count = mSmokingDialog.getSmokingCount();

                    // The record is changed in place, then saved, then pushed back to its row, so
                    // the list shows the edit without a rebuild.
                    mCurSmoking.setDateTime(Smoking.makeDateTime(calendar));
                    mCurSmoking.setSmokingInfo(count);
                    mCurSmoking.setMemo(memo);

                    mDatabaseHelper.updateInfo(mCurSmoking);
                    mCurItem.setItemInfo(mCurSmoking);

                    long stopDate = PreferenceManager.getInstance().getStopDate();
                    long curDate = calendar.getTimeInMillis();
                    // The stop date only moves forward: stored 1000 ms and edited 2000 ms gives
                    // 2000, while an edit to 500 leaves 1000 in place.
                    if (stopDate < curDate) {
                        PreferenceManager.getInstance().setStopDate(curDate);
                    }

                    // Stores the memo so it can be remembered for the next smoking entry.
                    PreferenceManager.getInstance().setLastSmokingMemo(memo);

                    if (mRefreshListener != null) {
                        mRefreshListener.onCalendarRefresh();
                    }
                }
            });

            qdb.setNegativeButton(mStringNo, null);
            qdb.show();
        } else if (s.getActivity() == Smoking.ACTIVITY_DRINKING) {
            mDrinkingDialog = new MainDrinkingDialog(mLinearLayoutList.getContext());

            mDrinkingDialog.setSmokingInfo(mCurSmoking);

            QustomDialogBuilder qdb = new QustomDialogBuilder(mLinearLayoutList.getContext())
                    .setIcon(R.drawable.ic_drinking_64)
                    .setTitleColor("white")
                    .setTitleBackgroundColor(getResources().getColor(R.color.drinking))
                    .setTitle(mStringTitle)
                    .setCustomView(mDrinkingDialog);

            qdb.setPositiveButton(mStringYes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Calendar calendar = mDrinkingDialog.getCalendar();
                    String memo = mDrinkingDialog.getMemo();
                    String typeName = mDrinkingDialog.getAlcoholTypeName();
                    int bottles = mDrinkingDialog.getBottleCount();
                    int glasses = mDrinkingDialog.getGlassCount();

                    mCurSmoking.setDateTime(Smoking.makeDateTime(calendar));
                    mCurSmoking.setMemo(memo);
                    mCurSmoking.setDrinkingInfo(typeName, bottles, glasses);

                    mDatabaseHelper.updateInfo(mCurSmoking);
                    mCurItem.setItemInfo(mCurSmoking);

                    PreferenceManager.getInstance().setLastDrinkingMemo(memo);

                    // Uses the same forward-only rule as smoking, applied to the drinking-free
                    // time.
                    long stopDate = PreferenceManager.getInstance().getDrinkingFreeTime();
                    long curDate = calendar.getTimeInMillis();
                    if (stopDate < curDate) {
                        PreferenceManager.getInstance().setDrinkingFreeTime(curDate);
                    }

                    if (mRefreshListener != null) {
                        mRefreshListener.onCalendarRefresh();
                    }
                }
            });

            qdb.setNegativeButton(mStringNo, null);
            qdb.show();
        } else if (s.getActivity() == Smoking.ACTIVITY_WORKOUT) {
            mExerciseDialog = new MainWorkoutDialog(mLinearLayoutList.getContext());

            mExerciseDialog.setSmokingInfo(mCurSmoking);

            QustomDialogBuilder qdb = new QustomDialogBuilder(mLinearLayoutList.getContext())
                    .setIcon(R.drawable.ic_exercise_64)
                    .setTitleColor("white")
                    .setTitleBackgroundColor(getResources().getColor(R.color.workout))
                    .setTitle(mStringTitle)
                    .setCustomView(mExerciseDialog);

            qdb.setPositiveButton(mStringYes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Calendar calendar = mExerciseDialog.getCalendar();
                    String name = mExerciseDialog.getExerciseName();
                    String memo = mExerciseDialog.getMemo();
                    mExerciseDialog.getExerciseNameIndex();
                    int minutes = mExerciseDialog.getExerciseTime();

                    mCurSmoking.setDateTime(Smoking.makeDateTime(calendar));
                    mCurSmoking.setMemo(memo);
                    // Workout edits save the name and minutes and touch no stop-time preference,
                    // unlike the other two branches.
                    mCurSmoking.setExerciseInfo(name, minutes);

                    mDatabaseHelper.updateInfo(mCurSmoking);
                    mCurItem.setItemInfo(mCurSmoking);

                    PreferenceManager.getInstance().setLastWorkoutMemo(memo);

                    if (mRefreshListener != null) {
                        mRefreshListener.onCalendarRefresh();
                    }
                }
            });

            qdb.setNegativeButton(mStringNo, null);
            qdb.show();
        }
    }

    public void setCalendarRefreshListener(CalendarRefreshListener listener) {
        mRefreshListener = listener;
    }
}
