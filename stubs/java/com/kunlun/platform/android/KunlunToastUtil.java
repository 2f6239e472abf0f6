/*
 * Stand-in for the KunLun open platform SDK's KunlunToastUtil: shows the message as a short toast
 * (on the main thread) and logs it (tag "Kunlun").
 */
package com.kunlun.platform.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

public class KunlunToastUtil {
	public static void showMessage(final Context ctx, final String msg) {
		Log.i("Kunlun", "toast " + msg);
		Runnable show = new Runnable() {
			public void run() {
				Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}
}
