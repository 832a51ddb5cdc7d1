package com.fenvolia.nosmoke;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;

/**
 * Small helpers shared by the screens, the notification and the widgets.
 */
public class Utils {
	private static final long SECOND = 1000L;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;
	private static final long YEAR = 365 * DAY;

	/**
	 * An elapsed time as text: whole years and days with the given unit words (left out while
	 * zero), then hh:mm:ss. Example: 400 days and 3 h 4 min 5 s with " years" and " days" gives
	 * "1 years 35 days 03:04:05"; 5 s gives "00:00:05".
	 */
	public static String getTextFromTimeMillis(String years, String days, long millis) {
		StringBuilder text = new StringBuilder();
		long y = millis / YEAR;
		long d = millis % YEAR / DAY;
		if (y > 0) {
			text.append(y).append(years).append(' ');
		}
		if (y > 0 || d > 0) {
			text.append(d).append(days).append(' ');
		}
		text.append(String.format("%02d:%02d:%02d", millis % DAY / HOUR, millis % HOUR / MINUTE,
				millis % MINUTE / SECOND));
		return text.toString();
	}

	/**
	 * A size in the given TypedValue unit (COMPLEX_UNIT_DIP, COMPLEX_UNIT_SP, ...) as whole
	 * pixels of this screen.
	 */
	public static int getPixels(int unit, float value) {
		return (int) TypedValue.applyDimension(unit, value,
				MainApplication.getContext().getResources().getDisplayMetrics());
	}

	/**
	 * A bitmap of the given size, transparent but for a rounded rectangle filling it in the given
	 * colour, its corners of the given radius in pixels.
	 */
	public static Bitmap getRoundRectColorBitmap(int width, int height, int radius, int argb) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(argb);
		new Canvas(bitmap).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		return bitmap;
	}
}
