/* Stand-in for the Efun Taiwan SDK's EfunFBShareCompleteCallback. */
package com.efun.tc.fbshare.impl;

public interface EfunFBShareCompleteCallback {
	void onComplete(boolean isShared);
}
