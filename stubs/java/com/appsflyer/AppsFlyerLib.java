/* Stand-in for the AppsFlyer install and event tracking SDK's AppsFlyerLib: tracking only logs (tag "AppsFlyer"). */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
	private static final String TAG = "AppsFlyer";

	public static void setAppsFlyerKey(String key) {
		Log.i(TAG, "setAppsFlyerKey " + key);
	}

	public static void setCurrencyCode(String currency) {
		Log.i(TAG, "setCurrencyCode " + currency);
	}

	public static void sendTracking(Context ctx) {
		Log.i(TAG, "sendTracking");
	}

	public static void sendTrackingWithEvent(Context ctx, String eventName, String eventValue) {
		Log.i(TAG, "sendTrackingWithEvent " + eventName + " value " + eventValue);
	}
}
