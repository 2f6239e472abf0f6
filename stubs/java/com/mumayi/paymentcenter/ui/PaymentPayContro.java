/*
 * Stand-in for the Mumayi payment center SDK's PaymentPayContro: the pay screen. The service listens
 * for no pay result, so the outcome (paid only when StandIn.paid) is only logged.
 */
package com.mumayi.paymentcenter.ui;

import android.app.Activity;

import com.mumayi.paymentcenter.util.PaymentLog;

import java.util.List;

import standin.StandIn;

public class PaymentPayContro {
	public void pay(Activity activity, String productName, String productPrice, String productDesc, String payType, List<String> enablePayTypes) {
		PaymentLog.getInstance().d((StandIn.paid ? "paid " : "pay cancelled ") + productName + " " + productPrice + " " + productDesc);
	}
}
