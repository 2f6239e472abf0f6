/*
 * Stand-in for the Efun Taiwan SDK's EfunFacebookShare: the person signs in to Facebook and shares
 * the bean (onComplete(true)), or cancels when StandIn.token is null (onComplete(false)).
 */
package com.efun.tc.fbshare;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.efun.tc.fbshare.bean.EfunClientShareBean;
import com.efun.tc.fbshare.impl.EfunFBShareCompleteCallback;

import standin.StandIn;

public class EfunFacebookShare {
	private EfunClientShareBean bean;
	private EfunFBShareCompleteCallback callback;

	public EfunFacebookShare(Activity activity) {
	}

	public void setmBean(EfunClientShareBean bean) {
		this.bean = bean;
	}

	public void setEfunFBShareCompleteCallback(EfunFBShareCompleteCallback callback) {
		this.callback = callback;
	}

	public void doFacebookShare() {
		boolean shared = StandIn.token != null;
		Log.i("Efun", (shared ? "shared " : "share cancelled ") + bean);
		if (callback != null) {
			callback.onComplete(shared);
		}
	}

	public void efunFacebookActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public void efunFacebookDestroy() {
	}
}
