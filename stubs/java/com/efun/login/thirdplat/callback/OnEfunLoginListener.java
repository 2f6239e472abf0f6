/* Stand-in for the Efun (Longzhong) fusion SDK's OnEfunLoginListener. */
package com.efun.login.thirdplat.callback;

import com.efun.login.thirdplat.bean.LoginParameters;

public interface OnEfunLoginListener {
	void onFinishLoginProcess(LoginParameters params);
}
