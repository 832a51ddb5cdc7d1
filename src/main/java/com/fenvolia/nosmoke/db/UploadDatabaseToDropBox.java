package com.fenvolia.nosmoke.db;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.fenvolia.nosmoke.R;

import java.io.File;
import java.io.FileInputStream;

/**
 * Uploads a file into a folder of the user's Dropbox in the background, replacing the copy there,
 * then tells the user how it went.
 */
public class UploadDatabaseToDropBox extends AsyncTask<Void, Void, Boolean> {
	private final Context mContext;
	private final DropboxAPI<?> mApi;
	private final String mPath;
	private final File mFile;

	/** path is the Dropbox folder, ending in "/"; the file keeps its name there. */
	public UploadDatabaseToDropBox(Context context, DropboxAPI<?> api, String path, File file) {
		mContext = context;
		mApi = api;
		mPath = path;
		mFile = file;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// The stream is closed in the finally block even if the upload throws.
			FileInputStream in = new FileInputStream(mFile);
			try {
				mApi.putFileOverwrite(mPath + mFile.getName(), in, mFile.length(), null);
			} finally {
				in.close();
			}
			return true;
		} catch (Exception e) {
			Log.i("DbAuthLog", "Upload failed", e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean done) {
		// onPostExecute runs on the main thread, where a Toast can be shown.
		Toast.makeText(mContext, done ? R.string.backup_done : R.string.backup_failed, Toast.LENGTH_SHORT).show();
	}
}
