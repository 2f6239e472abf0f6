/*
 * Stand-in for the Play Store's in-app billing service (the AIDL interface IInAppBillingService,
 * billing API 3): the three calls the services make, and Stub.asInterface. A binder that is not a
 * stand-in billing service (null included, as a test's bindService hands back) gives the Play
 * Store stand-in, so asInterface never returns null.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

public interface IInAppBillingService {
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	/** A billing service of its own (a test's, say) extends Stub and is handed back as it is. */
	public static abstract class Stub extends Binder implements IInAppBillingService {
		public static IInAppBillingService asInterface(IBinder binder) {
			if (binder instanceof IInAppBillingService) {
				return (IInAppBillingService) binder;
			}
			return new PlayStore();
		}
	}
}
