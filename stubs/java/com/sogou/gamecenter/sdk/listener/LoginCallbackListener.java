/* Stand-in for the Sogou game center SDK's LoginCallbackListener; loginFail's first argument 1 means the person cancelled. */
package com.sogou.gamecenter.sdk.listener;

import com.sogou.gamecenter.sdk.bean.UserInfo;

public interface LoginCallbackListener {
	void loginSuccess(int loginMethod, UserInfo userInfo);

	void loginFail(int loginMethod, String message);
}
