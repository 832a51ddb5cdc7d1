package com.fenvolia.nosmoke;

/**
 * A snapshot of the stored settings, filled by PreferenceManager.getSettingInfo and written back
 * by setSettingInfo.
 */
public class SettingInfo {
	/**
	 * Changing a field stores nothing until the object is passed to setSettingInfo.
	 */
	public String mNickname;
	public String mResolution;
	public boolean mMale;
	public int mAge;
	public String mImage;
	public long mStartDate;
	public long mStopDate;
	public long mBirthDate;
	public int mDaySpend;
	public float mPrice;
	public float mPriceOld;
	public int mAverageTime;
	public long mReducedTime;
}
