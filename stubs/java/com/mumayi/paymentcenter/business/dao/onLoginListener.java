/* Stand-in for the Mumayi payment center SDK's onLoginListener: where the SDK reports sign-in and sign-out. */
package com.mumayi.paymentcenter.business.dao;

import android.os.Bundle;

public interface onLoginListener {
	/** login_state "success" with uname, uid, token and session; any other state is a failed sign-in. */
	void onLoginFinish(Bundle bundle);

	void onLoginOut(String loginOutVal);
}
