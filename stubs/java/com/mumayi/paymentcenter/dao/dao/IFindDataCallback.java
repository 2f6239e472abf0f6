/* Stand-in for the Mumayi payment center SDK's IFindDataCallback: answers the user stored on the device. */
package com.mumayi.paymentcenter.dao.dao;

public interface IFindDataCallback {
	void onFindDataFinish(String uname, String uid, String token);
}
