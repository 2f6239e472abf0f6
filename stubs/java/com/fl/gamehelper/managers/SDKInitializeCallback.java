/* Stand-in for the Feiliu game helper SDK's init callback. */
package com.fl.gamehelper.managers;

public interface SDKInitializeCallback {
	void initOver();

	void initFailed();
}
