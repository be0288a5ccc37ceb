package com.applovin.sdk;

import android.content.Context;

/** Stand-in for the AppLovin ad SDK: the ad service can't be had here, so there is nothing to set up. */
public class AppLovinSdk {

	public static void initializeSdk(Context context) {
	}
}
