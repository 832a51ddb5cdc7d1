/*
 * Posts a periodic reminder notification from a repeating alarm, but not during a quiet window the
 * user sets through PreferenceManager. setAlarm registers a repeating broadcast back to this
 * receiver. onReceive checks isExceptionHour and calls notify only outside that window, and
 * cancelAlarm stops the reminders. The instance keeps the alarm service and the last PendingIntent
 * in fields, and cancelAlarm can rebuild that PendingIntent from request code 99 when the field is
 * empty.
 */
package com.fenvolia.nosmoke.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.fenvolia.nosmoke.MainActivity;
import com.fenvolia.nosmoke.MainApplication;
import com.fenvolia.nosmoke.PreferenceManager;
import com.fenvolia.nosmoke.R;

import java.util.Calendar;
import java.util.Random;

public class AlarmReceiver extends WakefulBroadcastReceiver {
    /**
     * Request code shared by setAlarm and cancelAlarm; with the same target class it makes
     * getBroadcast return the same PendingIntent in both.
     */
    private static final int ALARM_REQUEST_CODE = 99;
    AlarmManager mAlarmManager = null;
    PendingIntent mPendingIntent = null;

    // 현재 시간이 알림 예외 시간대에 속하는지 체크한다. (자정을 넘기는 구간도 처리)
    boolean isExceptionHour() {
        boolean isException = false;

        int startHour = PreferenceManager.getInstance().getNotificationExceptionStartHour();
        int startMinute = PreferenceManager.getInstance().getNotificationExceptionStartMinute();
        int stopHour = PreferenceManager.getInstance().getNotificationExceptionStopHour();
        int stopMinute = PreferenceManager.getInstance().getNotificationExceptionStopMinute();

        // All three calendars start at the current date and time; only hour and minute are
        // replaced below, so seconds and milliseconds come from now.
        Calendar cal = Calendar.getInstance();
        Calendar calStart = Calendar.getInstance();
        Calendar calStop = Calendar.getInstance();
        calStart.set(Calendar.HOUR_OF_DAY,startHour);
        calStart.set(Calendar.MINUTE,startMinute);
        calStop.set(Calendar.HOUR_OF_DAY,stopHour);
        // When the window crosses midnight (e.g. 22:00 to 07:00, or 07:30 to 07:00), the stop is
        // pushed to tomorrow so that calStart is before calStop.
        if(startHour * 60 + startMinute > stopHour * 60 + stopMinute){
            calStop.add(Calendar.HOUR_OF_DAY,24);
        }
        calStop.set(Calendar.MINUTE,stopMinute);

        if ( cal.after( calStart ) && cal.before(calStop) ) {
            isException = true;
        }

        // The second check moves now a day ahead to catch the early-morning half of a window that
        // began yesterday. For 22:00 to 07:00 at 03:00, the first test fails against today 22:00
        // to tomorrow 07:00, but tomorrow 03:00 falls inside, so the result is true. A window that
        // stays within one day, such as 09:00 to 17:00, can never match here because calStop stays
        // today.
        cal.add(Calendar.HOUR_OF_DAY,24);
        if ( cal.after( calStart ) && cal.before(calStop) ) {
            isException = true;
        }

        return isException;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Inside the quiet window the alarm still fires but posts nothing; the next repeat tries
        // again.
        if ( isExceptionHour() == false ) {
            notify(context);
        }

    }
    void notify(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(context, MainActivity.class);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // nextInt(10) gives 0 to 9, so rn picks one of messages 1 to 10 at random.
        int rn = (new Random()).nextInt(10)+1;
        String msg = PreferenceManager.getInstance().getNotificationMessage(rn);

        Notification notification = new NotificationCompat.Builder(MainApplication.getContext())
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentText(msg)
                .setSmallIcon(R.drawable.ic_smokenote_notification)
                .setTicker(msg)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setLights(0xff4B669E, 300, 100)
                .build();

        notification.ledARGB		= 0xff4B669E;
        // Default vibration and sound are added on top of the LED colour, which blinks 300 ms on
        // and 100 ms off.
        notification.defaults		|= Notification.DEFAULT_VIBRATE;
        notification.defaults		|= Notification.DEFAULT_SOUND;
        // Fixed ID 1 means each reminder replaces the previous one instead of stacking.
        notificationManager.notify(1, notification);
    }

    //notification을 발생 시키는 AlarmManager를 설정한다.
    public void setAlarm(Context context){

        if(mAlarmManager == null){
            mAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        }

        int cycle = PreferenceManager.getInstance().getNotificationCycle(); // 분
        // The cycle is in minutes, so 30 becomes 1,800,000 ms; the long literal keeps the product
        // in long arithmetic.
        long intervalMillis = cycle * 60000L;

        Intent intent = new Intent(context, AlarmReceiver.class);
        // Cancels the PendingIntent held from an earlier call before building a new one, so a
        // changed cycle replaces the old schedule on this instance.
        if ( mPendingIntent != null ) {
            mPendingIntent.cancel();
            mPendingIntent = null;
        }
        mPendingIntent = PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The first trigger is now, so a reminder can arrive at once; inexact repeating lets the
        // system batch later triggers, so the spacing is only approximate.
        mAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), intervalMillis, mPendingIntent);
    }

    // 주기적인 노티를 해제한다.
    public void cancelAlarm(Context context){
        Intent intent = new Intent(context, AlarmReceiver.class);

        if(mAlarmManager == null){
            mAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        }

        if ( mPendingIntent != null ) {
            mPendingIntent.cancel();
            mPendingIntent = null;
        } else {
            // With no held PendingIntent, as on a new receiver instance, rebuilding with the same
            // class and request code matches the one setAlarm registered, and cancelling it stops
            // it from being sent again.
            mPendingIntent =  PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mPendingIntent.cancel();
            mPendingIntent = null;
        }

    }
}
