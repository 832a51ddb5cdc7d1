/*
 * Stand-in for the Google Mobile Ads banner (com.google.android.gms.ads), which is an ad service
 * and is not rebuilt here. It has only the members this app calls; it never loads or shows an ad,
 * so its listener is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	public void pause() {
	}

	public void resume() {
	}
}
