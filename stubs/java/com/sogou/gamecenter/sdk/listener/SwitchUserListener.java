/* Stand-in for the Sogou game center SDK's SwitchUserListener. */
package com.sogou.gamecenter.sdk.listener;

import com.sogou.gamecenter.sdk.bean.UserInfo;

public interface SwitchUserListener {
	void switchSuccess(int loginMethod, UserInfo userInfo);

	void switchFail(int code, String message);
}
