package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

/**
 * Stand-in for the MoPub banner view (not served by any registry here): a plain banner that shows
 * its ad unit id once loaded and logs what it is asked. It fetches nothing.
 */
public class MoPubView extends TextView {
	static final String TAG = "MoPub";
	private String adUnitId;

	public MoPubView(Context context) {
		super(context);
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd() {
		Log.i(TAG, "loadAd " + adUnitId);
		// The real MoPubView requests an ad over the network; this one just shows the unit id as
		// text.
		setText("Ad: " + adUnitId);
	}

	public void setAutorefreshEnabled(boolean enabled) {
		Log.i(TAG, "setAutorefreshEnabled " + enabled);
	}

	public void destroy() {
		Log.i(TAG, "destroy");
		setText("");
		setVisibility(GONE);
	}
}
