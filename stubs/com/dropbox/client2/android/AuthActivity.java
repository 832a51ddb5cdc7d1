/*
 * Stand-in for the Dropbox SDK's sign-in activity (declared in the manifest, as the SDK asks); see
 * DropboxAPI. It signs in at once to the account played by a local folder: the system property
 * dropbox.dir, else "dropbox" in the app's files folder. The folder's path is the access token.
 */
package com.dropbox.client2.android;

import android.app.Activity;
import android.os.Bundle;

import java.io.File;

public class AuthActivity extends Activity {
	static String result = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String dir = System.getProperty("dropbox.dir");
		File folder = dir != null ? new File(dir) : new File(getFilesDir(), "dropbox");
		folder.mkdirs();
		result = folder.getAbsolutePath();
		finish();
	}
}
