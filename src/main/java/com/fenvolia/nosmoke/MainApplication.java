package com.fenvolia.nosmoke;

import android.app.Application;
import android.content.Context;

/**
 * The application object; it keeps its own context so that classes without one
 * (PreferenceManager, the database helpers, Smoking) can reach the resources.
 */
public class MainApplication extends Application {
	/**
	 * Null until onCreate runs. That happens before any of the app's activities, services or
	 * receivers are created.
	 */
	private static Context mContext = null;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
	}

	public static Context getContext() {
		return mContext;
	}
}
