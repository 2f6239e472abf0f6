/* Stand-in for the DataEye analytics SDK's DCConfigParams: updating only logs (tag "DataEye"). */
package com.dataeye;

import android.util.Log;

public class DCConfigParams {
	public static void update() {
		Log.i("DataEye", "config params update");
	}
}
