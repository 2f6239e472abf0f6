/*
 * Bridges the game to the SevengaPlatform SDK. setup initialises the SDK and reports success or
 * failure to initListener from the init callback. login, purchase and logout forward to the SDK's
 * user and payment managers. Login results reach the game only through the UserLoginHandler
 * callbacks, which send response 13 to the loginListener that login stores before the request
 * starts. Purchases build an order string from the item and hand a PaymentRequest to the payment
 * manager. Activity start, stop and result events are forwarded to the SDK.
 */
package com.cyverex.androidsevenga;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;
import com.sevenga.engine.SevengaPlatform;
import com.sevenga.entity.User;
import com.sevenga.event.PaymentEvent;
import com.sevenga.event.handler.PaymentHandler;
import com.sevenga.event.handler.SwitchUserHandler;
import com.sevenga.event.handler.UserLoginHandler;
import com.sevenga.event.handler.UserLogoutHandler;
import com.sevenga.manager.PaymentManager;
import com.sevenga.manager.UserManager;

import org.json.JSONObject;

public class AndroidSevengaService extends PlatformService{

	@Override
	public String getPlatformPrefix() {
		return "SVG_";
	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		initListener = listener;
		
		//初始化Sevenga
		SevengaPlatform.init(parent, new SevengaPlatform.PlatformInitCompleteCallback() {
			
			@Override
			public void onPlatformInitComplete(int code) {
				// Code 0 is reported with null data. Any other code is logged and reported as
				// formatCppData(1, null).
				switch (code) {
				case 0:
					GameAPI.outputResponse(19, null, initListener);
					break;
				default:
					Log.e("Sevenga", "SevengaSDK Init Failed.");
					GameAPI.outputResponse(19, formatCppData(1, null), initListener);
					break;
				}

			}
		});
	}
	
	@Override
	public String login(JSONObject data, ActionListener listener) {
		// The listener must be stored before the request, because the handler callbacks read
		// loginListener when they fire later. login returns "" at once.
		loginListener = listener;
		sevengaSDKLogin();
		return "";
	}

	public void sevengaSDKLogin(){
		SevengaPlatform.getInstance().getUserManager().requestLogin(getCurrentActivity(), new UserLoginHandler() {

			@Override
			protected void onLoginSuccess(User user) {
				String user_id = user.getUserId();
				String nickname = user.getDisplayName();
				String login_token = user.getToken();
				// The third-platform user id is passed as the ninth login-data argument, where the
				// other services in this program pass "".
				String fbid = user.getThirdPlatfromUserId();
				System.out.println("------fbid="+fbid+"-------");
				JSONObject data = formatDataLoginData(login_token, user_id, nickname, "", "", "4", 1, getPlatformPrefix(),fbid, "", "");
				//下面将用户信息传递给游戏
				JSONObject jo = formatCppData(0, data);
				GameAPI.outputResponse(13, jo, loginListener);
				
			}

			@Override
			protected void onUserCancel() {
                Log.e("Sevenga", "User Canceled Login.");
				JSONObject jo = formatCppData(1, null);
				GameAPI.outputResponse(13, jo, loginListener);
			}

			@Override
			protected void onLoginFailed() {
				// A failed login goes through errorHandler with code 7 and then sends code 1 on
				// response 13. A user cancel only logs and sends code 1.
				GameAPI.errorHandler(7, "Login failed!");
				JSONObject jo = formatCppData(1, null);
				GameAPI.outputResponse(13, jo, loginListener);
			}
		});
	}




	@Override
	public String gameLoginCallback(JSONObject arg) {
		// optString yields "" for a missing key, so bindGameUserInfo receives empty strings rather
		// than null. The gameid value is bound as the user id.
		String userName = arg.optString("username");
		String zoneID = arg.optString("zoneid");
		String gameID = arg.optString("gameid");
		System.out.println("------userName="+userName+"-----zoneID=" + zoneID+"------gameID=" + gameID);
		SevengaPlatform.getInstance().getUserManager().bindGameUserInfo(
				new UserManager.GameUserInfo().setServerId(zoneID).setUsername(userName)
						.setUserId(gameID));
		return "";
	}
	
	
	@Override
	public String logout(JSONObject data, ActionListener listener) {
		// logout returns "" at once without calling super.logout. Both logout callbacks have empty
		// bodies.
		SevengaPlatform.getInstance().getUserManager().requestLogout(new UserLogoutHandler() {
			
			@Override
			protected void onUserNotLogin() {
				
				
			}
			
			@Override
			protected void onLogoutSuccess(User user) {
				

			}
		});
		return "";
	}

