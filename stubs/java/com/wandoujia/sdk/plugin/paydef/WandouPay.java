/* Stand-in for the Wandoujia pay SDK's WandouPay. */
package com.wandoujia.sdk.plugin.paydef;

import android.app.Activity;

public interface WandouPay {
	void pay(Activity activity, WandouOrder order, PayCallBack callBack);
}
