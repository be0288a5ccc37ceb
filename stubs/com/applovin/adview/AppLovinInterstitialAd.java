package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

/** Stand-in for the AppLovin interstitial: no ad service, so no ad is ever ready and none is shown. */
public class AppLovinInterstitialAd {

	public static boolean isAdReadyToDisplay(Context context) {
		return false;
	}

	public static void show(Activity activity) {
	}
}
