/* Stand-in for the Sogou game center SDK's RefreshUserListener: told of each user who signs in. */
package com.sogou.gamecenter.sdk.listener;

import com.sogou.gamecenter.sdk.bean.UserInfo;

public interface RefreshUserListener {
	void refresh(UserInfo userInfo);
}
