package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the AdBuddiz interstitial SDK (not served by any registry here): it only logs what
 * it is asked and shows nothing.
 */
public final class AdBuddiz {
	static final String TAG = "AdBuddiz";
	private static final AdBuddiz INSTANCE = new AdBuddiz();

	private AdBuddiz() {
	}

	public static AdBuddiz getInstance() {
		return INSTANCE;
	}

	public void cacheAds(Activity activity) {
		Log.i(TAG, "cacheAds");
	}

	public void onStart(Activity activity) {
		Log.i(TAG, "onStart");
	}

	public void showAd() {
		Log.i(TAG, "showAd (interstitial)");
	}
}
