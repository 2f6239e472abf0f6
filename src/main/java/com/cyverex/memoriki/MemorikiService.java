/*
 * Runs login, logout, payment, account binding, feed posts and friend invites through the Memoriki
 * SDK, and binds Google Play billing only to consume purchases that are still owned. setup resumes
 * any saved session, registers the agent, builds the shared loginRunnable, reads the secret used
 * to verify payment signatures, reports code 19 and then binds billing. Most SDK calls are posted
 * to the UI thread, and their DialogListener callbacks turn each outcome into a formatCppData
 * result sent through GameAPI.outputResponse with an operation code and a listener kept in a
 * field. The uid set by a completed login is used by enterPlatform, purchase and consumePurchase,
 * and stays null before that.
 */
package com.cyverex.memoriki;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.facebook.Settings;
import com.memoriki.android.MemorikiBase;
import com.memoriki.android.MemorikiError;
import com.memoriki.android.payment.chooser.PaymentOption;
import com.memoriki.sdk.Memoriki;
import com.memoriki.sdk.MemorikiAgent;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RadapterHelper;
import com.cyverex.gameapi.util.StoreItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MemorikiService extends PlatformService {

	private static final String RESPONSE_CODE = "RESPONSE_CODE";
	private static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
	private static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
	private static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
	private static final int API_VERSION = 3;
	private static final int BILLING_RESPONSE_RESULT_OK = 0;

	private Memoriki memoriki;
	/**
	 * Read from config key "secret" in setup; purchase uses it to decode the signed payment
	 * result.
	 */
	private String secretKey;
	/**
	 * Set from "player_id" when login completes.
	 */
	private String uid;

	private String token;

	private String sig;

	/**
	 * Left at 0 when "expires_in" can't be read as an int.
	 */
	private int expires;

	private String userType;

	private String refreshToken;

	/**
	 * Built once in setup and reused by login and after a successful logout.
	 */
	private Runnable loginRunnable;

	/**
	 * Kept in a field so the UI-thread runnable can read it; a second purchase before that
	 * runnable runs replaces it.
	 */
	private StoreItem buyItem;

	private ActionListener bindAccountListener;

	/**
	 * Shared by bindAccount and postFeed, which echo it back in their success responses.
	 */
	private int callbackHandler;

	private Bundle feedBundle;

	private ServiceConnection mServiceConn;

	private IInAppBillingService billingService;


	@Override
	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		memoriki = new Memoriki(parent);
		// The saved session is resumed before the agent is registered, so login can reuse an
		// existing session.
		memoriki.resumeSessionIfPossible();
		MemorikiAgent.register(parent);

		initLoginRunnable();
		secretKey = GameAPI.getConfigData("secret");

		if (listener != null) {
			JSONObject result = formatCppData(0, null);
			listener.callback(19, result);
		}
		// Billing is bound after the listener has already been told setup succeeded.
		setupGoogle();
	}

	@Override
	public String login(JSONObject data, ActionListener listener) {
		// The listener is stored before the runnable is posted, because the runnable's callbacks
		// read it from the field.
		loginListener = listener;	
		parent.runOnUiThread(loginRunnable);
		return "";
	}

	@Override
	public String logout(JSONObject data, ActionListener listener) {
		parent.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				memoriki.logout(new MemorikiBase.DialogListener() {

					@Override
					public void onComplete(Bundle values) {
						// A successful logout immediately starts the login flow again; error or
						// cancel sends code 18 with result 1 and no listener.
						parent.runOnUiThread(loginRunnable);
					}

					@Override
					public void onError(MemorikiError e) {
						JSONObject result = formatCppData(1, null);
						GameAPI.outputResponse(18, result, null);	
					}

					@Override
					public void onCancel() {
						JSONObject result = formatCppData(1, null);
						GameAPI.outputResponse(18, result, null);	
						
					}

				});

			}
		});

		return "";
	}

	@Override
	public String enterPlatform(JSONObject data) {
		String url = GameAPI.getConfigData("url");

		if (!url.isEmpty()) {
			// With url "u" and uid "42" the result is "u?player_id=42&sign=" followed by the MD5
			// of "42memorikisdk".
			url += "?player_id=" + uid;
			url += "&sign=" + RadapterHelper.instance().md5(uid + "memorikisdk");

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			getCurrentActivity().startActivity(intent);
		}
		return "";
	}

	@Override
	public String purchase(StoreItem item,ActionListener listener) {
		buyItem = item;
		purchaseListener = listener;
		parent.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				PaymentOption paymentOption = new PaymentOption(getCurrentActivity(), memoriki, uid, buyItem.getID(), new MemorikiBase.DialogListener() {

					@Override
					public void onError(MemorikiError arg0) {
						JSONObject result = formatCppData(1,null);
						GameAPI.outputResponse(11,result,purchaseListener);
					}

					@Override
					public void onComplete(Bundle resultBundle) {
						String sig = resultBundle.getString("payment_sig");
						// The payment signature is decoded with secretKey, and a response is sent
						// only when its "error" field is the string "false".
						Bundle res = Memoriki.parseSingedRequest(sig, secretKey);
						if (res.getString("error").equals("false")) {
							String payload = res.getString("payload");
							try {
								JSONObject callbackData = new JSONObject(payload);
								String order = callbackData.optString("transactionId");
								String uin = callbackData.optString("snid");
								String pid = callbackData.optString("productId");
								String priceStr = callbackData.optString("quantity");
								// The quantity field is parsed to an int and reported as price, so
								// "quantity":"100" gives price 100.
								int price = Integer.parseInt(priceStr);
								String itemDesc = callbackData.optString("gameItem");
								JSONObject data = new JSONObject();
								data.put("order", order);
								data.put("uin", uin);
								data.put("pid", pid);
								data.put("price", price);
								data.put("message", itemDesc);
								// The raw payment signature is included so consumePurchase can
								// later read it back under "sig".
								data.put("sig", sig);
								JSONObject result = formatCppData(0,data);
								GameAPI.outputResponse(11,result,purchaseListener);
								
							} catch (JSONException e) {
								GameAPI.errorHandler(6,"Memoriki payment callback error! Result: " + payload);
							}
						} 

					}

					@Override
					public void onCancel() {
						JSONObject result = formatCppData(1,null);
						GameAPI.outputResponse(11,result,purchaseListener);
					}
				
				}, buyItem.getZoneID());
				paymentOption.showDialog();
			}
		});

		return null;
	}

	@Override
	public String consumePurchase(JSONObject data) {
		String paysig = data.optString("sig");
		// Verifies the payment signature from data against the current uid.
		memoriki.verifyTransaction(uid, paysig);
		return "";
	}

	@Override
	public String onGameResume() {
		getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				MemorikiAgent.onResume(parent, memoriki);
				String fbAddID = GameAPI.getConfigData("fbId");
				// The install event is published only when config key "fbId" is non-empty.
				if (!fbAddID.isEmpty()) {
					Settings.publishInstallAsync(getCurrentActivity(), fbAddID);
				}
			}
		});
		return "";
	}

	@Override
	public String onGamePause() {
		getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				MemorikiAgent.onPause(parent);

			}
		});
		return "";
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		// Every activity result is handed to the SDK, whatever its request code.
		memoriki.handleActivityResult(requestCode, responseCode, data);

	}

	@Override
	public String bindAccount(JSONObject data, ActionListener listener) {
		bindAccountListener = listener;
		// optInt gives 0 when callbackHandler is absent.
		callbackHandler = data.optInt("callbackHandler");
		parent.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				memoriki.settings(new MemorikiBase.DialogListener() {

					@Override
					public void onError(MemorikiError e) {
						GameAPI.errorHandler(50,"Bind FB account error! Message: " + e.getMessage());
					}

					@Override
					public void onComplete(Bundle values) {
						// Only success carries callbackHandler back (code 22); cancel sends result
						// 1 without it, and errors go to errorHandler 50.
						JSONObject data = new JSONObject();
						try {
							data.put("callbackHandler", callbackHandler);
						} catch (JSONException e) {

						}
						JSONObject result = formatCppData(0,data);
						GameAPI.outputResponse(22,result,bindAccountListener);	
					}

					@Override
					public void onCancel() {
						JSONObject result = formatCppData(1,null);
						GameAPI.outputResponse(22,result,bindAccountListener);				
					}
				});

			}
		});
		return "";
	}

	@Override
	public void destroy() {
		MemorikiAgent.onDestroy(parent);
		// Unbinds the billing connection made in setupGoogle.
		parent.unbindService(mServiceConn);
	}

	public void postFeed(JSONObject data) {
		callbackHandler = data.optInt("callbackHandler");
		Bundle params = new Bundle();
		params.putString("name", data.optString("name"));
		params.putString("link", data.optString("link"));
		params.putString("picture", data.optString("picture"));
		params.putString("caption", data.optString("caption"));
		params.putString("description", data.optString("description"));
		// Kept in a field so the UI-thread runnable can read it; a later postFeed call before it
		// runs replaces both this and callbackHandler.
		feedBundle =  params;
		getCurrentActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				memoriki.feedDialog(feedBundle, new MemorikiBase.DialogListener() {

					@Override
					public void onError(MemorikiError e) {
						GameAPI.errorHandler(51,"Post feed failed! Message:" + e.getMessage());
					}

					@Override
					public void onComplete(Bundle values) {
						// Success is built by hand with "success":1 and callbackHandler rather
						// than through formatCppData; both outcomes use code 23 and no listener.
						JSONObject result = new JSONObject();
						try {
							result.put("success", 1);
							result.put("callbackHandler", callbackHandler);
						} catch (JSONException e) {

						}
						GameAPI.outputResponse(23,result,null);	


					}

					@Override
					public void onCancel() {
						JSONObject result = formatCppData(1,null);
						GameAPI.outputResponse(23,result,null);	
					}

				});

			}
		});

	}

	public void inviteFriend(JSONObject data) {
		Bundle params = new Bundle();
		params.putString("message", data.optString("message"));
		// Called directly on the caller's thread instead of being posted to the UI thread; results
		// are sent under code 2005.
		memoriki.appRequestsDialog(params, new MemorikiBase.DialogListener() {

			@Override
			public void onError(MemorikiError e) {
				GameAPI.errorHandler(52,"Send friend requst error!Message:" + e.getMessage());
			}

			@Override
			public void onComplete(Bundle values) {
				JSONObject result = formatCppData(0,null);
				GameAPI.outputResponse(2005,result,null);
			}

			@Override
			public void onCancel() {
				JSONObject result = formatCppData(1,null);
				GameAPI.outputResponse(2005,result,null);
			}

		});

	}


	private void initLoginRunnable() {
		loginRunnable = new Runnable() {

			@Override
			public void run() {
				memoriki.authorize(new MemorikiBase.DialogListener() {
					@Override
					public void onError(MemorikiError e) {
						GameAPI.errorHandler(7,"Login failed! Message: " + e.getMessage());
					}

					@Override
					public void onComplete(Bundle values) {
						uid = values.getString("player_id");
						token = values.getString("access_token");
						sig = values.getString("sig");
						try {
							// Bundle.getInt returns 0 for a missing key, and the catch also sets 0
							// for anything thrown.
							expires = values.getInt("expires_in");
						} catch (Exception e) {
							expires = 0;
						}

						refreshToken = values.getString("refresh_token");
						userType = values.getString("user_type");
						JSONObject data = new JSONObject();
						// A failed put is ignored, so the login response can carry partial data.
						try {
							data.put("uin", uid);
							data.put("token", token);
							data.put("sig", sig);
							data.put("expires", expires);
							data.put("userType", userType);
							data.put("refreshtoken", refreshToken);
						} catch (JSONException e) {

						}
						// Success and cancel both use code 13 with the listener saved by login;
						// errors go to errorHandler 7 only.
						JSONObject result = formatCppData(0,data);
						GameAPI.outputResponse(13,result,loginListener);					
					}

					@Override
					public void onCancel() {
						JSONObject result = formatCppData(1,null);
						GameAPI.outputResponse(13,result,loginListener);					

					}
				});
			}
		};

	}

	private void setupGoogle() {
		try {
			mServiceConn = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName name) {
					billingService = null;
				}

				@Override
				public void onServiceConnected(ComponentName name, 
						IBinder service) {
					billingService = IInAppBillingService.Stub.asInterface(service);
					// Owned purchases are consumed each time the billing service connects.
					checkPay();
				}
			};
			Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			serviceIntent.setPackage("com.android.vending");
			// mServiceConn is assigned before bindService, so destroy always has a connection to
			// unbind once this has run; exceptions here are swallowed.
			parent.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);

		} catch (Exception e1) {
		}
	}

	// Consumes any Google Play purchases still owned
	private void checkPay() {

		try {
			// Any failure here, including a missing RESPONSE_CODE, goes to the catch below and is
			// reported as errorHandler 3 with the exception message.
			Bundle ownedItems = billingService.getPurchases(3, parent.getPackageName(), "inapp", null);
			int response = ((Number) ownedItems.get("RESPONSE_CODE")).intValue();
			if (response == BILLING_RESPONSE_RESULT_OK) {
				if (ownedItems.containsKey("INAPP_PURCHASE_ITEM_LIST") && 
						ownedItems.containsKey("INAPP_PURCHASE_DATA_LIST") && 
						ownedItems.containsKey("INAPP_DATA_SIGNATURE_LIST")) {

					// Each entry is a JSON string; an entry that fails to parse is skipped and the
					// loop continues.
					ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					for(int i = 0; i < purchaseDataList.size(); ++i) {
						try {
							String token = new JSONObject(purchaseDataList.get(i)).optString("purchaseToken");
							billingService.consumePurchase(3, parent.getPackageName(), token);
						} catch (JSONException e) {
						}
					}

				}
			}
		} catch (Exception e) {
			GameAPI.errorHandler(3,"Memoriki Google Play Error!Message: " + e.getMessage());
		}
	}


	@Override
	public String forceUpdateApp(JSONObject data,ActionListener listener) {
		String updateUrl = data.optString("updateUrl");
		// With no updateUrl nothing is opened.
		if (updateUrl.isEmpty()) {
			return "";
		}
		Uri uri = Uri.parse(updateUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(intent);
		return "";
	}

}
