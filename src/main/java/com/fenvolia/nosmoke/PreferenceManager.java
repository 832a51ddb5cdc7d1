/*
 * Stores the app's settings in one private SharedPreferences file and computes elapsed figures
 * from them, all through a single lazily created instance. Each setter writes through one shared
 * Editor and commits at once. Each getter returns the stored value or a default, and several of
 * those defaults are read from string resources once, in the constructor. The calculation methods
 * first take a SettingInfo snapshot from getSettingInfo, which also converts integer-typed price
 * entries to floats. They then turn the start date, stop date, daily count, price and average
 * minutes into money, time, counts and life-span years, working in whole days plus a fractional
 * remainder.
 */
package com.fenvolia.nosmoke;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Holds the preference keys and the fallback defaults. All instance state is filled in by the
 * private constructor before getInstance hands the object out.
 */
public class PreferenceManager {
	/**
	 * Every key below lives in this file. Renaming the file or any key string makes the values
	 * already stored unreachable, so the getters would fall back to their defaults.
	 */
	public static final String PREFERENCE_NAME = "NSM";
	public static final String NICKNAME_KEY = "NICKNAME";
	public static final String RESOLUTION_KEY = "RESOLUTION";
	public static final String RESOLUTION_COLOR_KEY = "RESOLUTIONCOLOR";
	public static final String MALE_KEY = "MALE";
	public static final String FIRST_LAUNCH_KEY = "FIRST";
	public static final String AGE_KEY = "AGE";
	public static final String BIRTHDATE_KEY = "BIRTHDATE";
	public static final String DAYSPEND_KEY = "DAYSPEND";
	public static final String IMAGE_KEY = "IMAGE";
	public static final String LEVEL_KEY = "LEVEL";
	public static final String STOP_DRINKING_KET = "STOPDRINKING";
	public static final String STOPDATE_KEY = "STOPDATE";
	public static final String STARTDATE_KEY = "STARTDATE";
	public static final String PRICE_KEY = "PRICE";
	public static final String PRICE_OLD_KEY = "PRICEOLD";
	public static final String AVERAGE_TIME = "AVERAGETIME";
	public static final String REDUCED_TIME = "REDUCEDTIME";
	public static final String NOTIFICATION_KEY = "NOTIFICATION";
	public static final String NOTIFICATION_BAR_KEY = "NOTIBAR";
	public static final String PERIOD_KEY = "PERIOD";
	public static final String PERIOD_INDEX_KEY = "PERIODI";
	public static final String NOTIFICATION_CYCLE_KEY = "NOTICYCLE";
	public static final String NOTIFICATION_CYCLE_FLAG_KEY = "ISCYCLE";
	public static final String NOTIFICATION_INDEX = "NOTIINDEX";
	public static final String APP_LAUNCH_AD_FIRST_LAUNCH = "ADFIRST";
	/**
	 * The six widget keys are chosen by index 0 to 5 in setWidgetEnabled and getWidgetEnabled, in
	 * the order they are declared here.
	 */
	public static final String APPWIDGET_4x2_ENABLED = "WIDGET42";
	public static final String APPWIDGET_4x2T_ENABLED = "WIDGET42T";
	public static final String APPWIDGET_4x1_ENABLED = "WIDGET41";
	public static final String APPWIDGET_4x1T_ENABLED = "WIDGET41T";
	public static final String APPWIDGET_5x2_ENABLED = "WIDGET52";
	public static final String APPWIDGET_5x2T_ENABLED = "WIDGET52T";
	public static final String DEFAULT_IMAGE = "";
	/**
	 * The exercise and alcohol name keys are addressed by a zero-based index 0 to 4, matching the
	 * DEFAULT_EXERCISE_TYPE0..4 and DEFAULT_ALCOHOL_TYPE0..4 fields.
	 */
	public static final String EXERCISE_TYPE0_KEY = "EXERCISE_TYPE0";
	public static final String EXERCISE_TYPE1_KEY = "EXERCISE_TYPE1";
	public static final String EXERCISE_TYPE2_KEY = "EXERCISE_TYPE2";
	public static final String EXERCISE_TYPE3_KEY = "EXERCISE_TYPE3";
	public static final String EXERCISE_TYPE4_KEY = "EXERCISE_TYPE4";
	public static final String ALCOHOL_TYPE0_KEY = "ALCOHOL_TYPE0";
	public static final String ALCOHOL_TYPE1_KEY = "ALCOHOL_TYPE1";
	public static final String ALCOHOL_TYPE2_KEY = "ALCOHOL_TYPE2";
	public static final String ALCOHOL_TYPE3_KEY = "ALCOHOL_TYPE3";
	public static final String ALCOHOL_TYPE4_KEY = "ALCOHOL_TYPE4";
	public static final String LAST_EXERCISE_TYPE_KEY = "LAST_EXERCISE";
	public static final String LAST_ALCOHOL_TYPE_KEY = "LAST_ALCOHOL";
	public static final String LAST_BOTTLE_COUNT_KEY = "LAST_BOTTLE";
	public static final String LAST_GLASS_COUNT_KEY = "LAST_GLASS";
	public static final String LAST_BOTTLE_MODE_KEY = "LAST_BOTTLE_MODE";
	public static final String LAST_EXERCISE_TIME_KEY = "LAST_EXERCISE_TIME";
	public static final String LAST_SMOKING_COUNT_KEY = "LAST_SMOKING";
	public static final String SMOKE_FREE_MODE_KEY = "SMOKEFREEMODE";
	public static final String CUSTOM_CURRENCY_LANGUAGE_KEY = "CURRENCYL";
	public static final String CUSTOM_CURRENCY_COUNTRY_KEY = "CURRENCYC";
	public static final String NIGHT_START_HOUR = "NIGHTSTARTHOUR";
	public static final String NIGHT_START_MINUTE = "NIGHTSTARTMINUTE";
	public static final String NIGHT_STOP_HOUR = "NIGHTSTOPHOUR";
	public static final String NIGHT_STOP_MINUTE = "NIGHTSTOPMINUTE";
	public static final String LITE_BAR_COUNT_KEY = "BARCOUNT";
	public static final String LITE_PAGE_COUNT_KEY = "PAGECOUNT";
	
	public static final String LAST_MEMO_WORKOUT_KEY = "LASTWORKOUTMEMO";
	public static final String LAST_MEMO_DRINKING_KEY = "LASTDRINKINGMEMO";
	public static final String LAST_MEMO_SMOKING_KEY = "LASTSMOKINGMEMO";
	

	public static final String NOTIMSG1_KEY = "NOTIMSG1";
	public static final String NOTIMSG2_KEY = "NOTIMSG2";
	public static final String NOTIMSG3_KEY = "NOTIMSG3";
	public static final String NOTIMSG4_KEY = "NOTIMSG4";
	public static final String NOTIMSG5_KEY = "NOTIMSG5";
	public static final String NOTIMSG6_KEY = "NOTIMSG6";
	public static final String NOTIMSG7_KEY = "NOTIMSG7";
	public static final String NOTIMSG8_KEY = "NOTIMSG8";
	public static final String NOTIMSG9_KEY = "NOTIMSG9";
	public static final String NOTIMSG10_KEY = "NOTIMSG10";
	
