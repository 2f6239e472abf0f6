/*
 * Stand-in for the Tencent Unipay plug-in SDK's UnipayPlugAPI: SaveGoods answers UnipayNeedLogin
 * without a signed-in user, then UnipayCallBack with payState 1 (failed) without a token URL from the
 * game, 2 (the person cancelled) unless StandIn.paid, else 0 (paid).
 */
package com.tencent.unipay.plugsdk;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import standin.StandIn;

public class UnipayPlugAPI {
	private static final String TAG = "TencentUnipay";
	private IUnipayServiceCallBack callBack;

	public UnipayPlugAPI(Context context) {
	}

	public void setCallBack(IUnipayServiceCallBack callBack) {
		this.callBack = callBack;
	}

	public void bindUnipayService() {
	}

	public void setEnv(String env) {
	}

	public void setOfferId(String offerId) {
		Log.i(TAG, "offer " + offerId);
	}

	public void setLogEnable(boolean enable) {
	}

	public void SaveGoods(String userId, String userKey, String sessionId, String sessionType, String zoneId, String pf,
			String pfKey, String tokenUrl, byte[] resData, String remark) throws RemoteException {
		if (callBack == null) {
			return;
		}
		if (userId == null || userKey == null) {
			callBack.UnipayNeedLogin();
		} else if (tokenUrl == null || tokenUrl.isEmpty()) {
			callBack.UnipayCallBack(1, 0, 0, 0, 0, sessionType, "no token url");
		} else if (!StandIn.paid) {
			callBack.UnipayCallBack(2, 0, 0, 0, 0, sessionType, "pay cancelled");
		} else {
			Log.i(TAG, "paid " + remark + " in zone " + zoneId);
			callBack.UnipayCallBack(0, 0, 0, 0, 0, sessionType, "");
		}
	}
}
