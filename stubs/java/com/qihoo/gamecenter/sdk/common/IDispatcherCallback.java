/* Stand-in for the 360 game center SDK's result callback: one JSON string per screen. */
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
