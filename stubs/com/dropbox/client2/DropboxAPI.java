/*
 * Stand-in for the Dropbox Core API v1 Android SDK (com.dropbox.client2), which no registry serves
 * and whose service can't be had. A local folder plays the user's Dropbox account: the sign-in
 * (AuthActivity) hands back that folder's path as the access token, putFileOverwrite writes a file
 * there and getFile reads it back. Only the members this app calls.
 */
package com.dropbox.client2;

import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DropboxAPI<SESS_T extends AndroidAuthSession> {
	private final SESS_T mSession;

	public DropboxAPI(SESS_T session) {
		mSession = session;
	}

	public SESS_T getSession() {
		return mSession;
	}

	/** Writes length bytes of the stream to the path in the account, replacing what is there. */
	public void putFileOverwrite(String path, InputStream is, long length, ProgressListener listener)
			throws DropboxException {
		// The listener is never called here, unlike the SDK, which reports progress through it.
		File file = accountFile(path);
		try {
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long left = length;
				int n;
				while (left > 0 && (n = is.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
					out.write(buffer, 0, n);
					left -= n;
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new DropboxException(e.getMessage());
		}
	}

	/** Copies the file at the path in the account into the stream; rev is ignored. */
	public void getFile(String path, String rev, OutputStream os, ProgressListener listener)
			throws DropboxException {
		File file = accountFile(path);
		if (!file.isFile()) {
			throw new DropboxException("Not found: " + path);
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					os.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new DropboxException(e.getMessage());
		}
	}

	private File accountFile(String path) throws DropboxException {
		String folder = mSession.getOAuth2AccessToken();
		if (folder == null) {
			throw new DropboxException("Not signed in to Dropbox");
		}
		return new File(folder, path);
	}
}
