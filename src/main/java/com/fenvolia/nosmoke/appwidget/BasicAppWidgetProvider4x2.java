package com.fenvolia.nosmoke.appwidget;

import android.content.Context;

import com.fenvolia.nosmoke.R;
import com.fenvolia.nosmoke.services.WidgetUpdateService;

/**
 * The 4x2 widget: the 4x1 widget's content with room for the app name and today's counts. Its
 * colours and refresh interval come from BasicAppWidgetConfigure4x2, stored per widget id.
 */
public class BasicAppWidgetProvider4x2 extends BasicAppWidgetProvider4x1 {

	public BasicAppWidgetProvider4x2() {
		// These BasicAppWidgetProvider4x1 fields are set here, after its constructor has run.
		mEnabledRow = 0;
		mLayout = R.layout.appwidget_4x2;
		mConfigureClass = BasicAppWidgetConfigure4x2.class;
	}

	public static void enableAlarm(Context context, int appWidgetId) {
		WidgetUpdateService service = new WidgetUpdateService();
		// Cancels this widget id's alarm before setting it again, so repeated calls leave one
		// alarm.
		service.cancelAlarm(context, BasicAppWidgetProvider4x2.class, appWidgetId);
		service.setAlarm(context, BasicAppWidgetProvider4x2.class, appWidgetId);
	}
}
