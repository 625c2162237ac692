/*
 * Stand-in for Google Analytics SDK v2's EasyTracker, an analytics service that no registry serves.
 * It holds only the members the app calls and sends nothing anywhere: it logs what it is given.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {
	static final String TAG = "EasyTracker";

	private static final EasyTracker INSTANCE = new EasyTracker();
	private static final Tracker TRACKER = new Tracker();

	public static EasyTracker getInstance() {
		return INSTANCE;
	}

	public static Tracker getTracker() {
		return TRACKER;
	}

	public void setContext(Context context) {
		Log.v(TAG, "setContext: " + context);
	}

	/**
	 * Only logs; the SDK's EasyTracker would start tracking the activity and send data.
	 */
	public void activityStart(Activity activity) {
		Log.v(TAG, "activityStart: " + activity);
	}

	public void activityStop(Activity activity) {
		Log.v(TAG, "activityStop: " + activity);
	}
}
