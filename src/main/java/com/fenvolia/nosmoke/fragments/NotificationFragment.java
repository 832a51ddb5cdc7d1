/*
 * Builds a notification-settings screen: it inflates the layout, reads localized strings, wires a
 * click listener on each settings row, then fills the widgets from saved preferences. The master
 * checkbox row sets or cancels an alarm through a shared AlarmReceiver and fades the settings
 * block in or out. The notification-bar row starts or stops a background service. Three rows open
 * custom dialogs whose Save buttons write into the PreferenceManager singleton and, for cycle and
 * quiet time, refresh the row label. onCreateView must run loadStrings and init before load,
 * because load writes into views that init looks up.
 */
package com.fenvolia.nosmoke.fragments;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.fenvolia.nosmoke.Interpolators;
import com.fenvolia.nosmoke.MainApplication;
import com.fenvolia.nosmoke.PreferenceManager;
import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.dialogs.NotificationCycleDialog;
import com.fenvolia.nosmoke.dialogs.NotificationExceptionDialog;
import com.fenvolia.nosmoke.dialogs.NotificationMessageDialog;
import com.fenvolia.nosmoke.services.AlarmReceiver;
import com.fenvolia.nosmoke.services.NotificationBar;
import com.fenvolia.nosmoke.services.NotificationBarService;
import com.fenvolia.nosmoke.views.QustomDialogBuilder;

/**
 * Each row's selected or alpha state is kept in step with a stored preference, so the view
 * reflects saved settings on every creation.
 */
public class NotificationFragment extends Fragment {

    LinearLayout mLinearLayoutCheckNotification = null;
    ImageView mImageViewCheckNotification = null;
    LinearLayout mLinearLayoutContents = null;
    LinearLayout mLinearLayoutCycle = null;
    TextView mTextViewCycle = null;
    LinearLayout mLinearLayoutEtiquette = null;
    TextView mTextViewEtiquette = null;
    LinearLayout mLinearLayoutNotificationBar = null;
    ImageView mImageViewNotificationBarIcon = null;
    NotificationBar mNotificationBar = null;
    LinearLayout mLinearLayoutMessages = null;
    /**
     * One receiver instance is used both by the master toggle and by the cycle Save handler, so
     * setting and cancelling go through the same object.
     */
    AlarmReceiver mAlarm = new AlarmReceiver();


    String mStringPeriod = null;
    String mStringNightTime = null;
    String mStringPro = null;
    String mStringCustom = null;
    String mStringSave = null;
    String mStringCancel = null;
    String mStringOK = null;
    /**
     * Six period labels filled by loadStrings, index i taken from notification_period_i.
     */
    public String mDisplayedValue[] = new String[6];

    LinearLayout mLinearLayoutRoot = null;
    private AdView mAdView = null;	// ad view for lite version.
    /**
     * Guards the ad listener so the banner is added to the root at most once, even if onAdLoaded
     * fires again on a later load.
     */
    private boolean mIsAttached = false;

    /**
     * Milliseconds, shared by the fade-in and fade-out of the settings block.
     */
    private static final long ANIMATION_DURATION = 200;  // duration of animation

    public NotificationFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v;
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        v = inflater.inflate(R.layout.fragment_notification, container, false);

        // Strings first, since dialog titles in the listeners use them; init must precede load
        // because load writes into the views init finds.
        loadStrings();
        init(v);
        load();

