/* Stand-in for the Chartboost ads SDK's Chartboost: one shared instance whose calls only log (tag "Chartboost"). */
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {
	private static final String TAG = "Chartboost";
	private static Chartboost shared;

	public static Chartboost sharedChartboost() {
		if (shared == null) {
			shared = new Chartboost();
		}
		return shared;
	}

	public void onCreate(Activity act, String appId, String appSignature, Object delegate) {
		Log.i(TAG, "onCreate appId " + appId);
	}

	public void onStart(Activity act) {
		Log.i(TAG, "onStart");
	}

	public void startSession() {
		Log.i(TAG, "startSession");
	}

	/**
	 * Only logs; the real SDK shows a full-screen ad here.
	 */
	public void showInterstitial() {
		Log.i(TAG, "showInterstitial");
	}

	public void onStop(Activity act) {
		Log.i(TAG, "onStop");
	}

	public void onDestroy(Activity act) {
		Log.i(TAG, "onDestroy");
	}
}
