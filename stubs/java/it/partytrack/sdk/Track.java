/* Stand-in for the Party Track ad measurement SDK's Track: every call only logs (tag "PartyTrack"). */
package it.partytrack.sdk;

import android.content.Context;
import android.util.Log;

public class Track {
	private static final String TAG = "PartyTrack";

	public static void start(Context ctx, int appId, String appKey) {
		Log.i(TAG, "start " + appId);
	}

	public static void event(int eventId) {
		Log.i(TAG, "event " + eventId);
	}

	public static void payment(String itemName, float price, String currency, int quantity) {
		Log.i(TAG, "payment " + itemName + " " + price + " " + currency + " x" + quantity);
	}
}
