/* Stand-in for the DataEye analytics SDK's DCVirtualCurrency: charges only log (tag "DataEye"). */
package com.dataeye;

import android.util.Log;

public class DCVirtualCurrency {
	public static void onChargeSuccess(String orderId) {
		Log.i("DataEye", "charge success " + orderId);
	}
}
