/* Stand-in for the Tencent open SDK's IUiListener: the answer of a sign-in screen. */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
