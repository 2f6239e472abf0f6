/*
 * Connects the game to Google Play in-app billing and runs its purchase flow. setup binds the
 * billing service; once it connects, owned items are consumed and the purchase lock is cleared.
 * purchase asks for a buy intent and starts it under request code 10001, setting lockPurchase so
 * later purchase calls do nothing until onActivityResult, purchaseCallback or a reconnect clears
 * it. onActivityResult wraps the returned purchase data and signature in JSON and hands it to
 * onPurchaseComplete, which sends it with the listener saved by purchase. consumePurchase reads a
 * purchaseToken from data passed in by the caller, and destroy unbinds and drops all references.
 */
package com.cyverex.googleplay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.facebook.AppEventsLogger;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleService extends PlatformService {
	public static final String ITEM_TYPE_INAPP = "inapp";
	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
	private static final int API_VERSION = 3;

	/**
	 * Null until onServiceConnected runs and again after a disconnect; in purchase a null here
	 * throws inside the try and ends up in the generic handler with code 99.
	 */
	private IInAppBillingService billingService;

	private String uid;
	private String paymentURL;
	/**
	 * True from a successfully started buy intent until onActivityResult, purchaseCallback or a
	 * new service connection resets it; while true, purchase returns "" without doing anything.
	 */
	private Boolean lockPurchase = false;
	private ServiceConnection mServiceConn;


	@Override
	public void setup(Activity _parent, ActionListener listener) {

		try {
			parent = _parent;

			// Binding is asynchronous, so these callbacks run after bindService and setup have
			// returned.
			mServiceConn = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName name) {
					billingService = null;
				}

				@Override
				public void onServiceConnected(ComponentName name, 
						IBinder service) {
					billingService = IInAppBillingService.Stub.asInterface(service);
					// Owned items are consumed before the lock is released.
					checkPay();
					lockPurchase = false;
				}
			};
			Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			serviceIntent.setPackage("com.android.vending");
			parent.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

			// Success (code 19) is reported as soon as binding is requested, while billingService
			// is still null; any exception above this point is swallowed and the listener is never
			// called.
			JSONObject result = formatCppData(0, null);
			if (listener != null) {
				listener.callback(19, result);
			}
		} catch (Exception e) {

		}

	}


	@Override
	public String purchase(StoreItem item,ActionListener listener) {
		if (!lockPurchase) {
			purchaseListener = listener;
			try {
				// Uses billing API version 3, item type "inapp" and an empty developer payload.
				Bundle buyIntentBundle = billingService.getBuyIntent(3, parent.getPackageName(), item.getPID(), ITEM_TYPE_INAPP, "");
				Object result = buyIntentBundle.get("RESPONSE_CODE");

				// A missing or non-Integer RESPONSE_CODE counts as failure, and the raw value is
				// included in the error text.
				if(result instanceof Integer && (Integer)result == BILLING_RESPONSE_RESULT_OK) {
					PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
					// Request code 10001 must match the check in onActivityResult; the lock is set
					// only after the intent starts, so an exception here leaves it false.
					parent.startIntentSenderForResult(pendingIntent.getIntentSender(), 10001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));  
					lockPurchase = true;
				} else {
					GameAPI.errorHandler(99, "GooglePurchasePlatformError,google result code is :" +result);
				}

			} catch(RemoteException e) {
				GameAPI.errorHandler(3, "GooglePurchaseNetworkError");
			} catch(Exception e) {
				GameAPI.errorHandler(99, "GooglePurchaseSystemError"+e.getMessage());
			}

		}
		return "";
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		// The lock is cleared for every request code, before the code is checked.
		lockPurchase = false;

		if (requestCode == 10001) {           

			if (responseCode == Activity.RESULT_OK) {
				if (data == null) {
					GameAPI.errorHandler(3, "Google Purchase responses null!");
				} else {
					Object result = data.getExtras().get("RESPONSE_CODE");
					Object purchaseJSONData = data.getExtras().get("INAPP_PURCHASE_DATA");
					Object dataSignature = data.getExtras().get("INAPP_DATA_SIGNATURE");
					// org.json's put with a null value removes the key, so missing purchase data
					// or signature simply leaves that key out.
					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("data", purchaseJSONData);
						jsonObj.put("signature", dataSignature);
					} catch (JSONException e) {
						GameAPI.errorHandler(6, "Json response data failed!");
						return;
					} 

					// RESPONSE_CODE 0 reports result 0 and 1 reports result 1, both with the data;
					// any other integer goes to errorHandler 6 with an empty message.
					if (result instanceof Integer) {
						if ((Integer)result == BILLING_RESPONSE_RESULT_OK) {
							onPurchaseComplete(0, jsonObj);
						} else if ((Integer)result == BILLING_RESPONSE_RESULT_USER_CANCELED) {
							onPurchaseComplete(1, jsonObj);
						} else {
							GameAPI.errorHandler(6, "");
						}
					} else {
						GameAPI.errorHandler(6, "result is not instanceof Integer");
					}

				}
			} else if (responseCode == Activity.RESULT_CANCELED) {
				// A cancelled purchase screen reports result 1 with no data.
				onPurchaseComplete(1, null);
			} else {
				GameAPI.errorHandler(6, "Google Purchase error!,google play response Code: " + responseCode);
			}
		}
	}

	@Override
	public String consumePurchase(JSONObject data) {
		// optString gives "" when the top-level purchaseToken key is absent.
		String token = data.optString("purchaseToken");
		try {
			billingService.consumePurchase(3, parent.getPackageName(), token);
		} catch (RemoteException e) {
			GameAPI.errorHandler(3, "Consume purchase failed!");
		}
		return "";
	}

	@Override
	public String onExit(JSONObject data, ActionListener listener) {
		// Without a listener the base class handles exit; with one, a success result is sent under
		// code 14.
		if (listener == null) {
			super.onExit(data, listener);
		} else {
			JSONObject obj = formatCppData(0, null);
			GameAPI.outputResponse(14,obj, listener);
		}

		return "";
	}

	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		String updateUrl = data.optString("updateUrl");
		if (updateUrl.equals("")) {
			String packageName = parent.getPackageName();
			updateUrl = "market://details?id=" + packageName;
		}
		Uri uri = Uri.parse(updateUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(intent);
		return "";
	}
	@Override
	public String purchaseCallback(int result, JSONObject data) {

		lockPurchase = false;
		// Results 0 and 1 are forwarded to the purchase listener; any other value only clears the
		// lock.
		switch (result) {
		case 0:
			onPurchaseComplete(result, data);
			break;
		case 1:
			onPurchaseComplete(result, data);
			break;
		default:
			break;
		}
		return "";
	}

	@Override
	public void updateUserInfo(JSONObject data) {
		if (data != null) {
			// optString stores "" for missing keys; null data leaves the previous values.
			uid = data.optString("uin");
			paymentURL = data.optString("payserver");
		}
	}

	@Override
	public String getUID() {
		return uid;
	}

	@Override
	public String getPaymentURL() {
		return paymentURL;
	}

	@Override
	public void destroy() {
		// The guard, together with nulling the fields afterwards, means a second call skips the
		// unbind.
		if (mServiceConn != null) {
			parent.unbindService(mServiceConn);
		}
		mServiceConn = null;
		billingService = null;
		parent = null;
	}


	/**
	 * Wraps result and data with formatCppData and sends them under code 11 with the listener
	 * saved by the last purchase call.
	 */
	private void onPurchaseComplete(int result, JSONObject data) {
		JSONObject obj = formatCppData(result, data);
		GameAPI.outputResponse(11, obj, purchaseListener);
	}

	// Consumes any purchases still owned, so they can be bought again
	private void checkPay() {

		try {

			Bundle ownedItems = billingService.getPurchases(3, parent.getPackageName(), "inapp", null);
			int response = ((Number) ownedItems.get("RESPONSE_CODE")).intValue();
			if (response == BILLING_RESPONSE_RESULT_OK) {
				// All three lists must be present, though only the data list is read.
				if (ownedItems.containsKey("INAPP_PURCHASE_ITEM_LIST") && 
						ownedItems.containsKey("INAPP_PURCHASE_DATA_LIST") && 
						ownedItems.containsKey("INAPP_DATA_SIGNATURE_LIST")) {

					 ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					for(int i = 0; i < purchaseDataList.size(); ++i) {
						try {
							// Each entry is a JSON string; an entry that fails to parse is skipped
							// and the loop continues with the next.
							String token = new JSONObject(purchaseDataList.get(i)).optString("purchaseToken");
							billingService.consumePurchase(3, parent.getPackageName(), token);
						} catch (JSONException e) {

						}
					}
				}
			}
		} catch (android.os.RemoteException e) {
			GameAPI.errorHandler(3, "GooglePurchaseNetworkError,checkPay");
		}
	}
	
	@Override
	public String onGameResume() {

		// App activation is logged only when GameAPI reports that the Facebook feature is
		// available; the base resume result is returned in either case.
		if (GameAPI.checkIfHasFacebookFunction()) {
			AppEventsLogger.activateApp(parent);
		}
		return super.onGameResume();
	}

}
