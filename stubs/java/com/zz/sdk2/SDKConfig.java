/* Stand-in for the ZhongShouYou (CMGE) RU SDK's SDKConfig: the settings only log (tag "ZZSDK2"). */
package com.zz.sdk2;

import android.util.Log;

public class SDKConfig {
	public void setHomePage(String url) {
		Log.i("ZZSDK2", "homePage " + url);
	}

	public void setAutoBackupAccount() {
		Log.i("ZZSDK2", "autoBackupAccount");
	}
}
