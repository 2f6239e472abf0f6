/* Stand-in for the Memoriki SDK's MemorikiAgent (analytics): it only logs. */
package com.memoriki.sdk;

import android.content.Context;
import android.util.Log;

public class MemorikiAgent {
	public static void register(Context context) {
		Log.i("Memoriki", "agent register");
	}

	public static void onResume(Context context, Memoriki memoriki) {
		Log.i("Memoriki", "agent resume");
	}

	public static void onPause(Context context) {
		Log.i("Memoriki", "agent pause");
	}

	public static void onDestroy(Context context) {
		Log.i("Memoriki", "agent destroy");
	}
}
