/* Stand-in for the DataEye analytics SDK's DCAgent: session events only log (tag "DataEye"). */
package com.dataeye;

import android.content.Context;
import android.util.Log;

public class DCAgent {
	public static void onResume(Context ctx) {
		Log.i("DataEye", "onResume");
	}

	public static void onPause(Context ctx) {
		Log.i("DataEye", "onPause");
	}
}
