/* Stand-in for the Wandoujia pay SDK's WandouAccount: sign-in and sign-out. */
package com.wandoujia.sdk.plugin.paydef;

import android.app.Activity;

public interface WandouAccount {
	interface LogoutCallBack {
		void onLogout();
	}

	void doLogin(Activity activity, LoginCallBack callBack);

	void doLogout(Activity activity, LogoutCallBack callBack);
}
