/* Stand-in for the DataEye analytics SDK's DCAccount: account events only log (tag "DataEye"). */
package com.dataeye;

import android.util.Log;

public class DCAccount {
	public static void login(String accountId) {
		Log.i("DataEye", "account login " + accountId);
	}

	public static void setAccountType(int type) {
		Log.i("DataEye", "account type " + type);
	}

	public static void logout() {
		Log.i("DataEye", "account logout");
	}
}
