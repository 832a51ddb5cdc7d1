/*
 * Stand-in for the Google Mobile Ads listener (com.google.android.gms.ads); see AdView. Nothing
 * here ever calls it.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
