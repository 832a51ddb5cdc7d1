package com.fenvolia.nosmoke;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Environment;
import android.util.TypedValue;
import android.widget.Toast;

import com.fenvolia.nosmoke.db.DBSmokingHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Small helpers shared by the screens, the notification and the widgets.
 */
public class Utils {
	private static final long SECOND = 1000L;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;
	/**
	 * A year is a flat 365 days and leap days are ignored. So 366 days reads as 1 year and 1 day.
	 */
	private static final long YEAR = 365 * DAY;

	/**
	 * An elapsed time as text: whole years and days with the given unit words (left out while
	 * zero), then hh:mm:ss. Example: 400 days and 3 h 4 min 5 s with " years" and " days" gives
	 * "1 years 35 days 03:04:05"; 5 s gives "00:00:05".
	 */
	public static String getTextFromTimeMillis(String years, String days, long millis) {
		StringBuilder text = new StringBuilder();
		long y = millis / YEAR;
		// The whole days left after the whole years are taken out.
		long d = millis % YEAR / DAY;
		if (y > 0) {
			text.append(y).append(years).append(' ');
		}
		if (y > 0 || d > 0) {
			text.append(d).append(days).append(' ');
		}
		// Hours wrap at a full day and minutes at an hour. For example, 11045000 ms gives
		// 03:04:05.
		text.append(String.format("%02d:%02d:%02d", millis % DAY / HOUR, millis % HOUR / MINUTE,
				millis % MINUTE / SECOND));
		return text.toString();
	}

	/**
	 * A size in the given TypedValue unit (COMPLEX_UNIT_DIP, COMPLEX_UNIT_SP, ...) as whole
	 * pixels of this screen.
	 */
	public static int getPixels(int unit, float value) {
		// The pixel value is truncated. 1.5 dp at density 1.5 gives 2.25, which becomes 2.
		return (int) TypedValue.applyDimension(unit, value,
				MainApplication.getContext().getResources().getDisplayMetrics());
	}

	/**
	 * A bitmap of the given size, transparent but for a rounded rectangle filling it in the given
	 * colour, its corners of the given radius in pixels.
	 */
	public static Bitmap getRoundRectColorBitmap(int width, int height, int radius, int argb) {
		// width and height must be positive, or createBitmap throws IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(argb);
		new Canvas(bitmap).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		return bitmap;
	}

	/**
	 * Copies the database file to NoSmoke/ on external storage, replacing the last backup, and
	 * tells the user how it went.
	 */
	public static void backup() {
		File database = new File(DBSmokingHelper.getDatabaseFileName());
		boolean done = copy(database, getBackupFile(database));
		Toast.makeText(MainApplication.getContext(), done ? R.string.backup_done : R.string.backup_failed, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Copies the backup over the database file, in place, so that connections already open read the
	 * restored data; tells the user how it went. Without a backup the database stays as it is.
	 */
	public static void restore() {
		File database = new File(DBSmokingHelper.getDatabaseFileName());
		boolean done = copy(getBackupFile(database), database);
		Toast.makeText(MainApplication.getContext(), done ? R.string.restore_done : R.string.restore_failed, Toast.LENGTH_SHORT).show();
	}

	static File getBackupFile(File database) {
		// Backup and restore share this path: NoSmoke/ under the external storage root, keeping
		// the database file's own name.
		return new File(Environment.getExternalStorageDirectory(), "NoSmoke/" + database.getName());
	}

	// The source is opened first, so a missing one leaves the target untouched.
	static boolean copy(File from, File to) {
		try (InputStream in = new FileInputStream(from)) {
			// Creates NoSmoke/ on the first backup. If it cannot be made, the FileOutputStream
			// below throws and copy returns false.
			to.getParentFile().mkdirs();
			// FileOutputStream empties an existing target before the first write.
			try (OutputStream out = new FileOutputStream(to)) {
				byte[] buffer = new byte[8192];
				int n;
				// read returns -1 at the end of the file. For a non-empty buffer it never returns
				// 0, so the loop stops only there.
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			}
			// Reached only once both streams have closed. An error while closing also lands in the
			// catch.
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
