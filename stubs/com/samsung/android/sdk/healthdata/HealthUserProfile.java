/*
 * Stand-in for the Samsung Health SDK's user profile; see HealthDataStore.
 */
package com.samsung.android.sdk.healthdata;

public class HealthUserProfile {
	public static final int GENDER_UNKNOWN = 0;
	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 2;

	private final String mBirthDate;
	private final int mGender;

	private HealthUserProfile(String birthDate, int gender) {
		mBirthDate = birthDate;
		mGender = gender;
	}

	/** The profile held by the connected store's Samsung Health. */
	public static HealthUserProfile getProfile(HealthDataStore store) {
		if (!store.isConnected()) {
			throw new IllegalStateException("Samsung Health is not connected");
		}
		return new HealthUserProfile(HealthDataStore.sBirthDate, HealthDataStore.sGender);
	}

	/** yyyyMMdd, or "" when the user gave none. */
	public String getBirthDate() {
		return mBirthDate;
	}

	public int getGender() {
		return mGender;
	}
}
