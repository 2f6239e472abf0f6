/* Stand-in for the Sevenga SDK's PaymentHandler. */
package com.sevenga.event.handler;

import com.sevenga.event.PaymentEvent;

public abstract class PaymentHandler {
	protected abstract void onPaymentSuccess(PaymentEvent event);

	protected abstract void onUserCancel();

	protected abstract void onPaymentFailed();

	protected abstract void onServerError();

	protected abstract void onUserTokenUnavailable();

	/** No signed-in user: token unavailable; else the event when paid, null when cancelled. */
	public void handle(boolean signedIn, PaymentEvent event) {
		if (!signedIn) {
			onUserTokenUnavailable();
		} else if (event != null) {
			onPaymentSuccess(event);
		} else {
			onUserCancel();
		}
	}
}
