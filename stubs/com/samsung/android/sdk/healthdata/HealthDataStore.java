/*
 * Stand-in for the Samsung Health SDK (com.samsung.android.sdk.healthdata), which no registry
 * serves; it plays the Samsung Health app on the phone. The app's data lives here: a user profile
 * and exercise records that a test or a try puts in with putProfile / putExercise, and a flag for
 * whether the service can be reached at all. Connections answer on the main thread, as the
 * service's callbacks do.
 */
package com.samsung.android.sdk.healthdata;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class HealthDataStore {
	public interface ConnectionListener {
		void onConnected();

		void onConnectionFailed();

		void onDisconnected();
	}

	static boolean sAvailable = true;
	static String sBirthDate = "";
	static int sGender = HealthUserProfile.GENDER_UNKNOWN;
	static final List<Object[]> sExercises = new ArrayList<Object[]>();

	/** Whether the Samsung Health service can be reached on this phone. */
	public static void setAvailable(boolean available) {
		sAvailable = available;
	}

	/** The user's profile: birth date as yyyyMMdd and a GENDER_ constant. */
	public static void putProfile(String birthDate, int gender) {
		sBirthDate = birthDate;
		sGender = gender;
	}

	/** One exercise record, as Samsung Health stores it. */
	public static void putExercise(String uuid, String name, long startTime, long durationMillis) {
		sExercises.add(new Object[] { uuid, name, startTime, durationMillis });
	}

	/** Forgets everything put in: no profile, no records, and the service reachable. */
	public static void clear() {
		sAvailable = true;
		sBirthDate = "";
		sGender = HealthUserProfile.GENDER_UNKNOWN;
		sExercises.clear();
	}

	private final ConnectionListener mListener;
	private boolean mConnected = false;

	public HealthDataStore(Context context, ConnectionListener listener) {
		mListener = listener;
	}

	public void connectService() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mConnected = sAvailable;
				if (mConnected) {
					mListener.onConnected();
				} else {
					mListener.onConnectionFailed();
				}
			}
		});
	}

	public void disconnectService() {
		if (mConnected) {
			mConnected = false;
			mListener.onDisconnected();
		}
	}

	boolean isConnected() {
		return mConnected;
	}
}
