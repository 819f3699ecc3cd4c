package com.igoldtech.an.adlibrary2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the maker's ad library: shows no ads and opens no connection. The lifecycle and
 * display calls do nothing, there is no banner view (null), and back is never taken by an ad
 * (ad_all_onBackPressed answers false).
 */
public class Ad_Handler {

	public static void ad_all_onStart(Activity activity) {
	}

	public static void ad_all_onResume(Activity activity) {
	}

	public static void ad_all_onPause(Activity activity) {
	}

	public static void ad_all_onStop(Activity activity) {
	}

	public static void ad_all_onDestroy(Activity activity) {
	}

	public static boolean ad_all_onBackPressed() {
		return false;
	}

	public static void ad_ints_init(Activity activity, String adUnitId, String infoUrl) {
	}

	public static void ad_ints_displayAd() {
	}

	public static void ad_ints_skip_setIgtAdListener(IGT_Ad_IntsDataHelper.IGT_IntsAdListener listener) {
	}

	/**
	 * The caller passes null as the last argument.
	 */
	public static void ad_panelints_initV3(Activity activity, int closeImageId, ViewGroup layout, Object unused) {
	}

	public static void ad_ban_init(Activity activity, String adUnitId, int screenWidth, int screenHeight) {
	}

	public static View ad_ban_getAdView() {
		return null;
	}

	public static ViewGroup.LayoutParams ad_ban_getAdParams() {
		return null;
	}

	public static void ad_ban_displayAd() {
	}

	public static void ad_ban_showAdView() {
	}
}
