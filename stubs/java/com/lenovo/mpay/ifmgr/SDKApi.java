/*
 * Stand-in for the Lenovo pay SDK: init and data preloading only log; the pay screen answers
 * PAY_SUCCESS with the signed request it was given when StandIn.paid, else PAY_CANCEL.
 */
package com.lenovo.mpay.ifmgr;

import android.content.Context;
import android.util.Log;

import standin.StandIn;

public class SDKApi {
	public static final int PAY_SUCCESS = 1001;
	public static final int PAY_CANCEL = 1003;

	public static void init(Context context, int screenType, String appId) {
		Log.i("Lenovo", "init " + appId);
	}

	public static void preGettingData(Context context, String appId) {
		Log.i("Lenovo", "pay data ready for " + appId);
	}

	public static void startPay(Context context, String signedParams, IPayResultCallback callback) {
		if (StandIn.paid) {
			callback.onPayResult(PAY_SUCCESS, signedParams, "paid");
		} else {
			callback.onPayResult(PAY_CANCEL, null, "cancelled");
		}
	}
}
