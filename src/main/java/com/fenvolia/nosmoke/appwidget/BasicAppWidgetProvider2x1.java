/*
 * Drives a 2x1 home-screen widget that shows the time since a stored stop date as years, days,
 * hours, minutes and seconds, together with an estimated cigarette count and a resolution text
 * read from PreferenceManager. Update broadcasts pass through onReceive to onUpdate, which fetches
 * each widget's current options so that updateAppWidget can size the text;
 * onAppWidgetOptionsChanged takes the same path with the new options. updateAppWidget builds a
 * fresh RemoteViews and fills it in a fixed order (text size, click targets, resolution, timer)
 * before pushing it. The refresh button broadcasts an update for its own widget ID back to this
 * provider, which repeats the cycle.
 */
package com.fenvolia.nosmoke.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.fenvolia.nosmoke.MainActivity;
import com.fenvolia.nosmoke.PreferenceManager;
import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.db.DBSmokingHelper;

public class BasicAppWidgetProvider2x1 extends AppWidgetProvider {

	private final static String TAG = "BasicAppWidget2x1";

    Context mContext = null;
    
    /**
     * Created on the first updateAppWidgetCount call and reused by this provider instance after
     * that.
     */
    DBSmokingHelper mDatabaseHelper = null;
	
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
    	Log.i(TAG, "--- onAppWidgetOptionChanged()");
    	// A size change rebuilds the whole widget, so the timer and texts are refreshed along with
    	// the text size.
    	updateAppWidget(context, appWidgetManager, appWidgetId, newOptions);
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
    	super.onReceive(context, intent);

    	Log.i(TAG, String.format("--- onReceive() : Action - %s", intent.getAction()));

