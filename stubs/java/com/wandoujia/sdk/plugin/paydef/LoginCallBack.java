/* Stand-in for the Wandoujia pay SDK's LoginCallBack: onSuccess code 0 is a sign-in. */
package com.wandoujia.sdk.plugin.paydef;

public interface LoginCallBack {
	void onSuccess(User user, int code);

	void onError(int step, String message);
}