	public static final String NICKNAME_COLOR_KEY = "NICKNAMECOLOR";
	
	public static final int DEFAULT_AGE = 30;
	/**
	 * 3,600,000 / 12 = 300,000 ms per unit. getReducedTime and getSettingInfo fall back to it, so
	 * getReduceLifeSpan charges this much per counted unit while REDUCED_TIME is unset.
	 */
	public static long DEFAULT_REDUCED_TIME = 60 * 60 * 1000 / 12;
	public static final boolean DEFAULT_MALE = true;
	public static final int DEFAULT_DAYSPEND = 20;
	public static final int DEFAULT_AVERAGE_TIME = 5;
	/**
	 * Fallback for both FIRST_LAUNCH_KEY and STOPDATE_FIRST_LAUNCH_KEY, so both flags read true
	 * until they are set.
	 */
	public static boolean DEFAULT_FIRST = true;
	/**
	 * One hour, 1 × 3600 × 1000 = 3,600,000 ms, returned by getPeriod while PERIOD_KEY is unset.
	 */
	public static final long DEFAULT_PERIOD = 1 * 3600 * 1000L;
	public static final int DEFAULT_PERIOD_INDEX = 1;
	public static final boolean DEFAULT_NOTIFICATION_BAR = false;
	public static final boolean DEFAULT_NOTIFICATION = false;
	public static final int DEFAULT_NOTIFICATION_CYCLE = 60;
	public static final boolean DEFAULT_NOTIFICATION_CYCLE_FLAG = false;
	public static final int DEFAULT_NOTIFICATION_INDEX = 0;
	public static final int DEFAULT_LAST_EXERCISE_TYPE = 0;
	public static final int DEFAULT_LAST_EXERCISE_TIME = 30;
	public static final int DEFAULT_LAST_ALCOHOL_TYPE = 0;
	public static final int DEFAULT_LAST_BOTTLE_COUNT = 0;
	public static final int DEFAULT_LAST_GLASS_COUNT = 1;
	public static final int DEFAULT_LAST_SMOKING_COUNT = 1;
	public static final boolean DEFAULT_LAST_BOTTLE_MODE = false;
	/**
	 * While unset, the notification exception window reads as 22:00 to 08:00. Each of the four
	 * parts falls back on its own.
	 */
	public static final int DEFAULT_NIGHT_START_HOUR = 22;
	public static final int DEFAULT_NIGHT_START_MINUTE = 0;
	public static final int DEFAULT_NIGHT_STOP_HOUR = 8;
	public static final int DEFAULT_NIGHT_STOP_MINUTE = 0;
	/**
	 * The constructor overwrites both lifespan fields with values parsed from string resources, so
	 * getAverageAge never returns these literals.
	 */
	private float LIFESPAN_MAN = 75.84f;
	private float LIFESPAN_WOMAN = 82.49f;
	public static final String STOPDATE_FIRST_LAUNCH_KEY = "FIRST1";
	/**
	 * volatile lets the unlocked first check in getInstance see either null or a fully constructed
	 * instance.
	 */
	static volatile PreferenceManager mInstance = null;
	/**
	 * The constructor replaces this with the parsed resource value. It is the fallback for both
	 * PRICE_KEY and PRICE_OLD_KEY.
	 */
	public float DEFAULT_PRICE = 4500;
	
	/**
	 * Default nickname and resolution text, loaded from resources in the constructor. The getters
	 * return them while NICKNAME_KEY or RESOLUTION_KEY is unset.
	 */
	String mStringNickName = null;
	String mStringResolution = null;
	
	/**
	 * Default notification messages for indexes 1 to 10. getNotificationMessage chooses one of
	 * them when no message is stored for that index.
	 */
	String mStringCustom1 = null;
	String mStringCustom2 = null;
	String mStringCustom3 = null;
	String mStringCustom4 = null;
	String mStringCustom5 = null;
	String mStringCustom6 = null;
	String mStringCustom7 = null;
	String mStringCustom8 = null;
	String mStringCustom9 = null;
	String mStringCustom10 = null;
	
	/**
	 * The constructor creates a single Editor, and every setter shares it. Each setter puts its
	 * values and then calls commit, which writes synchronously.
	 */
	SharedPreferences mPreference = null;
	SharedPreferences.Editor mEditor = null;
	/**
	 * Localized default names loaded in the constructor. getExerciseTypeName and
	 * getAlcoholTypeName use them while a name key is unset.
	 */
	public String DEFAULT_EXERCISE_TYPE0;
	public String DEFAULT_EXERCISE_TYPE1;
	public String DEFAULT_EXERCISE_TYPE2;
	public String DEFAULT_EXERCISE_TYPE3;
	public String DEFAULT_EXERCISE_TYPE4;
	public String DEFAULT_ALCOHOL_TYPE0;
	public String DEFAULT_ALCOHOL_TYPE1;
	public String DEFAULT_ALCOHOL_TYPE2;
	public String DEFAULT_ALCOHOL_TYPE3;
	public String DEFAULT_ALCOHOL_TYPE4;

	/**
	 * MainApplication.getContext() must already return a usable Context when getInstance is first
	 * called. Resource defaults are read only here, so later changes to the configuration do not
	 * refresh them. Float.parseFloat throws NumberFormatException if the price or lifespan strings
	 * do not parse.
	 */
	private PreferenceManager() {
		Context context = MainApplication.getContext();
		mPreference = context.getSharedPreferences(PREFERENCE_NAME,
				Context.MODE_PRIVATE);
		mEditor = mPreference.edit();

		mStringNickName = context.getResources().getString(
				R.string.setting_default_name);
		mStringResolution = context.getResources().getString(
				R.string.setting_default_resolution);
		
		mStringCustom1 = context.getResources().getString(
				R.string.custom_notification1_message);
		mStringCustom2 = context.getResources().getString(
				R.string.custom_notification2_message);
		mStringCustom3 = context.getResources().getString(
				R.string.custom_notification3_message);
		mStringCustom4 = context.getResources().getString(
				R.string.custom_notification4_message);
		mStringCustom5 = context.getResources().getString(
				R.string.custom_notification5_message);
		mStringCustom6 = context.getResources().getString(
				R.string.custom_notification6_message);
		mStringCustom7 = context.getResources().getString(
				R.string.custom_notification7_message);
		mStringCustom8 = context.getResources().getString(
				R.string.custom_notification8_message);
		mStringCustom9 = context.getResources().getString(
				R.string.custom_notification9_message);
		mStringCustom10 = context.getResources().getString(
				R.string.custom_notification10_message);

		// The zero-based fields take one-based resource names: TYPE0 takes exercise_type1 and
		// TYPE4 takes exercise_type5. The alcohol types below follow the same shift.
		DEFAULT_EXERCISE_TYPE0 = context.getResources().getString(R.string.exercise_type1);
		DEFAULT_EXERCISE_TYPE1 = context.getResources().getString(R.string.exercise_type2);
		DEFAULT_EXERCISE_TYPE2 = context.getResources().getString(R.string.exercise_type3);
		DEFAULT_EXERCISE_TYPE3 = context.getResources().getString(R.string.exercise_type4);
		DEFAULT_EXERCISE_TYPE4 = context.getResources().getString(R.string.exercise_type5);
		
		DEFAULT_ALCOHOL_TYPE0 = context.getResources().getString(R.string.drinking_type1);
		DEFAULT_ALCOHOL_TYPE1 = context.getResources().getString(R.string.drinking_type2);
		DEFAULT_ALCOHOL_TYPE2 = context.getResources().getString(R.string.drinking_type3);
		DEFAULT_ALCOHOL_TYPE3 = context.getResources().getString(R.string.drinking_type4);
		DEFAULT_ALCOHOL_TYPE4 = context.getResources().getString(R.string.drinking_type5);
		
		String defaultPrice = context.getResources().getString(R.string.setting_default_smoke_price);
		// Parsed once. A price stored later by setPrice overrides this value in getPrice and
		// getSettingInfo.
		DEFAULT_PRICE = Float.parseFloat(defaultPrice);
		
		String lifeSpanMan = context.getResources().getString(R.string.average_lifespan_age_man);
		String lifeSpanWoman = context.getResources().getString(R.string.average_lifespan_age_woman);
		LIFESPAN_MAN = Float.parseFloat(lifeSpanMan);
		LIFESPAN_WOMAN = Float.parseFloat(lifeSpanWoman);
	}
	
