/*
 * Drives a 4x1 home-screen widget that shows the time since a stop date, a status message chosen
 * by elapsed time, a count derived from that time, today's counts from a database, and action
 * buttons. System callbacks and refresh broadcasts all lead to updateAppWidget. For each widget id
 * it builds one RemoteViews, fills it through the configuration, buttons, resolution, timer and
 * count steps in that order, and pushes it to the AppWidgetManager. Per-widget colors, pixel size
 * and an inited-layout flag live in WidgetPreferenceManager keyed by widget id, while app-wide
 * values such as the stop date come from PreferenceManager. Lifecycle callbacks start and stop
 * WidgetUpdateService and cancel per-widget alarms. The layout, preference row and configure
 * activity are held in fields rather than fixed in code.
 */
package com.fenvolia.nosmoke.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.fenvolia.nosmoke.MainActivity;
import com.fenvolia.nosmoke.PreferenceManager;
import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.Utils;
import com.fenvolia.nosmoke.db.DBSmokingHelper;
import com.fenvolia.nosmoke.services.WidgetUpdateService;

public class BasicAppWidgetProvider4x1 extends AppWidgetProvider {
	
	private static final String TAG = "BasicAppWidget4x1";

	Context mContext = null;
	DBSmokingHelper mDatabaseHelper = null;

	/**
	 * Set by onReceive just before it calls onUpdate for an update broadcast, so onUpdate keeps
	 * the widget's inited-layout flag instead of resetting it. onUpdate sets it back to false
	 * after handling the first widget id.
	 */
	boolean IsArtificial = false;

	// What the 4x2 sibling, BasicAppWidgetProvider4x2, sets otherwise.
	int mEnabledRow = 1;
	/**
	 * Inflated for every RemoteViews built here, so this layout must contain every view id the
	 * update steps below reference.
	 */
	int mLayout = R.layout.appwidget_4x1;
	/**
	 * Activity that the configuration button opens, with the widget id passed as an extra.
	 */
	Class<?> mConfigureClass = BasicAppWidgetConfigure4x1.class;

	@Override
	public void onAppWidgetOptionsChanged(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId,
			Bundle newOptions) {
		Log.i(TAG, "--- onAppWidgetOptionChanged()");
		
		// Passing the new options makes updateAppWidget run the resize step, so the text size and
		// stored background size follow the host's new bounds.
		updateAppWidget(context, appWidgetManager, appWidgetId, newOptions);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		Log.i(TAG, "--- onDeleted()");
		
		// Each removed widget's alarm is cancelled by provider class and widget id, the same pair
		// enableAlarm uses when it sets one.
		for(int appWidgetId : appWidgetIds) {
			WidgetUpdateService service = new WidgetUpdateService();
			service.cancelAlarm(context, getClass(), appWidgetId);
		}
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		Log.i(TAG, "--- onDisabled()");

		// mEnabledRow records whether this provider has any widgets placed. Clearing it and
		// stopping the shared update service happens only when the last instance is removed.
		PreferenceManager.getInstance().setWidgetEnabled(mEnabledRow, false);
		
		Intent updateIntent = new Intent(context, WidgetUpdateService.class);
		context.stopService(updateIntent);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Log.i(TAG, "--- onEnabled()");
		
		PreferenceManager.getInstance().setWidgetEnabled(mEnabledRow, true);
		
		Intent updateIntent = new Intent(context, WidgetUpdateService.class);
		// Runs when the first widget of this provider is placed; onDisabled stops the same service
		// when the last one goes.
		context.startService(updateIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		Log.i(TAG, String.format("--- onReceive() : Action - %s", intent.getAction()));
		
		// Only update broadcasts get extra handling. One carrying a valid widget id, as the
		// refresh button sends, updates just that widget. One with no extras at all updates every
		// widget of this provider class. Extras without a valid id update nothing.
		String action = intent.getAction();
		if(AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			
			IsArtificial = true;
			Bundle extras = intent.getExtras();
			if (extras != null) {
				int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
				
				if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
					Log.i(TAG, String.format("--- onReceive() : appWidgetId is %d", appWidgetId));
					
	                int[] appWidgetIds = { appWidgetId };
	                onUpdate(context, appWidgetManager, appWidgetIds);
				}
			} else {
				int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
				onUpdate(context, appWidgetManager, appWidgetIds);
			}
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Log.i(TAG, "--- onUpdate()");
		
		this.mContext = context;
		for (int index=0;index<appWidgetIds.length;index++) {
			if(!IsArtificial){
				// Marks the layout as not yet set up; updateAppWidgetConfiguration sets the flag
				// back to true while this same redraw runs.
				WidgetPreferenceManager.getInstance().setInitedWidgetLayout(appWidgetIds[index], false);
			}
			
			// The current options keep the size-based text size once the host has reported a size.
			Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetIds[index]);
			// Options that lack a max width are replaced by null, so the resize step is skipped
			// and the previously stored size is used.
			updateAppWidget(context, appWidgetManager, appWidgetIds[index],
					options.containsKey(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH) ? options : null);
			IsArtificial = false;
			Log.i(TAG, String.format("--- onUpdate() : index %d, appWidgetId : %d", index, appWidgetIds[index]));
		}

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
	private void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
			int appWidgetId, Bundle newOptions) {
		
        // A fresh RemoteViews replaces the widget's whole content, so each step below must reapply
        // its part on every update.
        RemoteViews rv = new RemoteViews(context.getPackageName(), mLayout);

        // The resize step runs only when options with a size are given. Otherwise the width and
        // height saved from an earlier resize are reused when the background is drawn.
        if(newOptions != null) {
        	resizeAppWidget(rv, newOptions, appWidgetId);
        }
        
        // Must come after resizeAppWidget, because it draws the background from the width and
        // height that step stores.
        updateAppWidgetConfiguration(context, rv, appWidgetId);
        updateAppWidgetButtons(context, rv, appWidgetId);
        updateAppWidgetResolution(rv);
        updateAppWidgetTimer(context, rv);
        updateAppWidgetCount(context, rv);
        
		appWidgetManager.updateAppWidget(appWidgetId, rv);
	}
	
