package com.fenvolia.nosmoke.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps NotificationBar's ongoing notification up while the service runs; stopping the service
 * takes the notification away.
 */
public class NotificationBarService extends Service {

    NotificationBar mNotificationBar = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // onDestroy relies on this field, and it is set here because onDestroy only follows a
        // completed onCreate.
        mNotificationBar = new NotificationBar();
        mNotificationBar.enable();
    }

    @Override
    public void onDestroy() {
        // Disabling the bar removes the ongoing notification when the service stops.
        mNotificationBar.disable();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so binding is refused with null.
        return null;
    }
}
