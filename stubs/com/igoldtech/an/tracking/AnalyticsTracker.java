package com.igoldtech.an.tracking;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the maker's analytics (tracking package): sends nothing, only logs the page name.
 */
public class AnalyticsTracker {

	public static void trackPageView(Context context, String page) {
		Log.d("AnalyticsTracker", page);
	}
}
