/*
 * Stand-in for the Feiliu game helper SDK's init manager: init always succeeds. initOver comes
 * through the main looper, after the caller's setup has finished, as an SDK's init would.
 */
package com.fl.gamehelper.managers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fl.gamehelper.base.info.GameInfo;

public class SDKInitializeManager {
	private static SDKInitializeManager instance;
	private SDKInitializeCallback callback;

	public static SDKInitializeManager getInstance() {
		if (instance == null) {
			instance = new SDKInitializeManager();
		}
		return instance;
	}

	public void setmInitCallbck(SDKInitializeCallback callback) {
		this.callback = callback;
	}

	public void initSDK(Activity activity, GameInfo game, boolean landscape) {
		final SDKInitializeCallback c = callback;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (c != null) {
					c.initOver();
				}
			}
		});
	}
}
