/*
 * Background service that keeps home-screen widgets of two providers, a 4x2 and a 4x1 layout,
 * refreshing on per-widget repeating alarms. On each start it goes through every widget ID of both
 * providers, marks its layout for rebuild and replaces its alarm. It then schedules a one-off
 * update broadcast one second later. Each widget's alarm uses a request code made and stored in
 * WidgetPreferenceManager, which cancelAlarm reads back to rebuild the matching PendingIntent.
 * Destroying the service cancels every widget's alarm, and removing the app's task stops the
 * service.
 */
package com.fenvolia.nosmoke.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.fenvolia.nosmoke.MainApplication;
import com.fenvolia.nosmoke.appwidget.BasicAppWidgetProvider4x1;
import com.fenvolia.nosmoke.appwidget.BasicAppWidgetProvider4x2;
import com.fenvolia.nosmoke.appwidget.WidgetPreferenceManager;

public class WidgetUpdateService extends Service {
    private static final String TAG = "WidgetUpdateService";

    private static final int ALARM_REQUEST_CODE = 99;
    AlarmManager mAlarmManager = null;

    public void setAlarm(Context context, Class<?> cls, int appWidgetId) {
        if(mAlarmManager == null){
            mAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        }

        // 단위 ms
        long intervalMillis = WidgetPreferenceManager.getInstance().getWidgetUpdateInterval(appWidgetId) ;

        // The broadcast goes straight to the given provider class with the standard widget update
        // action and this widget's ID.
        Intent intent = new Intent(context, cls);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

        // Extras are ignored when PendingIntents are matched, so the per-widget request code is
        // what keeps each widget's alarm separate; it is saved under the widget ID for
        // cancelAlarm.
        int requestCode = WidgetPreferenceManager.getInstance().makeWidgetRequestCode();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        WidgetPreferenceManager.getInstance().setWidgetRequestCode(appWidgetId, requestCode);

        // Starts now and repeats at about the widget's interval; inexact repeating lets the system
        // batch triggers.
        mAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), intervalMillis, pendingIntent);
    }

    public void cancelAlarm(Context context, Class<?> cls, int appWidgetId){
        if(mAlarmManager == null){
            mAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        }

        Intent intent = new Intent(context, cls);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Reads the code saved by setAlarm. With the same class and action, getBroadcast returns
        // the PendingIntent that alarm uses, or a new one if none is live.
        int requestCode = WidgetPreferenceManager.getInstance().getWidgetRequestCode(appWidgetId);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (pendingIntent != null) {
            Log.i(TAG,"--- cancelAlarm() : " + appWidgetId + " requestCode : = " + requestCode);
            pendingIntent.cancel();
            // Both the PendingIntent and its alarm registration are cancelled.
            mAlarmManager.cancel(pendingIntent);
        }
    }

    public void enableUpdate(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        ComponentName cn4x2 = new ComponentName(context, BasicAppWidgetProvider4x2.class);
        int[] appWidget4x2Ids = appWidgetManager.getAppWidgetIds(cn4x2);
        for(int appWidgetId : appWidget4x2Ids) {
            // Marks each widget's layout as not yet set up before scheduling, so the next update
            // lays the widget out again. The widget's earlier alarm is cancelled first, so a
            // repeated start leaves one alarm for it.
            WidgetPreferenceManager.getInstance().setInitedWidgetLayout(appWidgetId, false );
            cancelAlarm( context, BasicAppWidgetProvider4x2.class, appWidgetId );
            setAlarm( context, BasicAppWidgetProvider4x2.class, appWidgetId );
        }

        ComponentName cn4x1 = new ComponentName(context, BasicAppWidgetProvider4x1.class);
        int[] appWidget4x1Ids = appWidgetManager.getAppWidgetIds(cn4x1);
        for(int appWidgetId : appWidget4x1Ids) {
            WidgetPreferenceManager.getInstance().setInitedWidgetLayout(appWidgetId, false );
            cancelAlarm( context, BasicAppWidgetProvider4x1.class, appWidgetId );
            setAlarm( context, BasicAppWidgetProvider4x1.class, appWidgetId );
        }

        // 즉시 업데이트 한다.
        try {
            // These immediate updates carry no widget ID extra, so each provider gets a bare
            // update broadcast; any exception while scheduling them is swallowed.
            Intent intent4x2 = new Intent(context, BasicAppWidgetProvider4x2.class);
            Intent intent4x1 = new Intent(context, BasicAppWidgetProvider4x1.class);
            intent4x2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intent4x1.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            PendingIntent pendingIntent4x2, pendingIntent4x1;

            // Clock-based request codes; the two intents target different classes, so they stay
            // distinct even when both codes are equal.
            int requestCode = (int)System.currentTimeMillis();
            pendingIntent4x2 = PendingIntent.getBroadcast(context, requestCode, intent4x2, PendingIntent.FLAG_UPDATE_CURRENT);
            requestCode = (int)System.currentTimeMillis();
            pendingIntent4x1 = PendingIntent.getBroadcast(context, requestCode, intent4x1, PendingIntent.FLAG_UPDATE_CURRENT);
            if(mAlarmManager == null){
                mAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            }

            // One-shot alarms one second from now, separate from the repeating per-widget alarms.
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, pendingIntent4x2);
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, pendingIntent4x1);
        } catch(Exception e) { }
    }

    /**
     * Cancels each widget's repeating alarm; the stored request codes are left as they are.
     */
    public void disableUpdate(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        ComponentName cn4x2 = new ComponentName(context, BasicAppWidgetProvider4x2.class);
        int[] appWidget4x2Ids = appWidgetManager.getAppWidgetIds(cn4x2);
        for(int appWidgetId : appWidget4x2Ids) {
            cancelAlarm( context, BasicAppWidgetProvider4x2.class, appWidgetId );
        }

        ComponentName cn4x1 = new ComponentName(context, BasicAppWidgetProvider4x1.class);
        int[] appWidget4x1Ids = appWidgetManager.getAppWidgetIds(cn4x1);
        for(int appWidgetId : appWidget4x1Ids) {
            cancelAlarm( context, BasicAppWidgetProvider4x1.class, appWidgetId );
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG,"--- onStartCommand()");
        // Uses the application context instead of the service itself, so the scheduled broadcasts
        // are not tied to this service instance.
        Context context = MainApplication.getContext();

        enableUpdate(context);

        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent, which this method does not read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG,"--- onDestroy()");
        Context context = MainApplication.getContext();

        // Alarms are cancelled before super.onDestroy, so widgets stop refreshing once the service
        // ends.
        disableUpdate( context );
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i(TAG,"--- onTaskRemoved()");
        // Stopping here leads to onDestroy and so to disableUpdate when the app's task is removed.
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; returning null refuses any binding.
        return null;
    }
}
