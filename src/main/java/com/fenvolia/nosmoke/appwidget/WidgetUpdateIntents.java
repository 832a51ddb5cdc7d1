/*
 * Asks the app's home screen widget providers to redraw. updateWidgets sends an explicit
 * ACTION_APPWIDGET_UPDATE broadcast to the 4x2 provider and then the 4x1 provider, using the
 * application context so any caller can use it. updateWidgets2 instead pushes a new RemoteViews of
 * the 4x2 layout, with no changes applied, directly through AppWidgetManager.
 */
package com.fenvolia.nosmoke.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.fenvolia.nosmoke.MainApplication;
import com.fenvolia.nosmoke.R;

public class WidgetUpdateIntents {
  public static void updateWidgets() {
    Context context = MainApplication.getContext();
    
    // Naming the provider class makes the broadcast explicit, so only that provider receives it.
    Intent refreshIntent = new Intent(context, BasicAppWidgetProvider4x2.class);
    refreshIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    context.sendBroadcast(refreshIntent);
    
    refreshIntent = new Intent(context, BasicAppWidgetProvider4x1.class);
    refreshIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    context.sendBroadcast(refreshIntent);
  }

  public static void updateWidgets2() {
    Context context = MainApplication.getContext();
    RemoteViews remoteView = new RemoteViews(context.getPackageName(),
        R.layout.appwidget_4x2);
    
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    ComponentName componentName = new ComponentName(
        context,
        BasicAppWidgetProvider4x2.class);
    // Updating by ComponentName applies these views to every instance of the 4x2 provider.
    appWidgetManager.updateAppWidget(componentName, remoteView);
  }
}
