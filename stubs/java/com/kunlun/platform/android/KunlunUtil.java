/* Stand-in for the KunLun open platform SDK's KunlunUtil: debug logging. */
package com.kunlun.platform.android;

import android.util.Log;

public class KunlunUtil {
	public static void logd(String tag, String msg) {
		Log.d(tag, msg);
	}
}
