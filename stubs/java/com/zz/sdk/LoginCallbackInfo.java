/* Stand-in for the ZhongShouYou (CMGE) CN SDK's LoginCallbackInfo: the login result a login message carries. */
package com.zz.sdk;

public class LoginCallbackInfo {
	public String authCode;
}
