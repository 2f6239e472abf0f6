/* Stand-in for the OPPO (NearMe) game center SDK's ApiCallback: one answer of a game center call. */
package com.nearme.gamecenter.open.api;

public interface ApiCallback {
	void onSuccess(String content, int code);

	void onFailure(String content, int code);
}
