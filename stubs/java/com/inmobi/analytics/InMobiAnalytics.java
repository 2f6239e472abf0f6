/* Stand-in for the InMobi SDK's InMobiAnalytics: events and goals only log (tag "InMobi"). */
package com.inmobi.analytics;

import android.util.Log;

import java.util.Map;

public class InMobiAnalytics {
	public static void tagEvent(String eventName, Map<String, String> params) {
		Log.i("InMobi", "tagEvent " + eventName + " " + params);
	}

	public static void reportCustomGoal(String goal) {
		Log.i("InMobi", "reportCustomGoal " + goal);
	}
}
