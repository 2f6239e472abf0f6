/* Stand-in for the Wandoujia pay SDK's PayConfig: logs only. */
package com.wandoujia.sdk.plugin.paysdkimpl;

import android.content.Context;
import android.util.Log;

public class PayConfig {
	public static void init(Context context, String appKeyId, String secretKey) {
		Log.i("WandouPay", "init appkey_id=" + appKeyId);
	}
}