    	String action = intent.getAction();

		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {

			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			
			Bundle extras = intent.getExtras();
			// As in the 1x1 provider, extras without a valid single ID lead to no update in this
			// branch.
			if (extras != null) {
				int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

				if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {

					Log.i(TAG, String.format("--- onReceive() : appWidgetId is %d", appWidgetId));

					int []appWidgetIds = new int [] {appWidgetId};
					onUpdate(context, appWidgetManager, appWidgetIds);
				}
			} else {
				int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
				onUpdate(context, appWidgetManager, appWidgetIds);
			}
		}
    }

    @Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    	
    	Log.i(TAG, "--- onUpdate()");
    	
    	mContext = context;
    	
    	for(int n = 0; n < appWidgetIds.length; n++) {

    		// Options are read per widget ID, so each instance is sized by its own bounds.
    		updateAppWidget(context, appWidgetManager, appWidgetIds[n], appWidgetManager.getAppWidgetOptions(appWidgetIds[n]));

    		Log.i(TAG, String.format("--- onUpdate() : index %d, appWidgetId : %d", n, appWidgetIds[n]));
    	}

    	super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {

    	RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.appwidget_2x1);

    	// A plain update passes the widget's current options too, so the size-based text size
    	// stays.
    	if (newOptions != null) {
    		resizeAppWidget(rv, newOptions, appWidgetId);
    	}

    	updateAppWidgetButtons(context, rv, appWidgetId);

    	updateAppWidgetResolution(rv);
    	
    	updateAppWidgetTimer(context, rv);

    	appWidgetManager.updateAppWidget(appWidgetId, rv);
    }

    private void resizeAppWidget(RemoteViews remoteViews, Bundle newOptions, int appWidgetId) {

    	int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
    	int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
    	int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
    	int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

    	Log.i(TAG, String.format("--- resizeAppWidget() : width %d, %d height %d, %d", minWidth, maxWidth, minHeight, maxHeight));

    	// setTextViewTextSize on RemoteViews exists only from API 16 onward; older devices keep
    	// the layout's own text size.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

    		// Widths are in dp: a widget at most 250 dp wide gets 12 sp, while one allowed 320 dp
    		// gets 16 sp.
    		if (maxWidth < 300) {
				remoteViews.setTextViewTextSize(R.id.tv_widget_resolution, TypedValue.COMPLEX_UNIT_SP, 12);
    		} else {
				remoteViews.setTextViewTextSize(R.id.tv_widget_resolution, TypedValue.COMPLEX_UNIT_SP, 16);
    		}
    	}
	}

    private void updateAppWidgetButtons(Context context, RemoteViews remoteViews, int appWidgetId) {

		Intent mainActivityIntent = new Intent(context, MainActivity.class);
		PendingIntent mainActivityPendingIntent = PendingIntent.getActivity(context, 0, mainActivityIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.fl_widget_2x1, mainActivityPendingIntent);

		Intent refreshIntent = new Intent(context, BasicAppWidgetProvider2x1.class);
		refreshIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Using the widget ID as the request code keeps a separate PendingIntent for each widget,
		// so FLAG_UPDATE_CURRENT replaces only that widget's extra and each refresh button updates
		// its own instance.
		PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		remoteViews.setOnClickPendingIntent(R.id.iv_widget_refresh, refreshPendingIntent);

		Log.i(TAG, String.format("--- updateAppWidgetButtons() : appWidgetId is %d", appWidgetId));
	}
    
    private void updateAppWidgetResolution(RemoteViews remoteViews) {
    	String stringResolution = PreferenceManager.getInstance().getResolution();
    	remoteViews.setTextViewText(R.id.tv_widget_resolution, stringResolution);
    }

	private void updateAppWidgetTimer(Context context, RemoteViews remoteViews) {
		
    	long currentTimeMillis = System.currentTimeMillis();
		long startTimeMillis = PreferenceManager.getInstance().getStopDate();
		
		// Milliseconds elapsed since the stored stop date; a stop date in the future makes this
		// negative, and every field below then comes out negative too.
		long diffTimeMillis = currentTimeMillis - startTimeMillis;
		
		long msecs, msecr, days, hours, hourr, mins, minr, mills;
		// A year counts as a flat 365 days; 24*60*60*1000 is evaluated as int (86,400,000) and the
		// 365L makes the final product long (31,536,000,000), which int could not hold.
		msecs = 24 * 60 * 60 * 1000 * 365L;
		msecr = 24 * 60 * 60 * 1000 * 365L;
		days = 24 * 60 * 60 * 1000L;
		hours = 60 * 60 * 1000L;
		mins = 60 * 1000L;
		mills = 1 * 1000L;
		
		long year, yearr, day, dayr, hour, minute, second;
		
		// Each unit takes the quotient of the previous remainder; e.g. 400 days, 3 h, 5 min and 7
		// s elapsed gives year 1, day 35, hour 3, minute 5, second 7, with leftover milliseconds
		// dropped.
		year = diffTimeMillis / msecs;
		yearr = diffTimeMillis % msecr;
		day = yearr / days;
		dayr = yearr % days;		
		hour = dayr / hours;
		hourr = dayr % hours;				
		minute = hourr / mins;
		minr = hourr % mins;
		second = minr / mills;
		
		// %02d pads to two digits, so 7 shows as 07, while values of 100 or more print in full.
		remoteViews.setTextViewText(R.id.tv_widget_years, String.format("%02d", year));
		remoteViews.setTextViewText(R.id.tv_widget_days, String.format("%02d", day));
		remoteViews.setTextViewText(R.id.tv_widget_hours, String.format("%02d", hour));
		remoteViews.setTextViewText(R.id.tv_widget_minutes, String.format("%02d", minute));
		remoteViews.setTextViewText(R.id.tv_widget_seconds, String.format("%02d", second));
		
		long unitForCount = PreferenceManager.getInstance().getUnitForCount();
		
		// Each unitForCount milliseconds of elapsed time counts as one cigarette; e.g. a unit of
		// 3,600,000 with 5.5 hours elapsed gives 5, because integer division drops the remainder.
		long smokingCount = diffTimeMillis / unitForCount;
		
		remoteViews.setTextViewText(R.id.tv_widget_cigs, String.format("%d", smokingCount));
	}

	/**
	 * Fills four count views with today's totals read from the database helper, creating the
	 * helper on first use.
	 */
	private void updateAppWidgetCount(Context context, RemoteViews remoteViews) {
		
		if (mDatabaseHelper == null) {
			mDatabaseHelper = new DBSmokingHelper(context);
		}

		int workoutCount = mDatabaseHelper.getTodayExerciseMinutes();
		int bottleCount = mDatabaseHelper.getTodayBottleCount();
		int glassCount = mDatabaseHelper.getTodayGlassCount();
		int smokingCount = mDatabaseHelper.getTodaySmokingCount();

		remoteViews.setTextViewText(R.id.tv_widget_workout_count, String.format("%d", workoutCount));
		remoteViews.setTextViewText(R.id.tv_widget_bottle_count, String.format("%d", bottleCount));
		remoteViews.setTextViewText(R.id.tv_widget_glass_count, String.format("%d", glassCount));
		remoteViews.setTextViewText(R.id.tv_widget_smoking_count, String.format("%d", smokingCount));
	}
}
