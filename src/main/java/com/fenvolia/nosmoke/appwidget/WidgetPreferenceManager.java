/*
 * Keeps per-widget settings in a private SharedPreferences file, one key per setting and widget.
 * Each key is a setting prefix followed by the decimal widget id, so with id 7 the color key is
 * WIDGET_COLOR_KEY followed by "7", keeping the values of different widgets apart. A lazily built
 * singleton holds one preferences object and one shared editor, and every setter commits at once.
 * Getters fall back to fixed defaults when a widget has nothing stored.
 */
package com.fenvolia.nosmoke.appwidget;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvolia.nosmoke.MainApplication;

public class WidgetPreferenceManager {
  private static final String PREFERENCE_NAME = "SNWIDGET";

  private static final String WIDGET_COLOR_KEY = "SNWC";
  private static final String WIDGET_TEXT_COLOR_KEY = "SNWTC";
  private static final String WIDGET_UPDATE_INTERVAL_KEY = "SNWUI";
  private static final String WIDGET_MAKE_REQUEST_CODE_KEY = "SNWMRC";
  private static final String WIDGET_REQUEST_CODE_KEY = "SNWRC";
  private static final String WIDGET_WIDTH_KEY = "SNWW";
  private static final String WIDGET_HEIGHT_KEY = "SNWH";
  private static final String WIDGET_INITED_LAYOUT_KEY = "SNWIL";
  
  /**
   * ARGB values with alpha 0xFF, so both default colors are fully opaque.
   */
  private static final int DEFAULT_WIDGET_COLOR  = 0xFF000000;
  private static final int DEFAULT_WIDGET_TEXT_COLOR = 0xFFF5F5F5;
  
  // 30 min
  private static final int DEFAULT_WIDGET_UPDATE_INTERVAL = 30 * 60 * 1000;
  
  /**
   * volatile makes a fully built instance visible to threads that skip the lock in getInstance.
   */
  static volatile WidgetPreferenceManager mInstance = null;

  SharedPreferences mPreference = null;
  SharedPreferences.Editor mEditor = null;

  /**
   * Uses the application context, so the preferences do not depend on any activity.
   */
  private WidgetPreferenceManager() {
    mPreference = MainApplication.getContext().
        getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    mEditor = mPreference.edit();
  }
  
  /**
   * Double-checked: the outer test avoids locking once built, and the inner test stops two threads
   * from both creating an instance.
   */
  public static WidgetPreferenceManager getInstance() {
    if (mInstance == null) {
      synchronized (WidgetPreferenceManager.class) {
        if (mInstance == null) {
          mInstance = new WidgetPreferenceManager();
        }
      }
    }
    
    return mInstance;
  }
  
  public void setWidgetColor(int appWidgetId, int color) {
    String key = String.format("%s%d", WIDGET_COLOR_KEY, appWidgetId);

    mEditor.putInt(key, color);
    // commit writes synchronously, so the new color is stored by the time this returns.
    mEditor.commit();
  }

  public int getWidgetColor(int appWidgetId) {
    String key = String.format("%s%d", WIDGET_COLOR_KEY, appWidgetId);

    return mPreference.getInt(key, DEFAULT_WIDGET_COLOR);
  }

  public void setWidgetTextColor(int appWidgetId, int color) {
    String key = String.format("%s%d", WIDGET_TEXT_COLOR_KEY, appWidgetId);

    mEditor.putInt(key, color);
    mEditor.commit();
  }

  public int getWidgetTextColor(int appWidgetId) {
    String key = String.format("%s%d", WIDGET_TEXT_COLOR_KEY, appWidgetId);
    return mPreference.getInt(key, DEFAULT_WIDGET_TEXT_COLOR);
  }

  public void setWidgetUpdateInterval(int appWidgetId, long interval) {
    String key = String.format("%s%d", WIDGET_UPDATE_INTERVAL_KEY,
        appWidgetId);
    
    mEditor.putLong(key, interval);
    mEditor.commit();
  }

  public long getWidgetUpdateInterval(int appWidgetId) {
    String key = String.format("%s%d", WIDGET_UPDATE_INTERVAL_KEY,
        appWidgetId);
    
    // Defaults to 30 * 60 * 1000 = 1,800,000 ms when nothing is stored for the widget.
    return mPreference.getLong(key, DEFAULT_WIDGET_UPDATE_INTERVAL);
  }
  
  public void setWidgetRequestCode(int appWidgetId, int requestCode) {
    String key = String.format("%s%d", WIDGET_REQUEST_CODE_KEY, appWidgetId);

    mEditor.putInt(key, requestCode);
    mEditor.commit();
  }

  /**
   * Casting the clock to int keeps only its low 32 bits, so the code may be negative and changes
   * every millisecond; nothing is stored here.
   */
  public int makeWidgetRequestCode() {
    return (int)System.currentTimeMillis();
  }
  
  public int getWidgetRequestCode(int appWidgetId) {
    String key = String.format("%s%d", WIDGET_REQUEST_CODE_KEY, appWidgetId);
    // With no stored code the fallback is the truncated clock, so repeated reads differ until
    // setWidgetRequestCode has run for that widget.
    int defaultRequestCode = (int)System.currentTimeMillis();
    
    return mPreference.getInt(key, defaultRequestCode);
  }
  
  public void setWidgetWidth(int appWidgetId, int widthPixels) {
    String key = String.format("%s%d", WIDGET_WIDTH_KEY, appWidgetId);

    mEditor.putInt(key, widthPixels);
    mEditor.commit();
  }
  
  public int getWidgetWidth(int appWidgetId) {
    String key = String.format("%s%d", WIDGET_WIDTH_KEY, appWidgetId);
    
    // Defaults to 400, and the height getter below to 300, when no size has been stored.
    return mPreference.getInt(key, 400);
  }

  public void setWidgetHeight(int appWidgetId, int heightPixels) {
    String key = String.format("%s%d", WIDGET_HEIGHT_KEY, appWidgetId);

    mEditor.putInt(key, heightPixels);
    mEditor.commit();
  }

  public int getWidgetHeight(int appWidgetId) {
    String key = String.format("%s%d", WIDGET_HEIGHT_KEY, appWidgetId);
    
    return mPreference.getInt(key, 300);
  }

  public void setInitedWidgetLayout(int appWidgetId, boolean isInited) {
    String key = String.format("%s%d", WIDGET_INITED_LAYOUT_KEY, appWidgetId);
    
    mEditor.putBoolean(key, isInited);
    mEditor.commit();
  }
  
  public boolean isInitedWidgetLayout(int appWidgetId) {
    String key = String.format("%s%d", WIDGET_INITED_LAYOUT_KEY, appWidgetId);
    
    // Reads false for any widget not yet marked with setInitedWidgetLayout.
    return mPreference.getBoolean(key, false);
  }
}