	private void resizeAppWidget(RemoteViews remoteViews, Bundle newOptions, int appWidgetId) {
		
		int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
		int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
		int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
		int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

		
		Log.i(TAG, String.format("--- resizeAppWidget() : width %d, %d height %d, %d", minWidth, maxWidth, minHeight, maxHeight));

		int sdk = Build.VERSION.SDK_INT;
		// setTextViewTextSize exists only from API 16, so older systems keep the layout's text
		// size. A max width of 280 dp gives 12 sp; 320 dp gives 16 sp.
		if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
			if (maxWidth < 300) {
				remoteViews.setTextViewTextSize(R.id.tv_widget_resolution, TypedValue.COMPLEX_UNIT_SP, 12);
			} else {
				remoteViews.setTextViewTextSize(R.id.tv_widget_resolution, TypedValue.COMPLEX_UNIT_SP, 16);
			}
		}
		
		// Converted by Utils.getPixels and stored per widget id. Later redraws with no options
		// size the background bitmap from these values.
		int width = Utils.getPixels(TypedValue.COMPLEX_UNIT_DIP, maxWidth);
		int height = Utils.getPixels(TypedValue.COMPLEX_UNIT_DIP, maxHeight);
		
		WidgetPreferenceManager.getInstance().setWidgetWidth(appWidgetId, width);
		WidgetPreferenceManager.getInstance().setWidgetHeight(appWidgetId, height);
	}
	
	/**
	 * Static and working only through the given RemoteViews and stored preferences, so it needs no
	 * provider instance. The background is a rounded bitmap of the stored pixel size in the widget
	 * color, with a 7 dip corner radius.
	 */
	public static void updateAppWidgetConfiguration(Context context, RemoteViews remoteViews, int appWidgetId) {
		
		int widgetColor = WidgetPreferenceManager.getInstance().getWidgetColor(appWidgetId);
		int widgetTextColor = WidgetPreferenceManager.getInstance().getWidgetTextColor(appWidgetId);
		int width = WidgetPreferenceManager.getInstance().getWidgetWidth(appWidgetId);
		int height = WidgetPreferenceManager.getInstance().getWidgetHeight(appWidgetId);

		int radius = Utils.getPixels(TypedValue.COMPLEX_UNIT_DIP, 7.0f);
		
		Bitmap bitmap = Utils.getRoundRectColorBitmap(width, height, radius, widgetColor);
		remoteViews.setImageViewBitmap(R.id.iv_widget_background, bitmap);

		remoteViews.setInt(R.id.tv_widget_appname, "setTextColor", widgetTextColor);
		remoteViews.setInt(R.id.tv_widget_resolution, "setTextColor", widgetTextColor);
		
		remoteViews.setInt(R.id.tv_widget_years, "setTextColor", widgetTextColor);
		remoteViews.setInt(R.id.tv_widget_years_divider, "setTextColor", widgetTextColor);
		remoteViews.setInt(R.id.tv_widget_days, "setTextColor", widgetTextColor);
		remoteViews.setInt(R.id.tv_widget_days_divider, "setTextColor", widgetTextColor);
		remoteViews.setInt(R.id.tv_widget_hours, "setTextColor", widgetTextColor);
		remoteViews.setInt(R.id.tv_widget_hours_divider, "setTextColor", widgetTextColor);
		remoteViews.setInt(R.id.tv_widget_minutes, "setTextColor", widgetTextColor);
		remoteViews.setInt(R.id.tv_widget_minutes_divider, "setTextColor", widgetTextColor);
		remoteViews.setInt(R.id.tv_widget_seconds, "setTextColor", widgetTextColor);
		
		remoteViews.setInt(R.id.tv_widget_workout_count, "setTextColor", widgetTextColor);
		remoteViews.setInt(R.id.tv_widget_bottle_count, "setTextColor", widgetTextColor);
		remoteViews.setInt(R.id.tv_widget_glass_count, "setTextColor", widgetTextColor);
		remoteViews.setInt(R.id.tv_widget_smoking_count, "setTextColor", widgetTextColor);
		remoteViews.setInt(R.id.tv_widget_cigs, "setTextColor", widgetTextColor);
		
		// Icon sets exist for three text colors only. A text color matching none of them keeps the
		// icons defined in the layout.
		if (widgetTextColor == context.getResources().getColor(R.color.lighter_gray)) {
			remoteViews.setImageViewResource(R.id.iv_widget_refresh, R.drawable.ic_refresh_widget);
			remoteViews.setImageViewResource(R.id.iv_widget_configuration, R.drawable.ic_configuration_widget);
			remoteViews.setImageViewResource(R.id.iv_widget_cigs, R.drawable.ic_cigs48_white);
		} else if (widgetTextColor == context.getResources().getColor(R.color.gray_aaa)) {
			remoteViews.setImageViewResource(R.id.iv_widget_refresh, R.drawable.ic_refresh_widget_gray);
			remoteViews.setImageViewResource(R.id.iv_widget_configuration, R.drawable.ic_configuration_widget_gray);
			remoteViews.setImageViewResource(R.id.iv_widget_cigs, R.drawable.ic_cigs48_gray);
		} else if (widgetTextColor == context.getResources().getColor(R.color.gray_333)) {
			remoteViews.setImageViewResource(R.id.iv_widget_refresh, R.drawable.ic_refresh_widget_black);
			remoteViews.setImageViewResource(R.id.iv_widget_configuration, R.drawable.ic_configuration_widget_black);
			remoteViews.setImageViewResource(R.id.iv_widget_cigs, R.drawable.ic_cigs48);
		}
		
		// Marks the widget as styled; onUpdate clears this again on updates it does not receive
		// from onReceive.
		WidgetPreferenceManager.getInstance().setInitedWidgetLayout(appWidgetId, true);
	}

	public static void enableAlarm(Context context, int appWidgetId) {
		WidgetUpdateService service = new WidgetUpdateService();
		// Cancelling before setting re-arms the widget's alarm from scratch on each call.
		service.cancelAlarm(context, BasicAppWidgetProvider4x1.class, appWidgetId);
		service.setAlarm(context, BasicAppWidgetProvider4x1.class, appWidgetId);
	}
	
	private void updateAppWidgetButtons(Context context, RemoteViews remoteViews, int appWidgetId) {

		// The request code is the clock truncated to an int. The activity targets differ by class
		// and action, so their PendingIntents stay separate even when two codes come out equal.
		// FLAG_UPDATE_CURRENT replaces the extras of a matching existing one.
		int requestCode = (int) System.currentTimeMillis();

		// Create an Intent to launch MainActivity
		Intent intent = new Intent(context, MainActivity.class);
		// Request code 0 and no flags: every widget shares the same PendingIntent for opening
		// MainActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

		// Attach an on-click listener to the title
		remoteViews.setOnClickPendingIntent(R.id.ll_widget_title, pendingIntent);

		// Attach an on-click listener to the timer
		Intent intentEffect = new Intent(context, EffectDialogActivity.class);
		intentEffect.setAction("call_effect_dialog");
		intentEffect.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent pendingEffectIntent = PendingIntent.getActivity(context, requestCode, intentEffect, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.ll_widget_timer, pendingEffectIntent);

		// Refresh
		Intent intentRefresh = new Intent(context, getClass());
		// Set the action for the intent.
		// When the user touches the refresh button, it will send broadcast to the
		// provider class again
		intentRefresh.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		intentRefresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// The widget id is used as the request code, so each widget gets its own broadcast
		// PendingIntent. PendingIntent matching ignores extras, so with one shared code
		// FLAG_UPDATE_CURRENT would rewrite the id extra for every widget.
		PendingIntent pendingRefreshIntent = PendingIntent.getBroadcast(context, appWidgetId, intentRefresh, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.iv_widget_refresh, pendingRefreshIntent);

		Log.i(TAG, String.format("--- updateAppWidgetButtons() : appWidgetId is %d", appWidgetId));
		
		requestCode = (int) System.currentTimeMillis();
		
		// Create an Intent to launch configuration activity
		Intent configureIntent = new Intent(context, mConfigureClass);
		configureIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Putting the intent's own URI into its data makes it differ per widget id. Data counts
		// when PendingIntents are matched; extras do not.
		configureIntent.setData(Uri.parse(configureIntent.toUri(Intent.URI_INTENT_SCHEME)));
		PendingIntent pendingConfigureIntent = PendingIntent.getActivity(context, requestCode, configureIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Attach an on-click listener to the configuration button
		remoteViews.setOnClickPendingIntent(R.id.iv_widget_configuration, pendingConfigureIntent);

		requestCode = (int) System.currentTimeMillis();
		
		// Attach an on-click listener to the workout button
		Intent intentWorkout = new Intent(context, WorkoutDialogActivity.class);
		intentWorkout.setAction("call_workout_dialog");
		intentWorkout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent pendingWorkoutIntent = PendingIntent.getActivity(context, requestCode, intentWorkout, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.iv_widget_workout, pendingWorkoutIntent);

		requestCode = (int) System.currentTimeMillis();
		
		Intent intentDrinking = new Intent(context, DrinkingDialogActivity.class);
		intentDrinking.setAction("call_drinking_dialog");
		intentDrinking.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent pendingDrinkingIntent = PendingIntent.getActivity(context, requestCode, intentDrinking, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.iv_widget_drinking, pendingDrinkingIntent);

		requestCode = (int) System.currentTimeMillis();
		
		Intent intentSmoking = new Intent(context, SmokingDialogActivity.class);
		intentSmoking.setAction("call_smoking_dialog");
		intentSmoking.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		PendingIntent pendingSmokingIntent = PendingIntent.getActivity(context, requestCode, intentSmoking, PendingIntent.FLAG_UPDATE_CURRENT);
		remoteViews.setOnClickPendingIntent(R.id.iv_widget_smoking, pendingSmokingIntent);

	}
	
	private void updateAppWidgetResolution(RemoteViews remoteViews) {
		// Shows the resolution text stored app-wide, so all widgets display the same string.
		String stringResolution = PreferenceManager.getInstance().getResolution();
		remoteViews.setTextViewText(R.id.tv_widget_resolution, stringResolution);
	}

	private void updateAppWidgetTimer(Context context, RemoteViews remoteViews) {
		long years;
		long days;
		long hours;
		long minutes;
		long seconds;

		long currentTime = System.currentTimeMillis();
		long stopTime = PreferenceManager.getInstance().getStopDate();
		// Elapsed milliseconds since the stop date. Each unit below is taken by division, and the
		// remainder carries on to the next smaller unit.
		long term = currentTime - stopTime;

		// Years are fixed 365-day spans, so leap days are not counted. 86400L keeps this product
		// in long arithmetic; the day span of 86,400,000 still fits an int. Example: 90,061,000 ms
		// gives 0 years and 1 day, leaving 3,661,000. That gives 1 hour, leaving 61,000, which
		// gives 1 minute and 1 second, shown as 00, 01, 01, 01, 01.
		years = term / (86400L * 365 * 1000);
		term = term % (86400L * 365 * 1000);
		days = term / (86400 * 1000);
		term = term % (86400 * 1000);
		hours = term / (3600 * 1000);
		term = term % (3600 * 1000);
		minutes = term / (60 * 1000);
		term = term % (60 * 1000);
		seconds = term / 1000;

		remoteViews.setTextViewText(R.id.tv_widget_years, String.format("%02d", years));
		remoteViews.setTextViewText(R.id.tv_widget_days, String.format("%02d", days));
		remoteViews.setTextViewText(R.id.tv_widget_hours, String.format("%02d", hours));
		remoteViews.setTextViewText(R.id.tv_widget_minutes, String.format("%02d", minutes));
		remoteViews.setTextViewText(R.id.tv_widget_seconds, String.format("%02d", seconds));

		// The status uses the full elapsed time, not the remainder left over after the years
		// split.
		remoteViews.setTextViewText(R.id.tv_widget_status, getInfoStatus(context, currentTime - stopTime));

		long unit = PreferenceManager.getInstance().getUnitForCount();
		long cigs = currentTime - stopTime;
		// Whole elapsed units of getUnitForCount milliseconds, rounded down. The unit must be
		// positive: zero makes this long division throw ArithmeticException.
		cigs = cigs / unit;
		
		remoteViews.setTextViewText(R.id.tv_widget_cigs, String.format("%d", cigs));
	}

	private void updateAppWidgetCount(Context context, RemoteViews remoteViews) {
		// Created on first use and reused for later updates handled by the same provider instance.
		if(mDatabaseHelper == null) {
			mDatabaseHelper = new DBSmokingHelper(context);
		}
		
		// The workout value is today's exercise minutes; the other three are today's counts.
		int workoutCount = mDatabaseHelper.getTodayExerciseMinutes();
		int bottleCount = mDatabaseHelper.getTodayBottleCount();
		int glassCount = mDatabaseHelper.getTodayGlassCount();
		int smokingCount = mDatabaseHelper.getTodaySmokingCount();
		
		remoteViews.setTextViewText(R.id.tv_widget_workout_count, String.format("%d", workoutCount));
		remoteViews.setTextViewText(R.id.tv_widget_bottle_count, String.format("%d", bottleCount));
		remoteViews.setTextViewText(R.id.tv_widget_glass_count, String.format("%d", glassCount));
		remoteViews.setTextViewText(R.id.tv_widget_smoking_count, String.format("%d", smokingCount));
	}

	/**
	 * Maps elapsed time to one of ten status strings. Example: 30 minutes is 1,800,000 ms. That is
	 * past the 1,200,000 bound and under 2,880,000, so the result is level2_msgs. Negative input
	 * falls into the first branch.
	 */
	public String getInfoStatus(Context context, long elapsedMillis) {

		String infoStatus = context.getResources().getString(R.string.level1_msgs);
		// The thresholds are checked in ascending order and the first match wins; anything at or
		// past 3600 days falls to the last level. The 30-day and longer bounds use 86400L because
		// 86400 * 30 * 1000 would overflow an int.
		if (elapsedMillis < 60 * 20 * 1000) {
			// below 20 minutes
			infoStatus = context.getResources().getString(R.string.level1_msgs);
		} else if (elapsedMillis < 60 * 48 * 1000) {
			// below 48 minutes
			infoStatus = context.getResources().getString(R.string.level2_msgs);
		} else if (elapsedMillis < 86400 * 1000) {
			// below 1 day
			infoStatus = context.getResources().getString(R.string.level3_msgs);
		} else if (elapsedMillis < 86400 * 2 * 1000) {
			// below 2 days
			infoStatus = context.getResources().getString(R.string.level4_msgs);
		} else if (elapsedMillis < 86400 * 3 * 1000) {
			// below 3 days
			infoStatus = context.getResources().getString(R.string.level5_msgs);
		} else if (elapsedMillis < 86400L * 30 * 1000) {
			// below 30 days
			infoStatus = context.getResources().getString(R.string.level6_msgs);
		} else if (elapsedMillis < 86400L * 360 * 1000) {
			// below 360 days
			infoStatus = context.getResources().getString(R.string.level7_msgs);
		} else if (elapsedMillis < 86400L * 1800 * 1000) {
			// below 1800 days
			infoStatus = context.getResources().getString(R.string.level8_msgs);
		} else if (elapsedMillis < 86400L * 3600 * 1000) {
			// below 3600 days
			infoStatus = context.getResources().getString(R.string.level9_msgs);
		} else {
			// Reached for 3600 days or more, that is 311,040,000,000 ms and above.
			infoStatus = context.getResources().getString(R.string.level10_msgs);
		}

		return infoStatus;
	}
}