        return v;
    }

    /**
     * The checkbox image's selected flag is the source of truth: it is flipped first, the alarm
     * follows it, and the new value is then persisted.
     */
    void performCheck() {

        Context context = MainApplication.getContext();
        if(mImageViewCheckNotification.isSelected()){
            mImageViewCheckNotification.setSelected(false);
            mAlarm.cancelAlarm(context);
            mLinearLayoutContents.setEnabled(false);
            // Animates from the current alpha to 0 over 200 ms with an ease-out curve, so the
            // settings block fades away rather than vanishing.
            ObjectAnimator anim = ObjectAnimator.ofFloat(mLinearLayoutContents, "alpha",0.0f);
            anim.setDuration(ANIMATION_DURATION);
            anim.setInterpolator(Interpolators.Sine.easeOut);
            anim.start();
        }else{
            mImageViewCheckNotification.setSelected(true);
            mAlarm.setAlarm(context);
            mLinearLayoutContents.setEnabled(true);
            // Mirror of the branch above: fades from the current alpha up to 1 with an ease-in
            // curve.
            ObjectAnimator anim = ObjectAnimator.ofFloat(mLinearLayoutContents, "alpha",1.0f);
            anim.setDuration(ANIMATION_DURATION);
            anim.setInterpolator(Interpolators.Sine.easeIn);
            anim.start();
        }

        // Written after the branch, so the stored flag matches the state the toggle just switched
        // to.
        PreferenceManager.getInstance().setCheckNotification(mImageViewCheckNotification.isSelected());
    }

    private void loadStrings() {
        mStringPeriod = getResources().getString(R.string.notification_cycle);
        mStringNightTime = getResources().getString(R.string.notification_cycle_exception);
        mStringPro = getResources().getString(R.string.purchase_dialog_title);
        mStringCustom = getResources().getString(R.string.notification_custom_message);
        mStringSave = getResources().getString(R.string.save);
        mStringCancel = getResources().getString(R.string.cancel);
        mStringOK = getResources().getString(R.string.ok);
        mDisplayedValue[0] = getResources().getString(R.string.notification_period_0);
        mDisplayedValue[1] = getResources().getString(R.string.notification_period_1);
        mDisplayedValue[2] = getResources().getString(R.string.notification_period_2);
        mDisplayedValue[3] = getResources().getString(R.string.notification_period_3);
        mDisplayedValue[4] = getResources().getString(R.string.notification_period_4);
        mDisplayedValue[5] = getResources().getString(R.string.notification_period_5);
    }

    /**
     * Only exact minute values get a fixed label; anything else is shown as the number followed by
     * the minutes string, e.g. 45 gives "45" plus that suffix. Note the resource keys do not
     * follow minute order: 180 maps to notification_period_23 and 300 to notification_period_3.
     */
    String getTextFromCycleMinutes(int minutes) {

        String text;
        if(minutes == 30){
            text = getResources().getString(R.string.notification_period_0);
        }else if(minutes == 60){
            text = getResources().getString(R.string.notification_period_1);
        }else if(minutes == 60*2){
            text = getResources().getString(R.string.notification_period_2);
        }else if(minutes == 60*3){
            text = getResources().getString(R.string.notification_period_23);
        }else if(minutes == 60*5){
            text = getResources().getString(R.string.notification_period_3);
        }else if(minutes == 60*10){
            text = getResources().getString(R.string.notification_period_4);
        }else if(minutes == 60*24){
            text = getResources().getString(R.string.notification_period_5);
        }else {
            // String.format here uses the default locale for the digits.
            text = String.format("%d%s", minutes, getResources().getString(R.string.minutes));
        }

        return text;
    }



    /**
     * Looks up the bar row and icon, then toggles the service on click; load later sets the icon's
     * initial selected state from preferences.
     */
    private void setupNotificationBar(View view) {

        mLinearLayoutNotificationBar = (LinearLayout)view.findViewById(R.id.ll_notibar);
        mImageViewNotificationBarIcon = (ImageView)view.findViewById(R.id.iv_notibar_icon);

        mNotificationBar = new NotificationBar();
        mLinearLayoutNotificationBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = MainApplication.getContext();
                Intent intent = new Intent(context, NotificationBarService.class);

                // The icon's selected state stands for "service requested"; the same Intent is
                // used to stop or start it, so one click always flips both.
                if(mImageViewNotificationBarIcon.isSelected()){
                    mImageViewNotificationBarIcon.setSelected(false);
                    context.stopService(intent);
                }else{
                    mImageViewNotificationBarIcon.setSelected(true);
                    context.startService(intent);
                }
                // Persisted after the toggle, so load restores the icon the next time the view is
                // built.
                PreferenceManager.getInstance().setUseNotificationBar(mImageViewNotificationBarIcon.isSelected());
            }
        });

    }

    /**
     * The whole row is clickable, not just the image, and both paths go through performCheck.
     */
    private void setupCheckNotification(View view) {

        mLinearLayoutCheckNotification = (LinearLayout)view.findViewById(R.id.ll_notification_check);
        mImageViewCheckNotification = (ImageView)view.findViewById(R.id.checkNotification);
        mLinearLayoutContents = (LinearLayout)view.findViewById(R.id.linearLayoutNotification);

        mLinearLayoutCheckNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performCheck();
            }
        });
    }

    private void setupCycle(View view) {

        mLinearLayoutCycle = (LinearLayout)view.findViewById(R.id.buttonLLPeriod);
        mTextViewCycle = (TextView)view.findViewById(R.id.textViewPeriod);

        mLinearLayoutCycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog view is built on each click and captured by the Save listener,
                // which reads the chosen cycle from it.
                final NotificationCycleDialog notificationCycleDialog =
                        new NotificationCycleDialog(mLinearLayoutCycle.getContext());

                QustomDialogBuilder qdb = new QustomDialogBuilder(mLinearLayoutCycle.getContext())
                        .setTitle(mStringPeriod)
                        .setTitleColor(Color.WHITE)
                        .setTitleBackgroundColor(getResources().getColor(R.color.workout))
                        .setCustomView(notificationCycleDialog);

                qdb.setPositiveButton(mStringSave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlgInterface, int i) {

                        int minutes = notificationCycleDialog.getCycleMinutes();
                        PreferenceManager.getInstance().setNotificationCycle(minutes);
                        // Label is refreshed with the same mapping load uses, so it matches what a
                        // reload would show.
                        mTextViewCycle.setText(getTextFromCycleMinutes(minutes));

                        // Only reschedules when notifications are enabled; cancelling before
                        // setting lets the new cycle replace the alarm already registered.
                        if(PreferenceManager.getInstance().getCheckNotification()){
                            Context context = getActivity().getApplicationContext();
                            mAlarm.cancelAlarm(context);
                            mAlarm.setAlarm(context);
                        }
                    }
                });
                // A null listener means Cancel just closes the dialog without touching
                // preferences.
                qdb.setNegativeButton(mStringCancel, null);
                qdb.show();

            }
        });

    }

    private void setupEtiquette(View view) {

        mLinearLayoutEtiquette = (LinearLayout)view.findViewById(R.id.buttonLLNight);
        mTextViewEtiquette = (TextView)view.findViewById(R.id.textViewNight);
        mLinearLayoutEtiquette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final NotificationExceptionDialog notificationExceptionDialog =
                        new NotificationExceptionDialog(mLinearLayoutEtiquette.getContext());

                QustomDialogBuilder qdb = new QustomDialogBuilder(mLinearLayoutEtiquette.getContext())
                        .setTitle(mStringNightTime)
                        .setTitleColor(Color.WHITE)
                        .setTitleBackgroundColor(getResources().getColor(R.color.workout))
                        .setCustomView(notificationExceptionDialog);

                qdb.setPositiveButton(mStringSave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlgInterface, int i) {

                        // All four values are read from the dialog before anything is saved, then
                        // stored as two start/stop pairs.
                        int startHour = notificationExceptionDialog.getExceptionStartHours();
                        int startMinute = notificationExceptionDialog.getExceptionStartMinutes();
                        int stopHour = notificationExceptionDialog.getExceptionStopHours();
                        int stopMinute = notificationExceptionDialog.getExceptionStopMinutes();

                        PreferenceManager.getInstance().setNotificationExceptionStartTime(startHour, startMinute);
                        PreferenceManager.getInstance().setNotificationExceptionStopTime(stopHour, stopMinute);
                        // Refreshes the row label with the same formatting load uses.
                        updateExceptionTime(startHour, startMinute, stopHour, stopMinute);
                    }
                });
                qdb.setNegativeButton(mStringCancel, null);
                qdb.show();
            }
        });

    }

    private void setupCustomMessages(View view) {

        mLinearLayoutMessages = (LinearLayout)view.findViewById(R.id.buttonLLText);

        mLinearLayoutMessages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final NotificationMessageDialog notificationMessageDialog =
                        new NotificationMessageDialog(mLinearLayoutMessages.getContext());

                QustomDialogBuilder qdb = new QustomDialogBuilder(mLinearLayoutMessages.getContext())
                        .setTitle(mStringCustom)
                        .setTitleColor(Color.WHITE)
                        .setTitleBackgroundColor(getResources().getColor(R.color.workout))
                        .setCustomView(notificationMessageDialog);

                qdb.setPositiveButton(mStringSave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlgInterface, int i) {

                        // The dialog exposes ten separate message getters, each read once here.
                        String msg1 = notificationMessageDialog.getNotiMsg1();
                        String msg2 = notificationMessageDialog.getNotiMsg2();
                        String msg3 = notificationMessageDialog.getNotiMsg3();
                        String msg4 = notificationMessageDialog.getNotiMsg4();
                        String msg5 = notificationMessageDialog.getNotiMsg5();
                        String msg6 = notificationMessageDialog.getNotiMsg6();
                        String msg7 = notificationMessageDialog.getNotiMsg7();
                        String msg8 = notificationMessageDialog.getNotiMsg8();
                        String msg9 = notificationMessageDialog.getNotiMsg9();
                        String msg10 = notificationMessageDialog.getNotiMsg10();

                        // Message slots are numbered 1 to 10, one-based, each paired with the
                        // getter of the same number.
                        PreferenceManager.getInstance().setNotiMsg(1, msg1);
                        PreferenceManager.getInstance().setNotiMsg(2, msg2);
                        PreferenceManager.getInstance().setNotiMsg(3, msg3);
                        PreferenceManager.getInstance().setNotiMsg(4, msg4);
                        PreferenceManager.getInstance().setNotiMsg(5, msg5);
                        PreferenceManager.getInstance().setNotiMsg(6, msg6);
                        PreferenceManager.getInstance().setNotiMsg(7, msg7);
                        PreferenceManager.getInstance().setNotiMsg(8, msg8);
                        PreferenceManager.getInstance().setNotiMsg(9, msg9);
                        PreferenceManager.getInstance().setNotiMsg(10, msg10);
                    }
                });
                qdb.setNegativeButton(mStringCancel, null);
                qdb.show();
            }
        });
    }


    /**
     * Creates a banner ad view in code and requests an ad; the view is only placed in the layout
     * once an ad has actually loaded.
     */
    private void setupLiteVersion(Context context) {

        mAdView = new AdView(context);
        mAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdListener(new AdListener() {

            // Adding happens on load rather than up front, so no empty banner space appears if the
            // request fails.
            public void onAdLoaded() {
                super.onAdLoaded();
                if(!mIsAttached){
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Using the child count as the index appends the banner after every existing
                    // child of the root.
                    int index = mLinearLayoutRoot.getChildCount();
                    mLinearLayoutRoot.addView(mAdView, index, params);
                    mIsAttached = true;
                }
            }
        });

        mAdView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Each setup method looks up its own views and installs its listener; all of them must run
     * before load touches those views.
     */
    private void init(View view) {

        setupCheckNotification(view);
        setupCycle(view);
        setupEtiquette(view);
        setupCustomMessages(view);
        setupNotificationBar(view);
    }

    /**
     * Zero-pads every field, e.g. 22, 0, 7, 30 gives "22:00 ~ 07:30".
     */
    private void updateExceptionTime(int startHour, int startMinute, int stopHour, int stopMinute) {
        String text = String.format("%02d:%02d ~ %02d:%02d",
                startHour, startMinute, stopHour, stopMinute);
        mTextViewEtiquette.setText(text);
    }

    /**
     * Restores every row from preferences without animation or side effects such as starting
     * services or alarms.
     */
    private void load() {

        boolean isUseBar = PreferenceManager.getInstance().getUseNotificationBar();
        boolean isChecked = PreferenceManager.getInstance().getCheckNotification();

        if(isUseBar){
            mImageViewNotificationBarIcon.setSelected(true);
        }else{
            mImageViewNotificationBarIcon.setSelected(false);
        }

        if(isChecked){
            mImageViewCheckNotification.setSelected(true);
            // Alpha is set directly rather than animated, so the block appears in its final state
            // when the screen opens.
            mLinearLayoutContents.setAlpha(1.0f);
        }else{
            mImageViewCheckNotification.setSelected(false);
            mLinearLayoutContents.setAlpha(0.0f);
        }

        int minutes;

        // When the flag is unset, the cycle is derived from the stored period index, then saved as
        // minutes and the flag set, so later loads read minutes directly.
        if(!PreferenceManager.getInstance().getNotificationCycleFlag()){
            int index = PreferenceManager.getInstance().getPeriodIndex();
            minutes = NotificationCycleDialog.getCycleFromPeriodIndex(index);
            PreferenceManager.getInstance().setNotificationCycleFlag(true);
            PreferenceManager.getInstance().setNotificationCycle(minutes);
        }else{
            minutes = PreferenceManager.getInstance().getNotificationCycle();
        }

        mTextViewCycle.setText(getTextFromCycleMinutes(minutes));

        // Quiet-time bounds come back as four separate hour and minute values and feed the same
        // formatter the dialog's Save handler uses.
        int startHour = PreferenceManager.getInstance().getNotificationExceptionStartHour();
        int startMinute = PreferenceManager.getInstance().getNotificationExceptionStartMinute();
        int stopHour = PreferenceManager.getInstance().getNotificationExceptionStopHour();
        int stopMinute = PreferenceManager.getInstance().getNotificationExceptionStopMinute();

        updateExceptionTime(startHour, startMinute, stopHour, stopMinute);
    }
}
