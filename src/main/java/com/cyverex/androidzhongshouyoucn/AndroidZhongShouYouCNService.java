/*
 * Connects the game's platform layer to the zz SDK and the DC analytics classes. setup reads the
 * product, server and project ids and the app key from meta-data, configures SDKManager, creates
 * mSDKManager and reports code 19. login opens the SDK login view, and the SDK posts its result as
 * a message to mHandler. The handler answers loginListener with code 13 and stores mAuthCode.
 * updateUserInfo later splits extparm, sends the login info back to the SDK with mAuthCode, and
 * keeps the user id in tempPlatformUID. purchase uses tempPlatformUID for items that have no
 * platform UID. Pause and resume are forwarded to DCAgent.
 */
package com.cyverex.androidzhongshouyoucn;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.dataeye.DCAccount;
import com.dataeye.DCAgent;
import com.dataeye.DCConfigParams;
import com.dataeye.DCMonitor;
import com.dataeye.DCVirtualCurrency;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;
import com.socialsdk.SocialManager;
import com.zz.sdk.LoginCallbackInfo;
import com.zz.sdk.PaymentCallbackInfo;
import com.zz.sdk.SDKDIY;
import com.zz.sdk.SDKManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AndroidZhongShouYouCNService extends PlatformService {
	private SDKManager mSDKManager;
	private String tempPlatformUID;
	/**
	 * The message ids the handler switches on are 2014 for login and 2015 for payment.
	 */
	private static final int _MSG_USER_ = 2013;
	private static final int MSG_LOGIN_CALLBACK = _MSG_USER_ + 1;
	private static final int MSG_PAYMENT_CALLBACK = _MSG_USER_ + 2;
	private static final int MSG_ORDER_CALLBACK = _MSG_USER_ + 3;

	/**
	 * When GameAPI.tuType is set, the total is scaled by 100, so 6.5 becomes 650; otherwise it is
	 * returned as is.
	 */
	public double getTotalPrice(StoreItem item) {
		if (GameAPI.tuType) {
			return item.getTotalPrice() * 100;
		} else {
			return item.getTotalPrice();
		}
	}

	@Override
	public String getPlatformPrefix() {
		return "ZZCN_";
	}

	@Override
	public String getChannelID() {
		// If there is no RAY_CHANNEL meta-data value, the channel id is "" rather than null.
		String channelid = RayMetaUtil.getMetaValue(getCurrentActivity(), "RAY_CHANNEL", "string");
		if (channelid == null) {
			channelid = "";
		}
		return channelid;
	}
	@Override
	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		initListener = listener;

		// login and purchase dereference mSDKManager, which is assigned only here, so setup must
		// run before them.
		initSDK();
		JSONObject initResult = formatCppData(0, null);
		GameAPI.outputResponse(19, initResult, initListener);
	}

	private void initSDK() {
		SDKManager.setProductId(RayMetaUtil.getMetaValue(parent, "PRODUCT_ID", "string"));
		SDKManager.setGameServerId(RayMetaUtil.getMetaValue(parent, "SERVER_ID", "string"));
		SDKManager.setProjectId(RayMetaUtil.getMetaValue(parent, "PROJECT_ID", "string"));
		SDKManager.setAppKey(RayMetaUtil.getMetaValue(parent, "ZHONGSHOUYOUCN_APP_KEY", "string"));
		SDKManager.resetFromAssets(parent);
		SDKDIY.setPaySequence_CallCharge(true);
		mSDKManager = SDKManager.getInstance(parent);
	}

	@Override
	public String login(JSONObject data, ActionListener listener) {
		mSDKManager.showLoginView(mHandler, MSG_LOGIN_CALLBACK, false);
		return super.login(data, listener);
	}

	private String mAuthCode;
	@Override
	public void updateUserInfo(JSONObject data) {
		// extparm must hold at least four underscore-separated fields:
		// type_userId_loginName_token. For example, "a_123_bob_tk" gives sdkType a, sdkUserId 123,
		// loginName bob and access_token tk. Any field after the fourth is ignored, and fewer than
		// four fields throws ArrayIndexOutOfBoundsException.
		String extparm = data.optString("extparm", null);
		String sdkArr[] = extparm.split("_");
		String sdkType = sdkArr[0];
		String sdkUserId = sdkArr[1];
		String loginName = sdkArr[2];
		String access_token = sdkArr[3];
		tempPlatformUID = sdkUserId;
		// 上传用户登录的信息
		  if (mAuthCode != null && loginName != null && sdkUserId != null &&
		  access_token != null && sdkType != null) {
			  mSDKManager.updateLoginInfo(mAuthCode, loginName, sdkUserId, access_token, sdkType); }
		  DCAccount.login(sdkUserId); DCAccount.setAccountType(1);
		 
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this service.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOGIN_CALLBACK:
				// arg1 0 marks a login callback and arg2 0 marks success. A success without a
				// LoginCallbackInfo object sends nothing.
				if (msg.arg1 == 0) { // 登录回调
					if (msg.arg2 == 0) { // 登录成功，回调时传递用户信息
						if (msg.obj instanceof LoginCallbackInfo) {
							LoginCallbackInfo userInfo = (LoginCallbackInfo) msg.obj;
							// The auth code goes where the login token goes, and the current time
							// in milliseconds fills the fourth field. The user id and nickname are
							// empty because they arrive later through updateUserInfo.
							JSONObject outputData = formatDataLoginData(userInfo.authCode, "", "", System.currentTimeMillis()+"", "", "4", 1, getPlatformPrefix(), "", "", "");
							JSONObject resultlogin = formatCppData(0, outputData);
							GameAPI.outputResponse(13, resultlogin, loginListener);
							
							mAuthCode = userInfo.authCode;
						}
					} else { // 登录取消或失败
						// arg2 values 2, 3 and any other non-zero value all send the same failed
						// response with result 1.
						if (msg.arg2 == 2) {

							JSONObject loginout = formatCppData(1, null);
							GameAPI.outputResponse(13, loginout, loginListener);
							break;
						} else if (msg.arg2 == 3) {

							JSONObject loginout = formatCppData(1, null);
							GameAPI.outputResponse(13, loginout, loginListener);
							break;
						}
							JSONObject loginout = formatCppData(1, null);
							GameAPI.outputResponse(13, loginout, loginListener);
					}
				}
				break;
			case MSG_PAYMENT_CALLBACK:
				// Only arg1 1 is handled. Of its outcomes, only arg2 0 has an effect: it reports
				// the charge with the order number to DCVirtualCurrency.
				if (msg.arg1 == 1) {
					PaymentCallbackInfo payCallbackInfo = msg.obj instanceof PaymentCallbackInfo ? (PaymentCallbackInfo) msg.obj : null;
					if (msg.arg2 == 0) {
						// 支付成功
						DCVirtualCurrency.onChargeSuccess(payCallbackInfo.cmgeOrderNumber);
					} else if (msg.arg2 == 1) {
					} else if (msg.arg2 == 2) {
					} else {
						// 支付失败
					}
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public String purchase(final StoreItem item, ActionListener listener) {
		// A missing or empty UID falls back to the user id from updateUserInfo, which is null if
		// that method has not run.
		if (item.getPlatformUID() == null || item.getPlatformUID().isEmpty()) {
			item.setPlatformUID(tempPlatformUID);
		}
		if (!mSDKManager.isLogined()) {
			// When the user is not logged in, code 9010 is sent from a timer thread after 100 ms
			// and the timer then cancels itself. The method returns "" at once.
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
                        GameAPI.outputResponse(9010, null);
                        timer.cancel();
					}
			};
			timer.schedule(task, 100);
			return "";
		} else {
			// These flags are passed by position to showPaymentView, and the result comes back to
			// mHandler as MSG_PAYMENT_CALLBACK.
			boolean isZyCoin = false;
			boolean isCloseWindow = true;
			boolean isBuyMode = true;
			// 调用支付接口: the amount is the price in fen, scaled once whatever tuType says.
			 mSDKManager.showPaymentView(mHandler, MSG_PAYMENT_CALLBACK, RayMetaUtil.getMetaValue(parent, "SERVER_ID", "string"), formatDataCustomInfo(item),
			 (int)Math.round(item.getTotalPrice() * 100), isZyCoin, isCloseWindow, isBuyMode);
			DCMonitor.addMonitor("page", "pay", true, 0);
		}
		return null;
	}

	@Override
	public void destroy() {
		// Releases the SDK manager when the service is destroyed.
		SDKManager.recycle();
	}

	@Override
	public String onGameResume() {
		DCAgent.onResume(getCurrentActivity());
		DCConfigParams.update();
		return super.onGameResume();
	}

	@Override
	public String onGamePause() {
		DCAgent.onPause(getCurrentActivity());
		return super.onGamePause();
	}

	@Override
	public String logout(JSONObject data, ActionListener listener) {
		// SocialManager and the DC account are torn down before the base logout runs.
		SocialManager.destroy(getCurrentActivity());
		DCAccount.logout();
		return super.logout(data, listener);
	}

	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		String updateUrl = data.optString("updateUrl");
		// An empty or missing updateUrl opens nothing and returns "".
		if (updateUrl.isEmpty()) {
			return "";
		}
		Uri uri = Uri.parse(updateUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(intent);
		return "";
	}
}
