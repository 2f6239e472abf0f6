/*
 * Stand-in for the Sevenga SDK's SevengaPlatform: init answers 0 (success); the platform holds the
 * user and payment managers; activity results and start/stop are only logged. release drops it.
 */
package com.sevenga.engine;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sevenga.manager.PaymentManager;
import com.sevenga.manager.UserManager;

public class SevengaPlatform {
	public interface PlatformInitCompleteCallback {
		void onPlatformInitComplete(int code);
	}

	private static SevengaPlatform instance;
	private final UserManager userManager = new UserManager();
	private final PaymentManager paymentManager = new PaymentManager(userManager);

	public static void init(Activity activity, PlatformInitCompleteCallback callback) {
		instance = new SevengaPlatform();
		Log.i("Sevenga", "init");
		callback.onPlatformInitComplete(0);
	}

	public static SevengaPlatform getInstance() {
		if (instance == null) {
			instance = new SevengaPlatform();
		}
		return instance;
	}

	public static void release() {
		instance = null;
	}

	public UserManager getUserManager() {
		return userManager;
	}

	public PaymentManager getPaymentManager() {
		return paymentManager;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("Sevenga", "activity result " + requestCode + " " + resultCode);
	}

	public void onActivityStart() {
		Log.i("Sevenga", "activity start");
	}

	public void onActivityStop() {
		Log.i("Sevenga", "activity stop");
	}
}
