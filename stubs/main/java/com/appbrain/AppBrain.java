package com.appbrain;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AppBrain ad SDK (not served by any registry here): it only logs what it is
 * asked and shows nothing.
 */
public final class AppBrain {
	static final String TAG = "AppBrain";

	private AppBrain() {
	}

	public static void initApp(Context context) {
		Log.i(TAG, "initApp");
	}

	public static Ads getAds() {
		return new Ads();
	}

	/** The ads handle that getAds returns. */
	public static final class Ads {
		public void showInterstitial(Context context) {
			Log.i(TAG, "showInterstitial (app wall)");
		}
	}
}
