/*
 * Stand-in for the Sevenga SDK's PaymentManager: a pay request is logged with its game order id
 * (gameExtra) and answers token unavailable with nobody signed in, success when StandIn.paid, else
 * the person's cancel.
 */
package com.sevenga.manager;

import android.app.Activity;
import android.util.Log;

import com.sevenga.event.PaymentEvent;
import com.sevenga.event.handler.PaymentHandler;

import standin.StandIn;

public class PaymentManager {
	public static class PaymentRequest {
		private String gameExtra;
		private String productId;
		private String productName;
		private float amount;
		private String serverId;
		private String currency;

		public void setGameExtra(String gameExtra) {
			this.gameExtra = gameExtra;
		}

		public void setProductId(String productId) {
			this.productId = productId;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		public void setAmount(float amount) {
			this.amount = amount;
		}

		public void setServerId(String serverId) {
			this.serverId = serverId;
		}

		public void setCurrency(String currency) {
			this.currency = currency;
		}

		@Override
		public String toString() {
			return "gameExtra " + gameExtra + " product " + productId + " (" + productName + ") " + amount
					+ " " + currency + " server " + serverId;
		}
	}

	private final UserManager userManager;

	public PaymentManager(UserManager userManager) {
		this.userManager = userManager;
	}

	public void requestPay(Activity activity, PaymentRequest request, PaymentHandler handler) {
		boolean signedIn = userManager.isSignedIn();
		Log.i("Sevenga", "requestPay " + request + (signedIn && StandIn.paid ? ": paid" : ": not paid"));
		handler.handle(signedIn, (signedIn && StandIn.paid) ? new PaymentEvent(request.gameExtra) : null);
	}
}
