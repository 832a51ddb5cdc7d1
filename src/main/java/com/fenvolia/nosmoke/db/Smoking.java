/*
 * Holds one logged activity entry (smoking, abstinence, workout or drinking) with a timestamp
 * string, plus generic reserved slots whose meaning depends on the activity. Setters such as
 * setDrinkingInfo fill those slots, and getters like getAmountString and getGlassCount read them
 * back. An empty reserved4 marks an entry with no details, and the getters then substitute fixed
 * defaults. Timestamps come from getCurrentDateTime or makeDateTime in the same pattern that
 * getDateString and getTimeString parse, and display labels come from the application's string
 * resources through MainApplication.
 */
package com.fenvolia.nosmoke.db;

import com.fenvolia.nosmoke.MainApplication;
import com.fenvolia.nosmoke.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Smoking
{
    /**
     * Activity codes stored in the activity field; getActivityString and getAmountString have no
     * branch for ACTIVITY_NOSMOKE and return "" for it.
     */
    public static final int ACTIVITY_SMOKING = 1;
    public static final int ACTIVITY_NOSMOKE = 2;
    public static final int ACTIVITY_WORKOUT = 3;
    public static final int ACTIVITY_DRINKING = 4;

    int id;
    String datetime;
    int activity; // 1 : Smoking , 2 : No smoking

    /**
     * Amount slot holding the smoking count, workout minutes or glass count, depending on the
     * activity; the getters read it only when reserved4 is non-empty.
     */
    public int reserved1 = 0; // Count
    /**
     * Bottle count, used only by drinking entries.
     */
    public int reserved2 = 0;
    public int reserved3 = 0;
    public String reserved4 = ""; // Detail Name
    public String reserved5 = ""; // Memo
    public String reserved6 = ""; // UUID

    public Smoking() { }

    public Smoking(int id, String datetime, int activity){
        this.id = id;
        this.datetime = datetime;
        this.activity = activity;
    }

    public Smoking(String datetime, int activity){
        this.datetime = datetime;
        this.activity = activity;
    }

    public void setMemo(String msg) { reserved5 = msg; }
    public String getMemo() { return reserved5; }

    public void setUUID(String uuid) { reserved6 = uuid; }
    public String getUUID() { return reserved6; }

    /**
     * A non-empty type makes getExerciseMinutes and getAmountString report mtm instead of the
     * 30-minute default.
     */
    public void setExerciseInfo(String type, int mtm) {
        reserved1 = mtm;
        reserved4 = type;
    }

    public void setDrinkingInfo(String type, int bottle, int glass) {
        reserved1 = glass;
        reserved2 = bottle;
        reserved4 = type;
    }

    /**
     * Writing the localized smoking label into reserved4 marks the entry as detailed, so
     * getSmokingCount and getAmountString then use count instead of 1.
     */
    public void setSmokingInfo(int count) {
        reserved1 = count;
        reserved4 = MainApplication.getContext().getResources().getString(R.string.action_smoking);
    }

    /**
     * Falls back to the activity's generic label when no detail name was stored.
     */
    public String getSubActivityString() {
        if(reserved4.isEmpty())
            return getActivityString();
        else
            return reserved4;
    }

    /**
     * With no detail name it reports fixed defaults (30 minutes, 1 glass, 1 each), otherwise the
     * stored numbers; e.g. drinking with reserved2 = 2 and reserved1 = 3 gives "2 <bottle> 3
     * <glass>". Any other activity code yields "".
     */
    public String getAmountString() {

        String ret = "";
        if(reserved4.isEmpty()) {
            if(getActivity() == Smoking.ACTIVITY_WORKOUT)
                ret = String.format("30 %s", MainApplication.getContext().getResources().getString(R.string.minutes));
            else if(getActivity() == Smoking.ACTIVITY_DRINKING)
                ret = String.format("1 %s", MainApplication.getContext().getResources().getString(R.string.glass));
            else if(getActivity() == Smoking.ACTIVITY_SMOKING)
                ret = String.format("1 %s", MainApplication.getContext().getResources().getString(R.string.ea));
        } else {
            if (getActivity() == Smoking.ACTIVITY_WORKOUT)
                ret = String.format("%d %s", reserved1, MainApplication.getContext().getResources().getString(R.string.minutes));
            else if (getActivity() == Smoking.ACTIVITY_DRINKING)
                ret = String.format("%d %s %d %s", reserved2, MainApplication.getContext().getResources().getString(R.string.bottle), reserved1, MainApplication.getContext().getResources().getString(R.string.glass));
            else if (getActivity() == Smoking.ACTIVITY_SMOKING)
                ret = String.format("%d %s", reserved1, MainApplication.getContext().getResources().getString(R.string.ea));
        }

        return ret;
    }

    public String getExerciseName() { return reserved4; }
    public int getExerciseMinutes() {
        return getExerciseName().isEmpty() ? 30 : reserved1;
    }
    public String getAlcoholName() { return reserved4; }

    public String getSmokingName() { return reserved4; }
    public int getBottleCount() { return reserved2; }
    /**
     * Defaults to 1 glass when no drink name was stored, matching getAmountString.
     */
    public int getGlassCount() { return getAlcoholName().isEmpty() ? 1 : reserved1; }

    public int getSmokingCount() { return getSmokingName().isEmpty() ? 1 : reserved1; }

    public void setID(int id){
        this.id = id;
    }

    public int getID(){
        return this.id;
    }

    public void setDateTime(String datetime){
        this.datetime = datetime;
    }

    public String getDateTime(){
        return this.datetime;
    }

    public void setActivity(int activity) { this.activity = activity; }

    public int getActivity() { return this.activity; }

    /**
     * Uses the same pattern that getDateString and getTimeString parse, so the result round-trips
     * through them.
     */
    public static String getCurrentDateTime()
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        java.util.Date date = new java.util.Date();
        return dateFormat.format(date);
    }

    public static String makeDateTime(java.util.Calendar datetime)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        java.util.Date date = new java.util.Date();
        date.setTime(datetime.getTimeInMillis());
        return dateFormat.format(date);
    }

    /**
     * Parses the stored timestamp and rebuilds only the date part; Calendar.MONTH is zero-based,
     * hence the +1, so month index 0 prints as 01. Returns "" if the string does not match the
     * pattern.
     */
    public String getDateString() {
        java.util.Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        try
        {
            java.util.Date dtDate = sdf.parse(datetime);
            cal.setTime(dtDate);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            return "";
        }

        // 날짜, 시간 설정(평문 스트링)
        String today_date = String.format("%04d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));

        return today_date;
    }

    /**
     * Skips parsing and takes the first ten characters, so datetime must be non-null, at least ten
     * characters long and begin with the yyyy-MM-dd prefix.
     */
    public String getDateStringFast() {
        String today_date = datetime.substring(0,10);
        return today_date;
    }

    /**
     * Returns a 12-hour clock string such as 01:05 PM, or "" when parsing fails.
     */
    public String getTimeString() {
        java.util.Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        try
        {
            java.util.Date dtDate = sdf.parse(datetime);
            cal.setTime(dtDate);

            boolean isAM = true;
            int h = cal.get(Calendar.HOUR_OF_DAY);
            // Converts to a 12-hour clock: 12:xx stays 12 PM, 13:05 becomes 01:05 PM and 00:05
            // becomes 12:05 AM.
            if(h >= 12) { isAM = false; if(h > 12) h -= 12; }
            if(h == 0) h = 12;
            String amPm = isAM ? "AM" : "PM";

            // 날짜, 시간 설정(평문 스트링)
            String today_time = String.format("%02d:%02d %s", h, cal.get(Calendar.MINUTE), amPm);

            return today_time ;
        }
        catch (ParseException e)
        {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Codes other than workout, drinking and smoking, including ACTIVITY_NOSMOKE, map to "".
     */
    public String getActivityString() {
        if(getActivity()==ACTIVITY_WORKOUT)
            return MainApplication.getContext().getResources().getString(R.string.action_workout);
        else if(getActivity()==ACTIVITY_DRINKING)
            return MainApplication.getContext().getResources().getString(R.string.action_drinking);
        else if(getActivity()==ACTIVITY_SMOKING)
            return MainApplication.getContext().getResources().getString(R.string.action_smoking);
        else
            return "";
    }
}
