/*
 * Shows an ongoing status-bar notification with the time elapsed since the stop date and a count,
 * refreshed once a second. enable builds the notification the first time, posts it and starts a
 * Timer whose task calls update. update reads the stop date and count unit from PreferenceManager
 * and rebuilds the notification from the shared mBuilder. disable removes the notification and
 * cancels the timer. update relies on enable having created mBuilder first.
 */
package com.fenvolia.nosmoke.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.fenvolia.nosmoke.MainActivity;
import com.fenvolia.nosmoke.MainApplication;
import com.fenvolia.nosmoke.PreferenceManager;
import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.Utils;
import com.fenvolia.nosmoke.appwidget.DrinkingDialogActivity;
import com.fenvolia.nosmoke.appwidget.SmokingDialogActivity;
import com.fenvolia.nosmoke.appwidget.WorkoutDialogActivity;

import java.util.Timer;
import java.util.TimerTask;

public class NotificationBar {

    /**
     * Fixed ID, so each notify call from update replaces this single notification in place.
     */
    private static final int NOTIFICATION_BAR_ID = 5;
    /**
     * Built by the first enable and non-null from then on, which is how disable knows something
     * was posted.
     */
    Notification mNotification = null;
    /**
     * Shared builder that update edits and rebuilds every second.
     */
    NotificationCompat.Builder mBuilder = null;
    /**
     * Timer from the latest enable; a cancelled Timer cannot be scheduled again, so enable creates
     * a fresh one each time.
     */
    Timer mTimer = null;

    public NotificationBar() {

    }

    public void enable() {

        Context context = MainApplication.getContext();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Only the first enable builds the notification; later calls repost the cached one, whose
        // text may still be from the last update.
        if ( mNotification == null ) {
            Intent notificationIntent = new Intent(context, MainActivity.class);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentTitle(context.getResources().getString(R.string.nosmoke_time));
            // Placeholder shown until the first update, one second later.
            mBuilder.setContentText("00:00:00");
            mBuilder.setSmallIcon(R.drawable.ic_smokenote_notification2);
            mBuilder.setNumber(0);
            mBuilder.setTicker(context.getResources().getString(R.string.nosmoke_time));
            mBuilder.setAutoCancel(false);
            // Ongoing, with auto-cancel off, so the bar can't be swiped away and tapping it does
            // not dismiss it.
            mBuilder.setOngoing(true);
            mBuilder.setShowWhen(false);
            mBuilder.setContentIntent(pendingIntent);

            // The three action buttons are added only on Jelly Bean and newer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                int rn;

                // Request codes come from the clock truncated to int and can be equal within one
                // millisecond; the different target classes and actions still keep the three
                // PendingIntents apart.
                rn = (int)System.currentTimeMillis();
                Intent workoutIntent = new Intent(context, WorkoutDialogActivity.class);
                workoutIntent.setAction("call_workout_dialog");
                // NEW_TASK with CLEAR_TASK opens the dialog activity in a fresh task.
                workoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent iWorkoutPendingIntent =  PendingIntent.getActivity(context, rn, workoutIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                rn = (int)System.currentTimeMillis();
                Intent drinkingIntent = new Intent(context, DrinkingDialogActivity.class);
                drinkingIntent.setAction("call_drinking_dialog");
                drinkingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent iDrinkingPendingIntent =  PendingIntent.getActivity(context, rn, drinkingIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                rn = (int)System.currentTimeMillis();
                Intent smokingIntent = new Intent(context, SmokingDialogActivity.class);
                smokingIntent.setAction("call_smoking_dialog");
                smokingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                PendingIntent iSmokingPendingIntent =  PendingIntent.getActivity(context, rn, smokingIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                context.getResources().getString(R.string.action_purchase);
                String strWorkout = context.getResources().getString(R.string.action_workout);
                String strSmoking = context.getResources().getString(R.string.action_smoking);
                String strDrinking = context.getResources().getString(R.string.action_drinking);

                mBuilder.addAction(R.drawable.ic_notification_workout, strWorkout, iWorkoutPendingIntent);
                mBuilder.addAction(R.drawable.ic_notification_drinking, strDrinking, iDrinkingPendingIntent);
                mBuilder.addAction(R.drawable.ic_notification_smoking, strSmoking, iSmokingPendingIntent);
            }

            mNotification = mBuilder.build();

            mNotification.flags = Notification.FLAG_ONGOING_EVENT;

        }

        notificationManager.notify(NOTIFICATION_BAR_ID, mNotification);

        mTimer = new Timer();
        // First tick after 1 s, then every 1 s, on the Timer's own background thread rather than
        // the main thread.
        mTimer.schedule( new TimerTask() {
            @Override
            public void run() {
                update();
            }
        } , 1000, 1000 ) ;

    }

    void update() {
        long smokeUnitCount = PreferenceManager.getInstance().getUnitForCount(); // 개수 계산 단위
        long nosmokeStartTimeStamp = PreferenceManager.getInstance().getStopDate(); // 금연 시작 timeStamp
        long nowTimeStamp = System.currentTimeMillis();    //현재 시간
        long nosmokeTime = nowTimeStamp - nosmokeStartTimeStamp;   //현재 시간 Timestamp - 금연 시작 Timestamp = 금연 기간 timestmap

        Context context = MainApplication.getContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String strYears = context.getResources().getString(R.string.space_years);
        String strDays = context.getResources().getString(R.string.space_days);

        String smokingDatetime = Utils.getTextFromTimeMillis(strYears, strDays, nosmokeTime);

        // Integer division by the unit, which must be non-zero. With a unit of 3,600,000 ms and
        // 7,200,000 ms elapsed, the count is 2.
        long count = nosmokeTime / smokeUnitCount; // 금연 기간을 단위로 나눈 개수

        mBuilder.setContentText(smokingDatetime);
        // The count is narrowed to int to fit the notification number.
        mBuilder.setNumber((int)count);

        // Rebuilding and notifying with the same ID updates the existing entry rather than adding
        // one.
        mNotification = mBuilder.build();
        notificationManager.notify(NOTIFICATION_BAR_ID, mNotification);
    }

    public void disable() {

        NotificationManager notificationManager = (NotificationManager) MainApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // mNotification is never reset here, so a later enable skips the build and reposts the
        // cached notification.
        if ( mNotification != null ) {
            notificationManager.cancel(NOTIFICATION_BAR_ID);
        }
        if ( mTimer != null ) {
            mTimer.cancel();
        }
    }
}
