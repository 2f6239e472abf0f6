/*
 * Stand-in for the Play Store app behind the billing service: it owns no items for this player,
 * and its buy intent opens the store's purchase screen, which comes back (onActivityResult, request
 * code the caller's) with RESPONSE_CODE 0 and the purchase when StandIn.paid, else RESPONSE_CODE 1
 * (the person cancelled).
 */
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import standin.StandIn;

class PlayStore extends IInAppBillingService.Stub {
	private static final String TAG = "PlayStore";

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		long time = System.currentTimeMillis();
		Intent screen = new Intent("com.android.vending.billing.PURCHASE");
		screen.setPackage("com.android.vending");
		if (StandIn.paid) {
			JSONObject purchase = new JSONObject();
			try {
				purchase.put("orderId", "GPA." + time);
				purchase.put("packageName", packageName);
				purchase.put("productId", sku);
				purchase.put("purchaseTime", time);
				purchase.put("purchaseState", 0);
				purchase.put("developerPayload", developerPayload);
				purchase.put("purchaseToken", "token." + sku + "." + time);
			} catch (JSONException e) {
			}
			screen.putExtra("RESPONSE_CODE", 0);
			screen.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
			screen.putExtra("INAPP_DATA_SIGNATURE", "signature." + time);
		} else {
			screen.putExtra("RESPONSE_CODE", 1);
		}
		Context context = ActivityThread.currentApplication();
		Bundle ret = new Bundle();
		ret.putInt("RESPONSE_CODE", 0);
		ret.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT));
		Log.i(TAG, "buy intent for " + sku + (StandIn.paid ? ": paid" : ": cancelled"));
		return ret;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle ret = new Bundle();
		ret.putInt("RESPONSE_CODE", 0);
		// These lists stay empty whatever was bought, unlike the real billing service, which lists
		// owned purchases not yet consumed.
		ret.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
		ret.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		ret.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
		return ret;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		Log.i(TAG, "consume " + purchaseToken);
		// Every token is consumed with 0, even one never bought; the real service answers an error
		// code for an item not owned.
		return 0;
	}
}
