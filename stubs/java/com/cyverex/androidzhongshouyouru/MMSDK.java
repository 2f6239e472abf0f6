/*
 * Ad conversion stand-in for the Millennial Media conversion tracker: it only logs the goal (tag
 * "MMSDK"); nothing is sent anywhere.
 */
package com.cyverex.androidzhongshouyouru;

import android.content.Context;
import android.util.Log;

public class MMSDK {
	public static void trackConversion(Context ctx, String goalId) {
		Log.i("MMSDK", "trackConversion goal " + goalId);
	}
}
