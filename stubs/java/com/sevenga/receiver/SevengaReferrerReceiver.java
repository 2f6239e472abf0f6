/* Stand-in for the Sevenga SDK's install referrer receiver: it logs the broadcast's referrer. */
package com.sevenga.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class SevengaReferrerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("Sevenga", "referrer " + intent.getStringExtra("referrer"));
	}
}
