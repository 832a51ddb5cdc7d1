/*
 * Keeps each placed 1x1 home-screen widget showing the appwidget_1x1 layout, with a tap target
 * that opens MainActivity. Update broadcasts reach onReceive, which narrows them to one widget ID
 * from the extras or, when there are no extras, to every ID of this provider, and hands them to
 * onUpdate. onUpdate then builds and pushes a fresh RemoteViews for each ID through
 * updateAppWidget and updateAppWidgetButtons. The other lifecycle callbacks only log.
 */
package com.fenvolia.nosmoke.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.fenvolia.nosmoke.MainActivity;
import com.fenvolia.nosmoke.R;

public class BasicAppWidgetProvider1x1 extends AppWidgetProvider {

	private final static String TAG = "BasicAppWidget1x1";

    Context mContext = null;
	
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
    	Log.i(TAG, "--- onAppWidgetOptionChanged()");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    	super.onDeleted(context, appWidgetIds);

    	Log.i(TAG, "--- onDeleted()");
    }

    @Override
    public void onDisabled(Context context) {
    	super.onDisabled(context);

    	Log.i(TAG, "--- onDisabled()");
    }

    @Override
    public void onEnabled(Context context) {
    	super.onEnabled(context);
    	
    	Log.i(TAG, "--- onEnabled()");
	}

    public void onReceive(Context context, Intent intent) {
    	// The base class first dispatches the standard widget broadcasts to the callbacks here;
    	// the branch below then handles the update action again through the single-ID extra.
    	super.onReceive(context, intent);

    	Log.i(TAG, String.format("--- onReceive() : Action - %s", intent.getAction()));

    	String action = intent.getAction();

		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {

			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			
			Bundle extras = intent.getExtras();
			// If extras exist but hold no EXTRA_APPWIDGET_ID, for example only the plural ID
			// array, the default INVALID_APPWIDGET_ID makes the inner check fail, so this branch
			// updates nothing.
			if (extras != null) {
				int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

				if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {

					Log.i(TAG, String.format("--- onReceive() : appWidgetId is %d", appWidgetId));

					int []appWidgetIds = new int [] {appWidgetId};
					onUpdate(context, appWidgetManager, appWidgetIds);
				}
			} else {
				// With no extras at all, every instance of this provider class is refreshed, found
				// by its component name.
				int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
				onUpdate(context, appWidgetManager, appWidgetIds);
			}
		}
    }

    @Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    	
    	Log.i(TAG, "--- onUpdate()");
    	
    	mContext = context;
    	
    	// Each ID gets its own RemoteViews push, so one stale widget does not hold back the
    	// others.
    	for(int n = 0; n < appWidgetIds.length; n++) {

    		updateAppWidget(context, appWidgetManager, appWidgetIds[n], null);

    		Log.i(TAG, String.format("--- onUpdate() : index %d, appWidgetId : %d", n, appWidgetIds[n]));
    	}

    	super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {

    	// A new RemoteViews is built on each call, so the push below replaces whatever the widget
    	// showed before rather than patching it.
    	RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.appwidget_1x1);

    	updateAppWidgetButtons(context, rv, appWidgetId);

    	appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    private void updateAppWidgetButtons(Context context, RemoteViews remoteViews, int appWidgetId) {

		Intent mainActivityIntent = new Intent(context, MainActivity.class);
		// Request code 0 and an identical target intent mean all widget instances share one
		// PendingIntent to MainActivity.
		PendingIntent mainActivityPendingIntent = PendingIntent.getActivity(context, 0, mainActivityIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.ll_widget_1x1, mainActivityPendingIntent);
	}
}