	/**
	 * Double-checked locking. Only the first callers take the class lock, and the second null
	 * check stops two threads that both saw null from building two instances.
	 */
	public static PreferenceManager getInstance() {
		if (mInstance == null) {
			synchronized (PreferenceManager.class) {
				if (mInstance == null) {
					mInstance = new PreferenceManager();
				}
			}
		}
		return mInstance;
	}

	public void setResolution(String resolution) {
		mEditor.putString(RESOLUTION_KEY, resolution);
		mEditor.commit();
	}

	public String getResolution() {
		return mPreference.getString(RESOLUTION_KEY, mStringResolution);
	}
	
	public void setResolutionColor(int color) {
		mEditor.putInt(RESOLUTION_COLOR_KEY, color);
		mEditor.commit();
	}
	
	public int getResolutionColor() {
		// 0xffffffff is the int -1, meaning all 32 bits are set.
		return mPreference.getInt(RESOLUTION_COLOR_KEY, 0xffffffff);
	}
	
	public void setGender(boolean male) {
		mEditor.putBoolean(MALE_KEY, male);
		mEditor.commit();
	}

	public boolean getGender() {
		return mPreference.getBoolean(MALE_KEY, DEFAULT_MALE);
	}

	public void setFirst(boolean first) {
		mEditor.putBoolean(FIRST_LAUNCH_KEY, first);
		mEditor.commit();
	}
	
	public void setFirst1(boolean first) {
		mEditor.putBoolean(STOPDATE_FIRST_LAUNCH_KEY, first);
		mEditor.commit();
	}

	public boolean getFirst() {
		return mPreference.getBoolean(FIRST_LAUNCH_KEY, DEFAULT_FIRST);
	}
	
	public boolean getFirst1() {
		return mPreference.getBoolean(STOPDATE_FIRST_LAUNCH_KEY, DEFAULT_FIRST);
	}
	
	public void setAge(int age) {
		mEditor.putInt(AGE_KEY, age);
		mEditor.commit();
	}

	/**
	 * Derives the age from the birth date rather than from AGE_KEY, which setAge writes and
	 * getSettingInfo reads. While no birth date is stored, getBirthDate gives a date 35 years
	 * back, so this returns 35.
	 */
	public int getAge() {
		Calendar currentDate = Calendar.getInstance();
		long timeInBirth = getBirthDate();
		Calendar birthdate = Calendar.getInstance();
		birthdate.setTimeInMillis(timeInBirth);
		int age = currentDate.get(Calendar.YEAR)
				- birthdate.get(Calendar.YEAR);
		
		// This subtracts one when this year's birthday has not come yet. For example, a year
		// difference of 36 with the current month 4, day 10 and a birth month 4, day 20 gives 35.
		// Both MONTH values are zero-based, so the comparison is unaffected.
		if (currentDate.get(Calendar.MONTH) < birthdate.get(Calendar.MONTH))
			age--;
		else if (currentDate.get(Calendar.MONTH) == birthdate
				.get(Calendar.MONTH))
			if (currentDate.get(Calendar.DATE) < birthdate
					.get(Calendar.DATE))
				age--;

		return age;
	}

	public void setDaySpend(int daySpend) {
		mEditor.putInt(DAYSPEND_KEY, daySpend);
		mEditor.commit();
	}

	public int getDaySpend() {
		return mPreference.getInt(DAYSPEND_KEY, DEFAULT_DAYSPEND);
	}

	/**
	 * Writes eleven fields in one commit. The birth date and the reduced time are not written
	 * here, although getSettingInfo reads both from their own keys.
	 */
	public void setSettingInfo(SettingInfo info) {
		mEditor.putString(NICKNAME_KEY, info.mNickname);
		mEditor.putString(RESOLUTION_KEY, info.mResolution);
		mEditor.putBoolean(MALE_KEY, info.mMale);
		mEditor.putInt(AGE_KEY, info.mAge);
		mEditor.putString(IMAGE_KEY, info.mImage);
		mEditor.putLong(STOPDATE_KEY, info.mStopDate);
		mEditor.putLong(STARTDATE_KEY, info.mStartDate);
		mEditor.putInt(DAYSPEND_KEY, info.mDaySpend);
		mEditor.putFloat(PRICE_KEY, info.mPrice);
		mEditor.putFloat(PRICE_OLD_KEY, info.mPriceOld);
		mEditor.putInt(AVERAGE_TIME, info.mAverageTime);
		mEditor.commit();
	}

	/**
	 * Builds a new snapshot on every call, and every calculation method below calls it, so each
	 * one sees the current stored values. An unset stop date reads as now, and an unset start date
	 * takes getStartDate's fixed default.
	 */
	public SettingInfo getSettingInfo() {
		SettingInfo info = new SettingInfo();
		long nowTime = System.currentTimeMillis();
		info.mNickname = mPreference.getString(NICKNAME_KEY, mStringNickName);
		info.mResolution = mPreference.getString(RESOLUTION_KEY, mStringResolution);
		info.mMale = mPreference.getBoolean(MALE_KEY, DEFAULT_MALE);
		info.mAge = mPreference.getInt(AGE_KEY, DEFAULT_AGE);
		info.mImage = mPreference.getString(IMAGE_KEY, DEFAULT_IMAGE);
		info.mStartDate = getStartDate();
		info.mStopDate = mPreference.getLong(STOPDATE_KEY, nowTime);
		info.mBirthDate = getBirthDate();
		info.mDaySpend = mPreference.getInt(DAYSPEND_KEY, DEFAULT_DAYSPEND);
		try {
			info.mPrice = mPreference.getFloat(PRICE_KEY, DEFAULT_PRICE);
			info.mPriceOld = mPreference.getFloat(PRICE_OLD_KEY, DEFAULT_PRICE);
		}
		catch(ClassCastException except)
		{
			//이전 버전에서는 Integer로 설정하였기 때문에 이전 버전에서 실행시 CastException 발생함.
			info.mPrice = mPreference.getInt(PRICE_KEY, (int)DEFAULT_PRICE);
			// The old price is set equal to the current price. Both are then rewritten as floats,
			// so later getFloat calls succeed and this catch path is not taken again.
			info.mPriceOld = info.mPrice;
			mEditor.putFloat(PRICE_KEY, info.mPrice);
			mEditor.putFloat(PRICE_OLD_KEY, info.mPriceOld);
			mEditor.commit();
		}
		info.mAverageTime = mPreference.getInt(AVERAGE_TIME, DEFAULT_AVERAGE_TIME);
		info.mReducedTime = mPreference.getLong(REDUCED_TIME, DEFAULT_REDUCED_TIME);
		return info;
	}
	
