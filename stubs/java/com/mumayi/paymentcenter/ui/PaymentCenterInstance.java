/*
 * Stand-in for the Mumayi payment center SDK's PaymentCenterInstance: go2Login answers the login
 * listener at once with the StandIn account, or with login_state "cancel" when StandIn.token is null.
 */
package com.mumayi.paymentcenter.ui;

import android.content.Context;
import android.os.Bundle;

import com.mumayi.paymentcenter.business.dao.onLoginListener;
import com.mumayi.paymentcenter.util.PaymentLog;

import java.util.UUID;

import standin.StandIn;

public class PaymentCenterInstance {
	private static final PaymentCenterInstance instance = new PaymentCenterInstance();
	private onLoginListener listener;
	private final PaymentPayContro payApi = new PaymentPayContro();

	public static PaymentCenterInstance getInstance(Context context) {
		return instance;
	}

	public void initial(String appkey, String appname) {
		PaymentLog.getInstance().d("initial appkey=" + appkey + " appname=" + appname);
	}

	public void setTestMode(boolean testMode) {
		PaymentLog.getInstance().d("test mode " + testMode);
	}

	public void setListeners(onLoginListener l) {
		listener = l;
	}

	public void go2Login(Context context) {
		if (listener == null) {
			return;
		}
		Bundle bundle = new Bundle();
		if (StandIn.token == null) {
			bundle.putString("login_state", "cancel");
		} else {
			bundle.putString("login_state", "success");
			bundle.putString("uname", StandIn.userName);
			bundle.putString("uid", StandIn.userId);
			bundle.putString("token", StandIn.token);
			bundle.putString("session", UUID.randomUUID().toString());
		}
		listener.onLoginFinish(bundle);
	}

	public PaymentPayContro getPayApi() {
		return payApi;
	}
}
