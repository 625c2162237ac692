/*
 * Stand-in for Google Analytics SDK v2's Tracker (see EasyTracker): it logs each view and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {
	/**
	 * Only logs; the SDK's Tracker sends a hit.
	 */
	public void sendView(String appScreen) {
		Log.v(EasyTracker.TAG, "sendView: " + appScreen);
	}
}