	public void setNickname(String name) {
		mEditor.putString(NICKNAME_KEY, name);
		mEditor.commit();
	}
	
	public String getNickname() {
		return mPreference.getString(NICKNAME_KEY, mStringNickName);
	}
	
	public void setNicknameColor(int color) {
		mEditor.putInt(NICKNAME_COLOR_KEY, color);
		mEditor.commit();
	}
	
	public int getNicknameColor() {
		return mPreference.getInt(NICKNAME_COLOR_KEY, 0xffffffff);
	}
	
	public void setImagePath(String path) {
		mEditor.putString(IMAGE_KEY, path);
		mEditor.commit();
	}

	public String getImagePath() {
		return mPreference.getString(IMAGE_KEY, DEFAULT_IMAGE);
	}

	public void setDrinkingFreeTime(long time) {
		mEditor.putLong(STOP_DRINKING_KET, time);
		mEditor.commit();
	}

	/**
	 * Falls back to the current time, so two reads while the key is unset return different values.
	 */
	public long getDrinkingFreeTime() {
		long nowTime = System.currentTimeMillis();
		return mPreference.getLong(STOP_DRINKING_KET, nowTime);
	}

	public void setStopDate(long time) {
		mEditor.putLong(STOPDATE_KEY, time);
		mEditor.commit();
	}

	/**
	 * Falls back to now, so while unset the elapsed-since-stop figures (getSavePrice, getSaveTime)
	 * come out as 0 and the start-to-stop spans run up to the present.
	 */
	public long getStopDate() {
		long nowTime = System.currentTimeMillis();
		return mPreference.getLong(STOPDATE_KEY, nowTime);
	}

	public void setStartDate(long time) {
		mEditor.putLong(STARTDATE_KEY, time);
		mEditor.commit();
	}

