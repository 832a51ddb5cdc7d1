/*
 * Stand-in for the Google Mobile Ads banner size (com.google.android.gms.ads); see AdView.
 */
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();
}
