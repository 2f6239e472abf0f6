/* Stand-in for the InMobi SDK's InMobi: initialising only logs (tag "InMobi"). */
package com.inmobi.commons;

import android.content.Context;
import android.util.Log;

public class InMobi {
	public static void initialize(Context ctx, String appId) {
		Log.i("InMobi", "initialize " + appId);
	}
}
