/*
 * Stand-in for the Facebook SDK's web dialogs (feed post, app requests): the person sends what the
 * dialog holds when the session is open; with no open session the dialog is cancelled. The listener
 * is called at once.
 */
package com.facebook;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class WebDialog {
	public interface OnCompleteListener {
		void onComplete(boolean sent);
	}

	public static void feed(Context context, Session session, Bundle params, OnCompleteListener listener) {
		show("feed", session, params, listener);
	}

	public static void appRequests(Context context, Session session, Bundle params, OnCompleteListener listener) {
		show("apprequests", session, params, listener);
	}

	private static void show(String dialog, Session session, Bundle params, OnCompleteListener listener) {
		boolean sent = session != null && session.isOpened();
		Log.i("Facebook", dialog + (sent ? " sent " + params : " cancelled"));
		listener.onComplete(sent);
	}
}
