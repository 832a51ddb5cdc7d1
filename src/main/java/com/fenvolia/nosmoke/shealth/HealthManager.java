package com.fenvolia.nosmoke.shealth;

import android.content.Context;

import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import com.samsung.android.sdk.healthdata.HealthUserProfile;

import java.util.Calendar;

/**
 * One connection to Samsung Health. connect() answers through the listener's onConnected or
 * onConnectFailed; after onConnected the profile and today's exercise can be read.
 */
public class HealthManager implements HealthDataStore.ConnectionListener {
	private HealthDataStore mStore = null;
	private HealthListener mListener = null;

	public void setOnConnectedListener(HealthListener listener) {
		mListener = listener;
	}

	public void connect(Context context) {
		// A new store is made on each call, and the connection result comes back through the
		// ConnectionListener methods of this class.
		mStore = new HealthDataStore(context, this);
		mStore.connectService();
	}

	public void disconnect() {
		// Calling disconnect before connect does nothing.
		if (mStore != null) {
			mStore.disconnectService();
		}
	}

	public HealthUserProfile getHealthUserProfile() {
		// Read only after onConnected; before connect, mStore is still null.
		return HealthUserProfile.getProfile(mStore);
	}

	/**
	 * Reads the exercise that started today, from local midnight, and hands the rows to onResult.
	 */
	public void readTodayExercise() {
		Calendar from = Calendar.getInstance();
		from.set(Calendar.HOUR_OF_DAY, 0);
		from.set(Calendar.MINUTE, 0);
		from.set(Calendar.SECOND, 0);
		from.set(Calendar.MILLISECOND, 0);
		// The range runs from today's local midnight to tomorrow's local midnight. On a
		// clock-change day, that span is 23 or 25 hours rather than 24.
		Calendar to = (Calendar) from.clone();
		to.add(Calendar.DAY_OF_YEAR, 1);

		HealthDataResolver resolver = new HealthDataResolver(mStore);
		// With no listener set, nothing is read.
		if (mListener != null) {
			mListener.onResult(resolver.readExercises(from.getTimeInMillis(), to.getTimeInMillis()));
		}
	}

	@Override
	public void onConnected() {
		if (mListener != null) {
			mListener.onConnected();
		}
	}

	@Override
	public void onConnectionFailed() {
		if (mListener != null) {
			mListener.onConnectFailed();
		}
	}

	/**
	 * Disconnection is not passed on to the listener.
	 */
	@Override
	public void onDisconnected() {
	}
}
