/* Stand-in for the Mumayi payment center SDK's PaymentLog: logs only. */
package com.mumayi.paymentcenter.util;

import android.util.Log;

public class PaymentLog {
	private static final PaymentLog instance = new PaymentLog();

	public static PaymentLog getInstance() {
		return instance;
	}

	public void d(String msg) {
		Log.d("MumayiPaymentCenter", msg);
	}
}