	/**
	 * The default keeps the current hour, minute, second and millisecond from
	 * Calendar.getInstance(), and only the year, month and day are fixed. The fallback value
	 * therefore shifts with the time of day between calls.
	 */
	public long getStartDate() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, 2000);
		cal.set(Calendar.MONTH, Calendar.JANUARY);
		cal.set(Calendar.DATE, 1);
		
		return mPreference.getLong(STARTDATE_KEY, cal.getTimeInMillis());
	}

	public void setBirthDate(long time) {
		mEditor.putLong(BIRTHDATE_KEY, time);
		mEditor.commit();
	}

	/**
	 * Falls back to exactly 35 years before now, and that date moves forward with the clock until
	 * a birth date is stored.
	 */
	public long getBirthDate() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.YEAR, -35);
		return mPreference.getLong(BIRTHDATE_KEY, cal.getTimeInMillis());
	}
	
	public void setNotificationExceptionStartTime(int startHour, int startMinute) {
		mEditor.putInt(NIGHT_START_HOUR, startHour);
		mEditor.putInt(NIGHT_START_MINUTE, startMinute);
		mEditor.commit();
	}
	
	public void setNotificationExceptionStopTime(int stopHour, int stopMinute) {
		mEditor.putInt(NIGHT_STOP_HOUR, stopHour);
		mEditor.putInt(NIGHT_STOP_MINUTE, stopMinute);
		mEditor.commit();
	}
	
	/**
	 * The setters write hour and minute together, but each getter reads and defaults one field on
	 * its own.
	 */
	public int getNotificationExceptionStartHour() {
		int startHour = mPreference.getInt(NIGHT_START_HOUR, DEFAULT_NIGHT_START_HOUR);
		return startHour;
	}
	
	public int getNotificationExceptionStartMinute() {
		int startMiniute = mPreference.getInt(NIGHT_START_MINUTE, DEFAULT_NIGHT_START_MINUTE);
		return startMiniute;
	}
	
	public int getNotificationExceptionStopHour() {
		int stopHour = mPreference.getInt(NIGHT_STOP_HOUR, DEFAULT_NIGHT_STOP_HOUR);
		return stopHour;
	}
	
	public int getNotificationExceptionStopMinute() {
		int stopMinute = mPreference.getInt(NIGHT_STOP_MINUTE, DEFAULT_NIGHT_STOP_MINUTE);
		return stopMinute;
	}
	
	public void setAverageTime(int minute) {
		mEditor.putInt(AVERAGE_TIME, minute);
		mEditor.commit();
	}

	public int getAverageTime() {
		return mPreference.getInt(AVERAGE_TIME, DEFAULT_AVERAGE_TIME);
	}

	public void setReducedTime(long mils) {
		mEditor.putLong(REDUCED_TIME, mils);
		mEditor.commit();
	}

	public long getReducedTime() {
		return mPreference.getLong(REDUCED_TIME, DEFAULT_REDUCED_TIME);
	}

	public void setPriceOld(float price) {
		mEditor.putFloat(PRICE_OLD_KEY, price);
		mEditor.commit();
	}

	/**
	 * Falls back through getPrice, so an unset old price equals the current price, and when both
	 * are unset both read as DEFAULT_PRICE.
	 */
	public float getPriceOld() {
		return mPreference.getFloat(PRICE_OLD_KEY, getPrice());
	}

	public void setPrice(float price) {
		mEditor.putFloat(PRICE_KEY, price);
		mEditor.commit();
	}

	public float getPrice() {
		return mPreference.getFloat(PRICE_KEY, DEFAULT_PRICE);
	}

	/**
	 * The key is built from the index, for example 3 becomes "NOTIMSG3_KEY". This is the same
	 * format getNotificationMessage reads, so a message set here is returned there.
	 */
	public void setNotiMsg(int index, String message) {
		String str = String.format("NOTIMSG%d_KEY", index);
		mEditor.putString(str, message);
		mEditor.commit();
	}
	
	/**
	 * Returns the stored message for the index, otherwise that index's resource default. Index 1
	 * and any index outside 2 to 10 fall back to mStringCustom1.
	 */
	public String getNotificationMessage(int index) {
		String str = String.format("NOTIMSG%d_KEY", index);
		String ret = mStringCustom1;
		if( index == 2 )
		{
			ret = mStringCustom2;
		}
		else if( index == 3 )
		{
			ret = mStringCustom3;
		}
		else if( index == 4 )
		{
			ret = mStringCustom4;
		}
		else if( index == 5 )
		{
			ret = mStringCustom5;
		}
		else if( index == 6 )
		{
			ret = mStringCustom6;
		}
		else if( index == 7 )
		{
			ret = mStringCustom7;
		}
		else if( index == 8 )
		{
			ret = mStringCustom8;
		}
		else if( index == 9 )
		{
			ret = mStringCustom9;
		}
		else if( index == 10 )
		{
			ret = mStringCustom10;
		}
		
		return mPreference.getString( str, ret );
	}

	/**
	 * Prices the span from start to stop at a daily rate: whole days times the rate, plus the
	 * leftover fraction of a day times the rate. For example, price 4500, daySpend 10 and 3.5 days
	 * give 3 × 2250 + 0.5 × 2250 = 7875.
	 */
	public long getLostPrice() {
		SettingInfo info = getSettingInfo();

		float pricePerSmoke = info.mPrice / info.mDaySpend;
		long diffTime = info.mStopDate - info.mStartDate;
		// The day count and the remainder both fit in an int because the remainder's magnitude
		// stays under 86,400,000. When stop is before start, both are negative and the result is
		// negative.
		int diffDays = (int)(diffTime / (24 * 60 * 60 * 1000));
		int diffTimeReminds = (int)(diffTime % (24 * 60 * 60 * 1000));
		// The rate scales price by daySpend / DEFAULT_DAYSPEND. Price 4500 with daySpend 10 gives
		// 4500 × 0.5 = 2250.
		float dailtPrice = info.mPrice * (info.mDaySpend / (float) DEFAULT_DAYSPEND);
		float totalPrice = diffDays * dailtPrice + (diffTimeReminds / (24 * 60 * 60 * 1000f)) * dailtPrice;

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateFormat.setTimeZone(TimeZone.getDefault());

		Calendar cal = Calendar.getInstance(); // creates calendar
		cal.setTimeInMillis(info.mStopDate); // sets calendar time/date
		dateFormat.format(cal.getTime());

		return (long) totalPrice;
	}

	/**
	 * Splits the start-to-stop span at the cal2014 instant. Time before it is priced with
	 * mPriceOld and time after it with mPrice. For example, old price 4000, price 4500, daySpend
	 * 20, a start 10 days before the cutoff and a stop 5.5 days after it give 10 × 4000 + 5 × 4500
	 * + 0.5 × 4500 = 64750.
	 */
	public long getLostPriceEx() {
		SettingInfo info = getSettingInfo();

		Calendar cal2014 = Calendar.getInstance();

		// Fields that are not set, such as milliseconds, keep the values from getInstance().
		cal2014.set(2015, Calendar.JANUARY, 1, 0, 0, 0);

		long calDate2014 = cal2014.getTimeInMillis();
		float dailtPrice2014 = info.mPriceOld * (info.mDaySpend / (float) DEFAULT_DAYSPEND);
		float dailtPrice = info.mPrice * (info.mDaySpend / (float) DEFAULT_DAYSPEND);
		float totalPrice ;

		//2015년 전에 시작한 사람들
		if( info.mStartDate < calDate2014)
		{
			//2015년보다 전에 끊은 경우
			if( info.mStopDate < calDate2014 )
			{
				// A start exactly at the cutoff fails the strict < test and goes to the else
				// branch. A stop exactly at the cutoff takes the split branch, where the
				// after-cutoff part is zero.
				long diffTimeOriginal = info.mStopDate - info.mStartDate;
				long diffDaysOriginal = (diffTimeOriginal / (24 * 60 * 60 * 1000));
				long diffTimeReminds = (diffTimeOriginal % (24 * 60 * 60 * 1000));
				totalPrice = diffDaysOriginal * dailtPrice2014 + (diffTimeReminds / (24 * 60 * 60 * 1000f)) * dailtPrice2014;

			} else {
				//2015년 이후에 끊은 경우
				//2015년 전까지
				long diffTime2014 = cal2014.getTimeInMillis() - info.mStartDate;
				// The before-cutoff part uses the same whole-days-plus-fraction scheme as
				// getLostPrice, but at the old-price rate.
				long diffDays2014 = (diffTime2014 / (24 * 60 * 60 * 1000));
				long diffTimeReminds2014 = (diffTime2014 % (24 * 60 * 60 * 1000));
				float totalPrice2014 = diffDays2014 * dailtPrice2014 + (diffTimeReminds2014 / (24 * 60 * 60 * 1000f)) * dailtPrice2014;

				//2015년 부터 지금까지
				long newDiffTime = info.mStopDate - cal2014.getTimeInMillis();
				long newDiffDays = (newDiffTime / (24 * 60 * 60 * 1000));
				long newTimeReminds = (newDiffTime % (24 * 60 * 60 * 1000));
				totalPrice = totalPrice2014 + newDiffDays * dailtPrice + (newTimeReminds / (24 * 60 * 60 * 1000f)) * dailtPrice;
			}
		}
		//2015년 지난 사람들의 금연
		else
		{
			//지금은 2015년 이후니깐 2015년 매송값으로 계산
			long diffTimeOriginal = info.mStopDate - info.mStartDate;
			long diffDaysOriginal = (diffTimeOriginal / (24 * 60 * 60 * 1000));
			long diffTimeReminds = (diffTimeOriginal % (24 * 60 * 60 * 1000));
			totalPrice = diffDaysOriginal * dailtPrice + (diffTimeReminds / (24 * 60 * 60 * 1000f)) * dailtPrice;
		}

		return (long) totalPrice;
	}
	
	/**
	 * Counts whole days only, truncated toward zero, times the daily count. For example, 10.9 days
	 * at 20 per day gives 200. The product is computed in int and then widened.
	 */
	public long getTotalSmokeCount() {
		SettingInfo info = getSettingInfo();
		int priceDaySpend = info.mDaySpend;
		int diffDays = (int) ((info.mStopDate - info.mStartDate) / (24 * 60 * 60 * 1000));
		return priceDaySpend * diffDays;
	}

	/**
	 * Performs the same computation as getTotalSmokeCount, with whole days from start to stop
	 * times daySpend.
	 */
	public long getExpectTotalSmokeCount() {
		SettingInfo info = getSettingInfo();

		int priceDaySpend = info.mDaySpend;
		int diffDays = (int) ((info.mStopDate - info.mStartDate) / (24
				* 60 * 60 * 1000));
		return priceDaySpend * diffDays;
	}

	/**
	 * The per-day time is averageTime minutes times daySpend. 5 minutes × 20 = 6,000,000 ms a day,
	 * so 2.5 days gives 2 × 6,000,000 + 0.5 × 6,000,000 = 15,000,000 ms.
	 */
	public long getLostTime() {
		SettingInfo info = getSettingInfo();
		
		long nDaySpendUnitTime = info.mAverageTime * 60 * 1000;
		long nDaySpendTime = nDaySpendUnitTime * info.mDaySpend;
		
		long nDiffTime = (info.mStopDate - info.mStartDate);
		long nDiffDays = (int)(nDiffTime / (24 * 60 * 60 * 1000));
		long nDiffTimeReminds = (int)(nDiffTime % (24 * 60 *60 * 1000));
		long totalLostTime = (long)(nDaySpendTime * nDiffDays + nDaySpendTime * (nDiffTimeReminds / (24 * 60 *60 * 1000f)));
		
		return totalLostTime;
	}

	/**
	 * Whole days since the stop date times the day rate, price / DEFAULT_DAYSPEND × daySpend, the
	 * same rate as getUnitForSavePrice. Before the first full day this returns 0.
	 */
	public long getSavePrice() {
		SettingInfo info = getSettingInfo();

		long nowTime = System.currentTimeMillis();
		float pricePerSmok = info.mPrice / (float) DEFAULT_DAYSPEND;
		// Counts whole days from the stop date to now. For example, price 4500, daySpend 20 and
		// 3.7 days give 3 × 225 × 20 = 13500, and a stop date in the future gives a negative day
		// count.
		int diffDays = (int) ((nowTime - info.mStopDate) / (24 * 60 * 60 * 1000));
		float totalPrice = diffDays * pricePerSmok * info.mDaySpend;
		return (long) totalPrice;
	}
	
	/**
	 * Spreads one day's amount over 86,400 seconds. Price 4500 and daySpend 20 give 225 × 20 /
	 * 86400 ≈ 0.052 per second.
	 */
	public float getUnitForSavePrice() {
		SettingInfo info = getSettingInfo();
		
		float pricePerSmok = info.mPrice / (float) DEFAULT_DAYSPEND;
		float pricePerSecond = pricePerSmok * info.mDaySpend / (float)(24 * 60 * 60);
		return pricePerSecond;
	}
	
	/**
	 * Uses the same per-second formula as getUnitForSavePrice, with mPriceOld in place of mPrice.
	 */
	public float getUnitForSavePriceOld() {
		SettingInfo info = getSettingInfo();

		float pricePerSmok = info.mPriceOld / (float) DEFAULT_DAYSPEND;
		float pricePerSecond = pricePerSmok * info.mDaySpend / (float)(24 * 60 * 60);
		return pricePerSecond;
	}
	
	/**
	 * Milliseconds of time per day spread over 86,400 seconds. 5 minutes × 20 × 60,000 =
	 * 6,000,000, and 6,000,000 / 86,400 ≈ 69.44 ms per second. The product is computed in int.
	 */
	public float getUnitForSaveTime() {
		SettingInfo info = getSettingInfo();
		
		int nDaySpendUnitTime = info.mAverageTime * info.mDaySpend * 60 * 1000;
		float nSecondPerSpendTime = nDaySpendUnitTime / (float)(24 * 60 * 60);
		return nSecondPerSpendTime;
	}
	
	/**
	 * Splits a day evenly across the daily count, so 86,400,000 / 20 = 4,320,000 ms. A stored
	 * daySpend of 0 makes this long division throw ArithmeticException.
	 */
	public long getUnitForCount() {
		long nDayMillis = 24 * 60 *60 * 1000;
		int nSpendCount = getDaySpend();
		return nDayMillis / nSpendCount;
	}
	
	/**
	 * Whole days since the stop date times the per-day time. For example, 5 minutes, 20 per day
	 * and 2.9 days give 2 × 6,000,000 = 12,000,000 ms.
	 */
	public long getSaveTime() {
		SettingInfo info = getSettingInfo();

		long nowTime = System.currentTimeMillis();
		int diffDays = (int) ((nowTime - info.mStopDate) / (24 * 60 * 60 * 1000));
		
		long nDaySpendUnitTime = info.mAverageTime * 60 * 1000;
		long nDaySpendTime = nDaySpendUnitTime * info.mDaySpend;
		long totalSaveTime = nDaySpendTime * diffDays;
		
		return totalSaveTime;
	}
	
	public void setCheckNotification(boolean bNotification) {
		mEditor.putBoolean(NOTIFICATION_KEY, bNotification);
		mEditor.commit();
	}
	
	public boolean getCheckNotification() {
		return mPreference.getBoolean(NOTIFICATION_KEY, DEFAULT_NOTIFICATION);
	}
	
	public void setUseNotificationBar(boolean bNotification) {
		mEditor.putBoolean(NOTIFICATION_BAR_KEY, bNotification);
		mEditor.commit();
	}
	
	public boolean getUseNotificationBar() {
		return mPreference.getBoolean(NOTIFICATION_BAR_KEY, DEFAULT_NOTIFICATION_BAR);
	}
	
	public void setPeriod(long nPeriod) {
		mEditor.putLong(PERIOD_KEY, nPeriod);
		mEditor.commit();
	}
	
	public long getPeriod() {
		return mPreference.getLong(PERIOD_KEY, DEFAULT_PERIOD);
	}
	
	public void setPeriodIndex(int index) {
		mEditor.putInt(PERIOD_INDEX_KEY, index);
		mEditor.commit();
	}
	
	public int getPeriodIndex() {
		return mPreference.getInt(PERIOD_INDEX_KEY, DEFAULT_PERIOD_INDEX);
	}
	
	public void setNotificationCycle(int aCycle) {
		mEditor.putInt(NOTIFICATION_CYCLE_KEY, aCycle);
		mEditor.commit();
	}
	
	public int getNotificationCycle() {
		return mPreference.getInt(NOTIFICATION_CYCLE_KEY, DEFAULT_NOTIFICATION_CYCLE);
	}
	
	public void setNotificationCycleFlag(boolean aCycleFlag) {
		mEditor.putBoolean(NOTIFICATION_CYCLE_FLAG_KEY, aCycleFlag);
		mEditor.commit();
	}
	
	public boolean getNotificationCycleFlag() {
		return mPreference.getBoolean(NOTIFICATION_CYCLE_FLAG_KEY, DEFAULT_NOTIFICATION_CYCLE_FLAG);
	}
	
	/**
	 * Multiplies the whole-day count from getTotalSmokeCount by the per-unit reduction. For
	 * example, 365 days at 20 per day is 7300 units, and 7300 × 300,000 = 2,190,000,000 ms.
	 */
	public long getReduceLifeSpan() {

		long smookCount = getTotalSmokeCount();
		long reduceTime = smookCount * getReducedTime();

		return reduceTime;
	}
	
	/**
	 * Both values come from the resources parsed in the constructor. The no-argument overload
	 * picks one by the stored gender, which defaults to true.
	 */
	public float getAverageAge(boolean male) {
		return male ? LIFESPAN_MAN : LIFESPAN_WOMAN;
	}
	
	public float getAverageAge() {
		return getAverageAge(getGender());
	}
	
	/**
	 * Converts milliseconds to years of 365 days. 2,190,000,000 / 31,536,000,000 ≈ 0.069 years.
	 */
	public float getExpectedAge() {
		long reduceTime = getReduceLifeSpan();
		float expectedAge = reduceTime / (365 * 24 * 60 * 60 * 1000f);

		return expectedAge;
	}
	
	/**
	 * Steps through expected years one at a time. Each step spends a year plus a year's reduction,
	 * and once a year or less remains it switches to day steps. For example, 2.0 years, daySpend
	 * 20 and 300,000 ms per unit give 1 + 317 × 0.0027 ≈ 1.856. An input below 1 skips the loop
	 * and returns 0.
	 */
	public float getFutureExpectedAge(float expected) {
		
		SettingInfo info = getSettingInfo();
		
		double futureYears = 0;
		
		long expectedYears = (long)expected;
		float expectedFraction = expected - expectedYears;
		// Whole years are multiplied in long, and the fraction goes through float first. For
		// example, 2.5 gives 2 × 31,536,000,000 + 15,768,000,000 ms.
		long remainTime = 365 * 24 * 60 * 60 * 1000L * expectedYears + (long)(365 * 24 * 60 * 60 * 1000f * expectedFraction);
		
		int spendPerYear = info.mDaySpend * 365;
		long reducePerDay = info.mDaySpend * getReducedTime();
		long reducePerYear = spendPerYear * getReducedTime();
		
		for (int i = 0; i < expectedYears; i++)
		{
			futureYears++;
			// The first pass of the example leaves 63,072,000,000 − 2,190,000,000 − 31,536,000,000
			// = 29,346,000,000 ms. That is no more than a year, so day stepping starts.
			remainTime = remainTime - reducePerYear - (365 * 24 * 60 * 60 * 1000L);
			
			//남은 시간이 1년 이하가 되면 일 단위로 계산
			if (remainTime <= 365 * 24 * 60 * 60 * 1000L)
			{
				// The long division happens before the value is widened to double, so this already
				// holds a whole number. In the example, 29,346,000,000 / 86,400,000 gives 339.
				double remainDays = remainTime / (24 * 60 * 60 * 1000L);
				int days = (int) remainDays;
				
				for (int j = 0; j < days; j++)
				{
					// Each day step adds 0.0027 and removes one day plus reducePerDay. In the
					// example that is 92,400,000 ms a step, 20 × 300,000 plus a day.
					futureYears += 0.0027;
					remainTime = remainTime - reducePerDay - (24 * 60 * 60 * 1000L);
					
					// Stops once a day or less remains. In the example that happens after 317
					// steps, before the 339-day limit.
					if (remainTime <= 24 * 60 * 60 * 1000L)
					{
						break;
					}
				}
				
				break;
			}
		}
		
		return (float)futureYears;
	}
	
	public void setNotificationIndex(int index) {
		mEditor.putInt(NOTIFICATION_INDEX, index);
		mEditor.commit();
	}
	
	public int getNotificationIndex() {
		return mPreference.getInt(NOTIFICATION_INDEX, DEFAULT_NOTIFICATION_INDEX);
	}
	
	/**
	 * True when the package name, lowercased, contains "lite" anywhere.
	 */
	public boolean isLiteVersion() {
		String strPackage = MainApplication.getContext().getPackageName();
		return strPackage.toLowerCase().contains("lite");
	}
	
	public Locale getCurrentLocale() {
		Locale locale = MainApplication.getContext().getResources().getConfiguration().locale;
		return locale;
	}
	
	
	/**
	 * Reads true until setFirstLaunch(false) is stored.
	 */
	public boolean isFirstLaunch() {
		return mPreference.getBoolean(APP_LAUNCH_AD_FIRST_LAUNCH, true);
	}
	
	public void setFirstLaunch(boolean isFirst) {
		mEditor.putBoolean(APP_LAUNCH_AD_FIRST_LAUNCH, isFirst);
		mEditor.commit();
	}
	
	/**
	 * Indexes 0 to 5 map to the widget keys in their declaration order. Any other index puts
	 * nothing, but commit still runs.
	 */
	public void setWidgetEnabled(int expandRow, boolean enabled) {
		if (expandRow == 0)
			mEditor.putBoolean(APPWIDGET_4x2_ENABLED, enabled);
		else if (expandRow == 1)
			mEditor.putBoolean(APPWIDGET_4x2T_ENABLED, enabled);
		else if (expandRow == 2)
			mEditor.putBoolean(APPWIDGET_4x1_ENABLED, enabled);
		else if (expandRow == 3)
			mEditor.putBoolean(APPWIDGET_4x1T_ENABLED, enabled);
		else if (expandRow == 4)
			mEditor.putBoolean(APPWIDGET_5x2_ENABLED, enabled);
		else if (expandRow == 5)
			mEditor.putBoolean(APPWIDGET_5x2T_ENABLED, enabled);

		mEditor.commit();
	}
	
	/**
	 * Returns false both for an index outside 0 to 5 and for a widget key that was never set.
	 */
	public boolean getWidgetEnabled(int expandRow) {
		boolean ret = false;
		if (expandRow == 0)
			ret = mPreference.getBoolean(APPWIDGET_4x2_ENABLED, false);
		else if (expandRow == 1)
			ret = mPreference.getBoolean(APPWIDGET_4x2T_ENABLED, false);
		else if (expandRow == 2)
			ret = mPreference.getBoolean(APPWIDGET_4x1_ENABLED, false);
		else if (expandRow == 3)
			ret = mPreference.getBoolean(APPWIDGET_4x1T_ENABLED, false);
		else if (expandRow == 4)
			ret = mPreference.getBoolean(APPWIDGET_5x2_ENABLED, false);
		else if (expandRow == 5)
			ret = mPreference.getBoolean(APPWIDGET_5x2T_ENABLED, false);
		return ret;
	}
	
	/**
	 * An index outside 0 to 4 stores nothing, and the commit still runs.
	 */
	public void setExerciseTypeName(int index, String name) {
		if (index == 0) {
			mEditor.putString(EXERCISE_TYPE0_KEY, name);
		} else if (index == 1) {
			mEditor.putString(EXERCISE_TYPE1_KEY, name);
		} else if (index == 2) {
			mEditor.putString(EXERCISE_TYPE2_KEY, name);
		} else if (index == 3) {
			mEditor.putString(EXERCISE_TYPE3_KEY, name);
		} else if (index == 4) {
			mEditor.putString(EXERCISE_TYPE4_KEY, name);
		}
		
		mEditor.commit();
	}
	
	public void setExerciseTypeName(String name0, String name1, String name2, String name3, String name4) {
		mEditor.putString(EXERCISE_TYPE0_KEY, name0);
		mEditor.putString(EXERCISE_TYPE1_KEY, name1);
		mEditor.putString(EXERCISE_TYPE2_KEY, name2);
		mEditor.putString(EXERCISE_TYPE3_KEY, name3);
		mEditor.putString(EXERCISE_TYPE4_KEY, name4);
		
		mEditor.commit();
	}
	
	/**
	 * An index outside 0 to 4 returns an empty string rather than a default name.
	 */
	public String getExerciseTypeName(int index) {
		String ret = "";
		if (index == 0) {
			ret = mPreference.getString(EXERCISE_TYPE0_KEY, DEFAULT_EXERCISE_TYPE0);
		} else if (index == 1) {
			ret = mPreference.getString(EXERCISE_TYPE1_KEY, DEFAULT_EXERCISE_TYPE1);
		} else if (index == 2) {
			ret = mPreference.getString(EXERCISE_TYPE2_KEY, DEFAULT_EXERCISE_TYPE2);
		} else if (index == 3) {
			ret = mPreference.getString(EXERCISE_TYPE3_KEY, DEFAULT_EXERCISE_TYPE3);
		} else if (index == 4) {
			ret = mPreference.getString(EXERCISE_TYPE4_KEY, DEFAULT_EXERCISE_TYPE4);
		}
		
		return ret;
	}
	
	public void setLastExerciseType(int index) {
		mEditor.putInt(LAST_EXERCISE_TYPE_KEY, index);
		mEditor.commit();
	}
	
	public int getLastExerciseType() {
		return mPreference.getInt(LAST_EXERCISE_TYPE_KEY, DEFAULT_LAST_EXERCISE_TYPE);
	}
	
	public void setLastExerciseTime(int time) {
		mEditor.putInt(LAST_EXERCISE_TIME_KEY, time);
		mEditor.commit();
	}
	
	public int getLastExerciseTime() {
		return mPreference.getInt(LAST_EXERCISE_TIME_KEY, DEFAULT_LAST_EXERCISE_TIME);
	}

	/**
	 * Sets all five alcohol names in one commit, in index order 0 to 4.
	 */
	public void setAlcoholTypeName(String name0, String name1, String name2, String name3, String name4) {
		mEditor.putString(ALCOHOL_TYPE0_KEY, name0);
		mEditor.putString(ALCOHOL_TYPE1_KEY, name1);
		mEditor.putString(ALCOHOL_TYPE2_KEY, name2);
		mEditor.putString(ALCOHOL_TYPE3_KEY, name3);
		mEditor.putString(ALCOHOL_TYPE4_KEY, name4);
		
		mEditor.commit();
	}
	
	/**
	 * Same index rules as getExerciseTypeName, using the alcohol keys and defaults.
	 */
	public String getAlcoholTypeName(int index) {
		String ret = "";
		if (index == 0) {
			ret = mPreference.getString(ALCOHOL_TYPE0_KEY, DEFAULT_ALCOHOL_TYPE0);
		} else if (index == 1) {
			ret = mPreference.getString(ALCOHOL_TYPE1_KEY, DEFAULT_ALCOHOL_TYPE1);
		} else if (index == 2) {
			ret = mPreference.getString(ALCOHOL_TYPE2_KEY, DEFAULT_ALCOHOL_TYPE2);
		} else if (index == 3) {
			ret = mPreference.getString(ALCOHOL_TYPE3_KEY, DEFAULT_ALCOHOL_TYPE3);
		} else if (index == 4) {
			ret = mPreference.getString(ALCOHOL_TYPE4_KEY, DEFAULT_ALCOHOL_TYPE4);
		}
		
		return ret;
	}
	
	public void setLastAlcoholType(int index) {
		mEditor.putInt(LAST_ALCOHOL_TYPE_KEY, index);
		mEditor.commit();
	}
	
	public int getLastAlcoholType() {
		return mPreference.getInt(LAST_ALCOHOL_TYPE_KEY, DEFAULT_LAST_ALCOHOL_TYPE);
	}
	
	public void setLastBottleCount(int count) {
		mEditor.putInt(LAST_BOTTLE_COUNT_KEY, count);
		mEditor.commit();
	}
	
	public void setLastGlassCount(int count) {
		mEditor.putInt(LAST_GLASS_COUNT_KEY, count);
		mEditor.commit();
	}
	
	public int getLastBottleCount() {
		return mPreference.getInt(LAST_BOTTLE_COUNT_KEY, DEFAULT_LAST_BOTTLE_COUNT);
	}
	
	public int getLastGlassCount() {
		return mPreference.getInt(LAST_GLASS_COUNT_KEY, DEFAULT_LAST_GLASS_COUNT);
	}
	
	public void setLastBottleMode(boolean bottle) {
		mEditor.putBoolean(LAST_BOTTLE_MODE_KEY, bottle);
		mEditor.commit();
	}
	
	public boolean getLastBottleMode() {
		return mPreference.getBoolean(LAST_BOTTLE_MODE_KEY, DEFAULT_LAST_BOTTLE_MODE);
	}
	
	public void setLastSmokingCount(int count) {
		mEditor.putInt(LAST_SMOKING_COUNT_KEY, count);
		mEditor.commit();
	}
	
	public int getLastSmokingCount() {
		return mPreference.getInt(LAST_SMOKING_COUNT_KEY, DEFAULT_LAST_SMOKING_COUNT);
	}
	
	public void setSmokeFreeMode(boolean freeMode) {
		mEditor.putBoolean(SMOKE_FREE_MODE_KEY, freeMode);
		mEditor.commit();
	}
	
	/**
	 * Reads true while SMOKE_FREE_MODE_KEY is unset.
	 */
	public boolean getSmokeFreeMode() {
		return mPreference.getBoolean(SMOKE_FREE_MODE_KEY, true);
	}
	
	/**
	 * Stores only the language and country codes, which are enough for getCurrency to rebuild a
	 * Locale. Any variant is not kept.
	 */
	public void setCurrency(Locale locale) {
		String lang = locale.getLanguage();
		String country = locale.getCountry();
		mEditor.putString(CUSTOM_CURRENCY_LANGUAGE_KEY, lang);
		mEditor.putString(CUSTOM_CURRENCY_COUNTRY_KEY, country);
		mEditor.commit();
	}
	
	/**
	 * Language and country each fall back separately to the default locale, so with only one part
	 * stored the result mixes stored and default values.
	 */
	public Locale getCurrency() {
		Locale currentLocale = Locale.getDefault();
		String lang = mPreference.getString(CUSTOM_CURRENCY_LANGUAGE_KEY, currentLocale.getLanguage());
		String country = mPreference.getString(CUSTOM_CURRENCY_COUNTRY_KEY, currentLocale.getCountry());
		
		Locale locale =new Locale(lang, country);
		return locale;
	}
	
	public void setLastWorkoutMemo(String memo) {
		mEditor.putString(LAST_MEMO_WORKOUT_KEY, memo);
		mEditor.commit();
	}
	
	public String getLastWorkoutMemo() {
		// Each memo getter returns an empty string until a memo is set.
		return mPreference.getString(LAST_MEMO_WORKOUT_KEY, "");
	}
	
	public void setLastDrinkingMemo(String memo) {
		mEditor.putString(LAST_MEMO_DRINKING_KEY, memo);
		mEditor.commit();
	}
	
	public String getLastDrinkingMemo() {
		return mPreference.getString(LAST_MEMO_DRINKING_KEY, "");
	}
	
	public void setLastSmokingMemo(String memo) {
		mEditor.putString(LAST_MEMO_SMOKING_KEY, memo);
		mEditor.commit();
	}
	
	public String getLastSmokingMemo() {
		return mPreference.getString(LAST_MEMO_SMOKING_KEY, "");
	}

	public void setLitePageCount(int count) {
		mEditor.putInt(LITE_PAGE_COUNT_KEY, count);
		mEditor.commit();
	}
	
	public int getLitePageCount() {
		// Both lite counters read 0 until they are set.
		return mPreference.getInt(LITE_PAGE_COUNT_KEY, 0);
	}
	
	public void setLiteBarCount(int count) {
		mEditor.putInt(LITE_BAR_COUNT_KEY, count);
		mEditor.commit();
	}
	
	public int getLiteBarCount() {
		return mPreference.getInt(LITE_BAR_COUNT_KEY, 0);
	}
}
