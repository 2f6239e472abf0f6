/*
 * Stand-in for the Lenovo pay SDK's request builder: "key=value" pairs joined by "&", signed with
 * "&sign=" and the lowercase MD5 of the pairs followed by the app key.
 */
package com.lenovo.mpay.tools;

import standin.StandIn;

public class PayRequest {
	private final StringBuilder params = new StringBuilder();

	public void addParam(String key, Object value) {
		if (params.length() > 0) {
			params.append('&');
		}
		params.append(key).append('=').append(value);
	}

	public String genSignedUrlParamString(String appKey) {
		return params + "&sign=" + sign(params.toString(), appKey);
	}

	public static boolean isLegalSign(String signed, String appKey) {
		int at = (signed == null) ? -1 : signed.lastIndexOf("&sign=");
		return at >= 0 && signed.substring(at + 6).equals(sign(signed.substring(0, at), appKey));
	}

	private static String sign(String text, String appKey) {
		return StandIn.md5(text + appKey);
	}
}
