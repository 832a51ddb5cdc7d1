package com.fenvolia.nosmoke.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.fenvolia.nosmoke.MainActivity;
import com.fenvolia.nosmoke.MainApplication;
import com.fenvolia.nosmoke.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Holds the Dropbox session and stored credentials in static state shared by the whole process.
 */
public class DropBoxHelper {

    final static private String APP_KEY = "YOUR_APP_KEY";
    final static private String APP_SECRET = "YOUR_APP_SECRET";

    static private DropboxAPI<AndroidAuthSession> mDBApi;
    
    private final static String ACCOUNT_PREFS_NAME = "DROPBOX";
    private final static String ACCESS_KEY_NAME = "ACCESS_KEY";
    private final static String ACCESS_SECRET_NAME = "ACCESS_SECRET";
    
    private static boolean mLoggedIn;
    
    private static AndroidAuthSession buildSession() {
        AppKeyPair appKeyPair = new AppKeyPair(APP_KEY, APP_SECRET);
        AndroidAuthSession session = new AndroidAuthSession(appKeyPair);
        loadAuth(session);
        return session;
    }

    private static void loadAuth(AndroidAuthSession session) {
        // Key and secret live in their own preferences file.
        SharedPreferences prefs = MainApplication.getContext().getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
        String key = prefs.getString(ACCESS_KEY_NAME, null);
        String secret = prefs.getString(ACCESS_SECRET_NAME, null);
        if (key == null || secret == null || key.length() == 0 || secret.length() == 0) return;

        // The "oauth2:" key is the marker storeAuth writes. Any other non-empty key is read as an
        // OAuth 1 token pair.
        if (key.equals("oauth2:")) {
            // If the key is set to "oauth2:", then we can assume the token is for OAuth 2.
            session.setOAuth2AccessToken(secret);
        } else {
            // Still support using old OAuth 1 tokens.
            session.setAccessTokenPair(new AccessTokenPair(key, secret));
        }
    }
    
    private static void storeAuth(AndroidAuthSession session) {
        // Store the OAuth 2 access token, if there is one.
        String oauth2AccessToken = session.getOAuth2AccessToken();
        // An OAuth 2 token takes precedence, and only one kind is stored.
        if (oauth2AccessToken != null) {
            SharedPreferences prefs = MainApplication.getContext().getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(ACCESS_KEY_NAME, "oauth2:");
            edit.putString(ACCESS_SECRET_NAME, oauth2AccessToken);
            edit.commit();
            return;
        }
        // Store the OAuth 1 access token, if there is one.
        AccessTokenPair oauth1AccessToken = session.getAccessTokenPair();
        if (oauth1AccessToken != null) {
            SharedPreferences prefs = MainApplication.getContext().getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(ACCESS_KEY_NAME, oauth1AccessToken.key);
            edit.putString(ACCESS_SECRET_NAME, oauth1AccessToken.secret);
            edit.commit();
            return;
        }
    }    
    
    /**
     * The session is built through buildSession, so tokens held in preferences are applied to it.
     */
    public static void init() {
        AndroidAuthSession session = buildSession();
        mDBApi = new DropboxAPI<AndroidAuthSession>(session);
    }

    public static void startAuth() {
    	// Must follow init; mDBApi is null before that.
    	mDBApi.getSession().startOAuth2Authentication(MainApplication.getContext());
    }
    
    private static void logOut() {
        // Remove credentials from the session
        mDBApi.getSession().unlink();

        // Clear our stored keys
        clearKeys();
        // Mark as logged out
        setLoggedIn(false);            
    }
    
    /**
     * Clears the whole DROPBOX preferences file, not just the two token keys.
     */
    private static void clearKeys() {
        SharedPreferences prefs = MainApplication.getContext().getSharedPreferences(ACCOUNT_PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.clear();
        edit.commit();
    }
    
    private static void setLoggedIn(boolean loggedIn) {
        mLoggedIn = loggedIn;
    }    
    
    // Resume; restore picks download over upload
    public static void resume(boolean restore) {
    		    	
        // authenticationSuccessful is true only after returning from the auth flow that startAuth
        // began. Without that, resume does nothing.
        if (mDBApi != null && 
        		mDBApi.getSession().authenticationSuccessful()) {
            try {
                // MANDATORY call to complete auth.
                // Sets the access token on the session
            		mDBApi.getSession().finishAuthentication();
                // finishAuthentication must run first, because it is the call that places the
                // token on the session that storeAuth reads.
                storeAuth(mDBApi.getSession());
                setLoggedIn(true);
                
                // The backup or the restore runs only after a successful login in this resume.
                if (restore) {
                    download();
                } else {
                    upload();
                }
            } catch (IllegalStateException e) {
                Log.i("DbAuthLog", "Error authenticating", e);
            }
        }    	
    }
    
    // Upload
    public static void upload()
	{		
		// Sends the database file at its path on disk to the Dropbox root.
		File file = new File(DBSmokingHelper.getDatabaseFileName());
		UploadDatabaseToDropBox upload = new UploadDatabaseToDropBox(MainActivity.getActivity(), mDBApi, "/", file);
		upload.execute();
	}   
    
    /**
     * Fetches the copy that upload() put in the Dropbox root and writes it over the database file,
     * in place, then has the screens read the data again.
     */
    static void download() {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                File file = new File(DBSmokingHelper.getDatabaseFileName());
                try {
                    ByteArrayOutputStream backup = new ByteArrayOutputStream();
                    mDBApi.getFile("/" + file.getName(), null, backup, null);
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        backup.writeTo(out);
                    } finally {
                        out.close();
                    }
                    return true;
                } catch (Exception e) {
                    Log.i("DbAuthLog", "Download failed", e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean done) {
                Toast.makeText(MainApplication.getContext(), done ? R.string.restore_done : R.string.restore_failed, Toast.LENGTH_SHORT).show();
                MainActivity.getActivity().setDirty(true);
            }
        }.execute();
    }
}
