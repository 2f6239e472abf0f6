/* Stand-in for the DataEye analytics SDK's DCMonitor: monitors only log (tag "DataEye"). */
package com.dataeye;

import android.util.Log;

public class DCMonitor {
	public static void addMonitor(String category, String name, boolean success, int elapsed) {
		Log.i("DataEye", "monitor " + category + " " + name + " " + success + " " + elapsed);
	}
}
