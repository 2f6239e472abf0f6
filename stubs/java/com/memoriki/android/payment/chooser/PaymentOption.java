/*
 * Stand-in for the Memoriki SDK's payment chooser: the person pays for the item when StandIn.paid
 * (onComplete with payment_sig, a signed request of {transactionId, snid, productId, quantity,
 * gameItem, serverId}), else cancels (onCancel).
 */
package com.memoriki.android.payment.chooser;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.memoriki.android.MemorikiBase;
import com.memoriki.sdk.Memoriki;

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandIn;

public class PaymentOption {
	private final String playerId;
	private final String itemId;
	private final String serverId;
	private final MemorikiBase.DialogListener listener;

	public PaymentOption(Activity activity, Memoriki memoriki, String playerId, String itemId,
			MemorikiBase.DialogListener listener, String serverId) {
		this.playerId = playerId;
		this.itemId = itemId;
		this.serverId = serverId;
		this.listener = listener;
	}

	public void showDialog() {
		if (!StandIn.paid) {
			Log.i("Memoriki", "payment cancelled " + itemId);
			listener.onCancel();
			return;
		}
		JSONObject payload = new JSONObject();
		try {
			payload.put("transactionId", "MK" + System.currentTimeMillis());
			payload.put("snid", playerId);
			payload.put("productId", itemId);
			payload.put("quantity", "1");
			payload.put("gameItem", itemId);
			payload.put("serverId", serverId);
		} catch (JSONException e) {
		}
		Bundle values = new Bundle();
		values.putString("payment_sig", Memoriki.signedRequest(payload.toString()));
		listener.onComplete(values);
	}
}