	private void switchUser() {
		// Only the failure callback acts: it reports error 7, as a failed login does. The other
		// three callbacks have empty bodies.
		SevengaPlatform.getInstance().getUserManager().requestSwitchUser(getCurrentActivity(), new SwitchUserHandler() {
			
			@Override
			protected void onOldUserLogout(User user) {
				
			}
			
			@Override
			protected void onNewUserLogin(User user) {
				
			}
			
			@Override
			protected void onUserCancel() {
				
			}
			
			@Override
			protected void onLoginFailed() {
				GameAPI.errorHandler(7, "Login failed!");
				
			}
		});
	}
	

	@Override
	public String purchase(StoreItem item, ActionListener listener) {
		// The listener is stored in purchaseListener before the request. purchase returns null
		// without waiting for the payment.
		purchaseListener = listener;
		sevengaSDKPay(item);
		return null;
	}
	
	public void sevengaSDKPay(StoreItem item){
		PaymentManager.PaymentRequest paymentRequest = new PaymentManager.PaymentRequest();
		//游戏ID_区服ID_android_等级_VIP等级_时间戳_平台用户ID_商品编号
		int indexPlatformUID = item.getPlatformUID().indexOf("_");
		// itemStrings[2] is the third "_"-separated part of the item id, so the id needs at least
		// three parts or the access throws ArrayIndexOutOfBoundsException.
		String[] itemStrings = item.getID().split("_");
		
		StringBuilder appOrderId = new StringBuilder();
		// With game 7, zone 3, level 20, VIP 2, uid "SVG_123" and item id "a_b_42", this builds
		// "7_3_android_20_2_<millis>_123_42".
		appOrderId.append(item.getGameID()).append("_")
		.append(item.getZoneID()).append("_android_")
		.append(item.getUserLv()).append("_")
		.append(item.getUserVIPLv()).append("_")
		.append(System.currentTimeMillis()).append("_")
		.append(item.getPlatformUID().substring(indexPlatformUID+1)).append("_")
		.append(itemStrings[2]);
		
		paymentRequest.setGameExtra(appOrderId.toString());
		paymentRequest.setProductId(item.getID());
		paymentRequest.setProductName(item.getName());
		// The total price is narrowed to float for the SDK, and the currency is fixed to "usd".
		paymentRequest.setAmount((float) getTotalPrice(item));
		paymentRequest.setServerId(item.getZoneID());
		paymentRequest.setCurrency("usd");

		SevengaPlatform.getInstance().getPaymentManager().requestPay(getCurrentActivity(), paymentRequest, new PaymentHandler() {

			@Override
			protected void onUserCancel() {

			}

			@Override
			protected void onServerError() {

			}

			@Override
			protected void onUserTokenUnavailable() {

			}

			@Override
			protected void onPaymentFailed() {
				// 支付失败
			}

			@Override
			protected void onPaymentSuccess(PaymentEvent event) {
			}
		});
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The SDK receives the activity result first, and then the base class handles it as well.
		SevengaPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void destroy() {
		// release is called statically on SevengaPlatform, matching the static init in setup.
		SevengaPlatform.release();
	}

	@Override
	public String forceUpdateApp(JSONObject infoObj, ActionListener listener) {
		String updateUrl = infoObj.optString("updateUrl");
		// With no updateUrl, a store details URI for this app's package name is built instead, so
		// an intent is always started.
		if(updateUrl.equals("")){
			String pkg = parent.getPackageName();
			updateUrl = "market://details?id="+pkg;
		}
		Uri uri = Uri.parse(updateUrl);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(it);
		return "";
	}
	@Override
	public String onGameStart() {
		// Activity start and stop go to the SDK's activity hooks. Both methods return "" without
		// calling the base class.
		SevengaPlatform.getInstance().onActivityStart();
		return "";
	}
	
	@Override
	public String onGameStop() {
		SevengaPlatform.getInstance().onActivityStop();
		return "";
	}
	
	@Override
	public String onGameResume() {
		return super.onGameResume();
	}
	
	
}
