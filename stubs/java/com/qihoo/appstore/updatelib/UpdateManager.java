/* Stand-in for the 360 app store's update check: it knows of no newer version and only logs. */
package com.qihoo.appstore.updatelib;

import android.content.Context;
import android.util.Log;

public class UpdateManager {
	public static void checkUpdate(Context context) {
		Log.i("Qihoo", "update check: " + context.getPackageName() + " is up to date");
	}
}
