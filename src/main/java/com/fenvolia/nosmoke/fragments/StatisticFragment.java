/*
 * Shows a calendar of daily smoking, drinking and workout records, with a list and a totals line
 * for the selected day, and lets the user add a record or open a sync dialog. The calendar reports
 * a tapped day to updateDate and selectDate; selectDate then fetches that day's totals from the
 * list view and formats them with updateDayStatistics. mCalendar is shared by every path:
 * selecting, adding and refreshing all read or overwrite it, so the add dialogs save entries on
 * whichever day was selected last. The mode buttons reach this fragment only after the calendar
 * reports that its view exists, since that is where the fragment registers itself as their
 * listener.
 */
package com.fenvolia.nosmoke.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenvolia.nosmoke.PreferenceManager;
import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.caldroid.CaldroidFragment;
import com.fenvolia.nosmoke.caldroid.CaldroidListener;
import com.fenvolia.nosmoke.db.DBSmokingHelper;
import com.fenvolia.nosmoke.db.Smoking;
import com.fenvolia.nosmoke.dialogs.MainDrinkingDialog;
import com.fenvolia.nosmoke.dialogs.MainSmokingDialog;
import com.fenvolia.nosmoke.dialogs.MainWorkoutDialog;
import com.fenvolia.nosmoke.dialogs.StatisticsSyncDialog;
import com.fenvolia.nosmoke.views.CalendarRefreshListener;
import com.fenvolia.nosmoke.views.DailyListView;
import com.fenvolia.nosmoke.views.QustomDialogBuilder;
import com.fenvolia.nosmoke.views.StatisticsButtonListener;

import java.util.Calendar;
import java.util.Date;

public class StatisticFragment extends Fragment implements StatisticsButtonListener, CalendarRefreshListener {

    /**
     * Created in onCreateView and placed into the R.id.calendar container; it is null until then,
     * which refreshCalendarViews checks before use.
     */
    CaldroidFragment mCalendarFragment = null;
    DBSmokingHelper mDatabaseHelper = null;
    DailyListView mListView = null;
    View mFragmentView = null;
    /**
     * Cleared once the calendar reports a month change.
     */
    boolean mIsFirst = true;
    LinearLayout mLinearLayoutSubViews = null;
    TextView mTextViewToday = null;
    TextView mTextViewTodayValue = null;
    TextView mTextViewAdd = null;
    // 1: smoking, 3: workout, 4: drinking
    int mActivityMode = Smoking.ACTIVITY_SMOKING;

    String mStringDay;
    String mStringMinute;
    String mStringBottle;
    String mStringGlass;
    String mStringEA;
    String mStringAdd;
    String mStringSync;
    String mStringYes;
    String mStringNo;
    String mStringOK;

    /**
     * The selected day; updateDate, selectDate and the today action reset it, while the add
     * dialogs change only its hour and minute.
     */
    Calendar mCalendar = Calendar.getInstance();
    Context mContext = null;
    LinearLayout mLinearLayoutRoot = null;


    private AdView mAdView = null;
    /**
     * Keeps the ad banner from being added to the root layout a second time if the load callback
     * fires again.
     */
    private boolean mIsAttached = false;
    /**
     * Totals for the selected day, copied from the list view in selectDate; all four are cached
     * whatever the mode, so a mode switch can show new totals without querying again.
     */
    private int mDayWorkoutMinutes = 0;
    private int mDayBottleCount = 0;
    private int mDayGlassCount = 0;
    private int mDaySmokingCount = 0;

    /**
     * Reads each unit and button label once so that the formatting and dialog code can use plain
     * fields.
     */
    void loadStrings()
    {
        mStringDay = getResources().getString(R.string.days);
        mStringMinute = getResources().getString(R.string.minutes);
        mStringBottle = getResources().getString(R.string.bottle);
        mStringGlass = getResources().getString(R.string.glass);
        mStringEA = getResources().getString(R.string.ea);
        mStringAdd = getResources().getString(R.string.setting_dialog_add);
        mStringSync = getResources().getString(R.string.statistics_sync);
        mStringYes = getResources().getString(R.string.yes);
        mStringNo = getResources().getString(R.string.no);
        mStringOK = getResources().getString(R.string.ok);

    }

