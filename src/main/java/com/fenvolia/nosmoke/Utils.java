package com.fenvolia.nosmoke;

import android.os.Environment;
import android.widget.Toast;

import com.fenvolia.nosmoke.db.DBSmokingHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers shared by the screens.
 */
public class Utils {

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
		return new File(Environment.getExternalStorageDirectory(), "NoSmoke/" + database.getName());
	}

	// The source is opened first, so a missing one leaves the target untouched.
	static boolean copy(File from, File to) {
		try (InputStream in = new FileInputStream(from)) {
			to.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(to)) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
