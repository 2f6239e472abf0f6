/* Stand-in for the ZhongShouYou (CMGE) CN SDK's SDKDIY: the pay-order setting only logs (tag "ZZSDK"). */
package com.zz.sdk;

import android.util.Log;

public class SDKDIY {
	public static void setPaySequence_CallCharge(boolean callChargeFirst) {
		Log.i("ZZSDK", "paySequence callCharge " + callChargeFirst);
	}
}