    void loadPreferences()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistic, container, false);
        loadStrings();
        loadPreferences();

        // The context is kept for the sync dialog, which is built later outside any view callback.
        mContext = container.getContext();

        mFragmentView = view;
        mDatabaseHelper = new DBSmokingHelper(view.getContext());

        mCalendarFragment = new CaldroidFragment();
        // The calendar is attached through the activity's fragment manager; commit is
        // asynchronous, so the calendar's view may not exist when this method returns.
        FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
        t.replace(R.id.calendar, mCalendarFragment);
        t.commit();

        CaldroidListener listener = new CaldroidListener() {
            @Override
            public void onSelectDate(Date date, View view) {
                updateDate(date.getTime());
                selectDate(date.getTime());
            }

            @Override
            public void onChangeMonth(int month, int year) {
                mIsFirst = false;
            }

            @Override
            public void onLongClickDate(Date date, View view) {
            }

            @Override
            public void onCaldroidViewCreated() {
                mCalendarFragment.setOnButtonListener(StatisticFragment.this);
            }

        };

        mCalendarFragment.setCaldroidListener(listener);
        init(view);

        // Opens on the current day, so the header, list and totals start on today.
        mCalendar = Calendar.getInstance();
        updateDate(mCalendar.getTimeInMillis());
        selectDate(mCalendar.getTimeInMillis());
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Creates the day list in code, lets it call back through onCalendarRefresh, and connects the
     * add label to popupAddDialog.
     */
    void setupListView(View view) {
        mListView = new DailyListView(view.getContext());
        mListView.setCalendarRefreshListener(this);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mListView.setLayoutParams(lp);

        mLinearLayoutSubViews.addView(mListView);

        mTextViewToday = (TextView) view.findViewById(R.id.tv_statistics_today);
        mTextViewTodayValue = (TextView) view.findViewById(R.id.tv_statistics_today_value);
        mTextViewAdd = (TextView) view.findViewById(R.id.tv_statistics_add);
        mTextViewAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupAddDialog();
            }
        });
    }

    /**
     * Loads a banner ad and appends it as the last child of the root layout only after it loads
     * successfully, so a failed load leaves the layout unchanged.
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
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Using the child count as the index puts the banner after every existing
                    // child.
                    int childCount = mLinearLayoutRoot.getChildCount();
                    mLinearLayoutRoot.addView(mAdView, childCount, lp);
                    mIsAttached = true;
                }
            }
        });

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
    }

    void init(View view) {
        mLinearLayoutSubViews = (LinearLayout) view.findViewById(R.id.ll_statistics_subview);
        setupListView(view);
    }

    /**
     * Shows the day as zero-padded month and day; Calendar months start at zero, so for March 5
     * the value 2 becomes 3 and the text is "03.05".
     */
    public void updateDate(long timeMillis) {
        mCalendar.setTimeInMillis(timeMillis);
        String text = String.format("%02d.%02d", (mCalendar.get(Calendar.MONTH) + 1), mCalendar.get(Calendar.DATE));
        mTextViewToday.setText(text);
    }

    /**
     * Picks the format from the current mode, for example smoking shows "3 " plus the unit label,
     * and drinking shows bottles and glasses together; any other mode value leaves the text
     * unchanged.
     */
    public void updateDayStatistics() {
        if (mActivityMode == Smoking.ACTIVITY_SMOKING) {
            String sCountString = String.format("%d %s", mDaySmokingCount, mStringEA);
            mTextViewTodayValue.setText(sCountString);
        } else if (mActivityMode == Smoking.ACTIVITY_DRINKING) {
            String bCountString = String.format("%d %s %d %s", mDayBottleCount, mStringBottle, mDayGlassCount, mStringGlass);
            mTextViewTodayValue.setText(bCountString);
        } else if (mActivityMode == Smoking.ACTIVITY_WORKOUT) {
            String eCountString = String.format("%d %s", mDayWorkoutMinutes, mStringMinute);
            mTextViewTodayValue.setText(eCountString);
        }

    }

    /**
     * The list is given the date first and then the mode, and the four totals are read only after
     * both are set, so they match the chosen day.
     */
    public void selectDate(long time) {
        mCalendar.setTimeInMillis(time);
        mListView.selectDate(time);
        mListView.setActivityMode(mActivityMode);

        mDayWorkoutMinutes = mListView.getDayWorkoutMinutes();
        mDayBottleCount = mListView.getDayBottleCount();
        mDayGlassCount = mListView.getDayGlassCount();
        mDaySmokingCount = mListView.getDaySmokingCount();

        updateDayStatistics();
    }

    @Override
    public void onButtonExercise() {
        mListView.setActivityMode(Smoking.ACTIVITY_WORKOUT);
        mCalendarFragment.setViewMode(Smoking.ACTIVITY_WORKOUT);
        mCalendarFragment.refreshView();
        mActivityMode = Smoking.ACTIVITY_WORKOUT;
        updateDayStatistics();
    }

    @Override
    public void onButtonDrinking() {
        mListView.setActivityMode(Smoking.ACTIVITY_DRINKING);
        mCalendarFragment.setViewMode(Smoking.ACTIVITY_DRINKING);
        mCalendarFragment.refreshView();
        mActivityMode = Smoking.ACTIVITY_DRINKING;
        updateDayStatistics();
    }

    @Override
    public void onButtonSmoking() {
        mListView.setActivityMode(Smoking.ACTIVITY_SMOKING);
        mCalendarFragment.setViewMode(Smoking.ACTIVITY_SMOKING);
        mCalendarFragment.refreshView();
        mActivityMode = Smoking.ACTIVITY_SMOKING;
        updateDayStatistics();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates through the activity's inflater instead of the one passed in; the menu provides
        // the today and sync actions handled below.
        getActivity().getMenuInflater().inflate(R.menu.statistics_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        int id = item.getItemId();
        // The today action moves the calendar to the current date and also resets mCalendar, so
        // later adds go to today rather than to the day chosen before.
        if (id == R.id.action_today) {
            Date now = new Date();
            mCalendarFragment.moveToDate(now);
            mCalendarFragment.refreshViews();

            mCalendar = Calendar.getInstance();
            updateDate(mCalendar.getTimeInMillis());
            selectDate(mCalendar.getTimeInMillis());
            ret = true;
        }
        else if (id == R.id.action_sync) {
            popupSyncDialog();
            // After opening the sync dialog the result still comes from the superclass, so the
            // event is not marked as handled here.
            ret = super.onOptionsItemSelected(item);
        }
        else {
            ret =  super.onOptionsItemSelected(item);
        }

        return ret;
    }

    /**
     * Kept in fields so that the button listeners created in the popup methods can read the
     * dialog's values when the user confirms.
     */
    StatisticsSyncDialog mSyncDialog = null;
    MainWorkoutDialog mExerciseDialog = null;
    MainDrinkingDialog mDrinkingDialog = null;
    MainSmokingDialog mSmokingDialog = null;

    /**
     * Both OK and cancel disconnect the sync dialog, and only OK redraws the calendar and reloads
     * the selected day to pick up synced data.
     */
    private void popupSyncDialog() {
        mSyncDialog = new StatisticsSyncDialog(mContext);
        QustomDialogBuilder qdb = new QustomDialogBuilder(mContext)
                .setTitleColor("white")
                .setTitleBackgroundColor(getResources().getColor(R.color.workout))
                .setTitle(mStringSync)
                .setCustomView(mSyncDialog);
        qdb.setPositiveButton(mStringOK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSyncDialog.disconnect();
                mCalendarFragment.refreshViews();
                selectDate(mCalendar.getTimeInMillis());
            }
        });
        qdb.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mSyncDialog.disconnect();
            }
        });
        qdb.show();
    }
    /**
     * Builds an add dialog for the current mode; on confirm each branch saves one record dated on
     * the selected day at the time picked in the dialog, stores the memo as the last one for that
     * activity, and then redraws the calendar and day list.
     */
    void popupAddDialog() {
        if (mActivityMode == Smoking.ACTIVITY_SMOKING) {


            mSmokingDialog = new MainSmokingDialog(mTextViewAdd.getContext(), true);
            QustomDialogBuilder qdb = new QustomDialogBuilder(mTextViewAdd.getContext())
                    .setIcon(R.drawable.ic_smoking_64)
                    .setTitleColor("white")
                    .setTitleBackgroundColor(getResources().getColor(R.color.smoking))
                    .setTitle(mStringAdd)
                    .setCustomView(mSmokingDialog);
            qdb.setPositiveButton(mStringYes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Calendar calendar = mSmokingDialog.getCalendar();
                    String memo = mSmokingDialog.getMemo();
                    int count = mSmokingDialog.getSmokingCount();

                    // Only hour and minute are taken from the dialog, so the date stays the
                    // selected day: a selected day with 14:30 chosen gives that day at 14:30,
                    // while seconds and milliseconds remain as they were in mCalendar.
                    mCalendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
                    mCalendar.set(Calendar.MINUTE,calendar.get(Calendar.MINUTE));

                    Smoking s = new Smoking(Smoking.makeDateTime(mCalendar), Smoking.ACTIVITY_SMOKING);
                    s.setMemo(memo);
                    s.setSmokingInfo(count);

                    mDatabaseHelper.addInfo(s);

                    PreferenceManager.getInstance().setLastSmokingMemo(memo);

                    // update last stop date
                    long stopDate = PreferenceManager.getInstance().getStopDate();
                    long curDate = mCalendar.getTimeInMillis();
                    // The stored stop date only moves forward; an entry added for an earlier day
                    // leaves the later stored value unchanged.
                    if (stopDate < curDate) {
                        PreferenceManager.getInstance().setStopDate(curDate);
                    }

                    mCalendarFragment.refreshViews();
                    selectDate(mCalendar.getTimeInMillis());
                }
            });

            // No listener is passed for the negative button, so it saves nothing.
            qdb.setNegativeButton(mStringNo, null);

            qdb.show();
        } else if (mActivityMode == Smoking.ACTIVITY_DRINKING) {
            mDrinkingDialog = new MainDrinkingDialog(mTextViewAdd.getContext());
            QustomDialogBuilder qdb = new QustomDialogBuilder(mTextViewAdd.getContext())
                    .setIcon(R.drawable.ic_drinking_64)
                    .setTitleColor("white")
                    .setTitleBackgroundColor(getResources().getColor(R.color.drinking))
                    .setTitle(mStringAdd)
                    .setCustomView(mDrinkingDialog);
            qdb.setPositiveButton(mStringYes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Calendar calendar = mDrinkingDialog.getCalendar();
                    String memo = mDrinkingDialog.getMemo();
                    String alcoholType = mDrinkingDialog.getAlcoholTypeName();
                    int bottle = mDrinkingDialog.getBottleCount();
                    int glass = mDrinkingDialog.getGlassCount();

                    mCalendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
                    mCalendar.set(Calendar.MINUTE,calendar.get(Calendar.MINUTE));

                    Smoking s = new Smoking(Smoking.makeDateTime(mCalendar), Smoking.ACTIVITY_DRINKING);
                    s.setMemo(memo);
                    s.setDrinkingInfo(alcoholType, bottle, glass);

                    mDatabaseHelper.addInfo(s);

                    PreferenceManager.getInstance().setLastDrinkingMemo(memo);

                    // update last stop date
                    long stopDate = PreferenceManager.getInstance().getDrinkingFreeTime();
                    long curDate = mCalendar.getTimeInMillis();
                    // Same forward-only rule as for smoking, applied to the drinking-free time.
                    if (stopDate < curDate) {
                        PreferenceManager.getInstance().setDrinkingFreeTime(curDate);
                    }

                    mCalendarFragment.refreshViews();
                    selectDate(mCalendar.getTimeInMillis());
                }
            });

            qdb.setNegativeButton(mStringNo, null);

            qdb.show();
        } else if (mActivityMode == Smoking.ACTIVITY_WORKOUT) {
            mExerciseDialog = new MainWorkoutDialog(mTextViewAdd.getContext());
            QustomDialogBuilder qdb = new QustomDialogBuilder(mTextViewAdd.getContext())
                    .setIcon(R.drawable.ic_exercise_64)
                    .setTitleColor("white")
                    .setTitleBackgroundColor(getResources().getColor(R.color.workout))
                    .setTitle(mStringAdd)
                    .setCustomView(mExerciseDialog);
            qdb.setPositiveButton(mStringYes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Calendar calendar = mExerciseDialog.getCalendar();
                    String type = mExerciseDialog.getExerciseName();
                    String memo = mExerciseDialog.getMemo();
                    int minutes = mExerciseDialog.getExerciseTime();

                    // Workout entries get the same date-and-time merge but update no stop time in
                    // preferences.
                    mCalendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY));
                    mCalendar.set(Calendar.MINUTE,calendar.get(Calendar.MINUTE));

                    Smoking s = new Smoking(Smoking.makeDateTime(mCalendar), Smoking.ACTIVITY_WORKOUT);
                    s.setMemo(memo);
                    s.setExerciseInfo(type, minutes);

                    mDatabaseHelper.addInfo(s);

                    PreferenceManager.getInstance().setLastWorkoutMemo(memo);

                    mCalendarFragment.refreshViews();
                    selectDate(mCalendar.getTimeInMillis());
                }
            });

            qdb.setNegativeButton(mStringNo, null);

            qdb.show();
        }
    }

    /**
     * Called by the day list through the refresh listener set up in setupListView; it redraws the
     * calendar and reloads the same day from mCalendar.
     */
    @Override
    public void onCalendarRefresh() {
        mCalendarFragment.refreshViews();
        selectDate(mCalendar.getTimeInMillis());
    }

    /**
     * Can be called from outside before onCreateView has run; the null check turns that case into
     * a no-op.
     */
    public void refreshCalendarViews() {
        if (mCalendarFragment != null) {
            mCalendarFragment.refreshViews();
            selectDate(mCalendar.getTimeInMillis());
        }
    }
}
