/* Stand-in for the Tencent Unipay plug-in SDK's IUnipayServiceCallBack: the pay service's answers. */
package com.tencent.unipay.plugsdk;

import android.os.RemoteException;

public interface IUnipayServiceCallBack {
	void UnipayCallBack(int payState, int providetType, int restoreapCount, int unipay_save_game, int unipay_account,
			String unipay_account_type, String unipay_errmsg) throws RemoteException;

	void UnipayNeedLogin() throws RemoteException;

	public static abstract class Stub implements IUnipayServiceCallBack {
	}
}
