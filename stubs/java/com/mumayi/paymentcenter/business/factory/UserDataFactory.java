/*
 * Stand-in for the Mumayi payment center SDK's UserDataFactory: the device's record of the signed-in
 * user, which is the StandIn account (its token is null while nobody is signed in).
 */
package com.mumayi.paymentcenter.business.factory;

import android.content.Context;

import com.mumayi.paymentcenter.dao.dao.IFindDataCallback;

import standin.StandIn;

public class UserDataFactory {
	public static UserDataFactory createDataControllerFactory(Context context) {
		return new UserDataFactory();
	}

	public void getUser(IFindDataCallback callback) {
		callback.onFindDataFinish(StandIn.userName, StandIn.userId, StandIn.token);
	}
}
