package com.igoldtech.an.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the maker's analytics: sends nothing, only logs the page name.
 */
public class Tracker {

	public static void trackPage(Context context, String page) {
		Log.d("Tracker", page);
	}
}
