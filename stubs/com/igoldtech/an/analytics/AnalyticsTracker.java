package com.igoldtech.an.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the maker's analytics: sends nothing, only logs the screen name.
 */
public class AnalyticsTracker {

	public static void trackScreen(Context context, String screen) {
		Log.d("AnalyticsTracker", screen);
	}
}
