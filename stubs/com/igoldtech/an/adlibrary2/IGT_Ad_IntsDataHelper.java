package com.igoldtech.an.adlibrary2;

/**
 * Stand-in for the maker's ad library: only the listener an interstitial ad would call. No ad is
 * shown here, so it is never called.
 */
public class IGT_Ad_IntsDataHelper {

	public interface IGT_IntsAdListener {
		void IntsAdClosed();

		void IntsAdDisplayed();

		void IntsBgScrStart();
	}
}
