/* Stand-in for the Wandoujia pay SDK's WandouPayImpl: pay answers onSuccess only when StandIn.paid, else onError. */
package com.wandoujia.sdk.plugin.paysdkimpl;

import android.app.Activity;
import android.util.Log;

import com.wandoujia.sdk.plugin.paydef.PayCallBack;
import com.wandoujia.sdk.plugin.paydef.WandouOrder;
import com.wandoujia.sdk.plugin.paydef.WandouPay;

import standin.StandIn;

public class WandouPayImpl implements WandouPay {
	@Override
	public void pay(Activity activity, WandouOrder order, PayCallBack callBack) {
		Log.i("WandouPay", "pay " + order);
		if (StandIn.paid) {
			callBack.onSuccess(WandouAccountImpl.user, order);
		} else {
			callBack.onError(WandouAccountImpl.user, order);
		}
	}
}
