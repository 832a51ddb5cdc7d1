/*
 * Stand-in for the Dropbox SDK's Android session; see DropboxAPI. startOAuth2Authentication opens
 * AuthActivity, the stand-in sign-in, which succeeds at once; back in the app,
 * authenticationSuccessful() tells so and finishAuthentication() takes its access token.
 */
package com.dropbox.client2.android;

import android.content.Context;
import android.content.Intent;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;

public class AndroidAuthSession {
	private String mOAuth2AccessToken = null;
	private AccessTokenPair mAccessTokenPair = null;

	/**
	 * The key pair is ignored here; the SDK's session keeps it for signing in.
	 */
	public AndroidAuthSession(AppKeyPair appKeyPair) {
	}

	public void startOAuth2Authentication(Context context) {
		AuthActivity.result = null;
		Intent intent = new Intent(context, AuthActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Whether the sign-in started last has succeeded and not been finished yet. */
	public boolean authenticationSuccessful() {
		return AuthActivity.result != null;
	}

	public void finishAuthentication() throws IllegalStateException {
		if (AuthActivity.result == null) {
			throw new IllegalStateException("No Dropbox sign-in to finish");
		}
		mOAuth2AccessToken = AuthActivity.result;
		AuthActivity.result = null;
	}

	public String getOAuth2AccessToken() {
		return mOAuth2AccessToken;
	}

	public void setOAuth2AccessToken(String accessToken) {
		mOAuth2AccessToken = accessToken;
	}

	public AccessTokenPair getAccessTokenPair() {
		return mAccessTokenPair;
	}

	public void setAccessTokenPair(AccessTokenPair accessTokenPair) {
		mAccessTokenPair = accessTokenPair;
	}

	public void unlink() {
		mOAuth2AccessToken = null;
		mAccessTokenPair = null;
	}
}
