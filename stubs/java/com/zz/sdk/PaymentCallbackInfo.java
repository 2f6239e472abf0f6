/* Stand-in for the ZhongShouYou (CMGE) CN SDK's PaymentCallbackInfo: the order a payment message carries. */
package com.zz.sdk;

public class PaymentCallbackInfo {
	public String cmgeOrderNumber;
}
