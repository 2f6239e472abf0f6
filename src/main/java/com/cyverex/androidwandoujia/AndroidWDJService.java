/*
 * Connects the game's platform layer to the pay SDK. setup reads the app key and secret from
 * manifest meta-data, calls PayConfig.init and reports code 19 to the init listener. login starts
 * the SDK login and answers loginListener with code 13, carrying result 0 and the user data on
 * success or result 1 on error. isNeedKeyBackToCancelLogin stays true while a login is pending, so
 * onExit can report a failed login instead of exiting. purchase builds an order from the item and
 * hands it to the SDK with empty callbacks, so no purchase result is reported from here.
 */
package com.cyverex.androidwandoujia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;
import com.wandoujia.sdk.plugin.paydef.LoginCallBack;
import com.wandoujia.sdk.plugin.paydef.PayCallBack;
import com.wandoujia.sdk.plugin.paydef.User;
import com.wandoujia.sdk.plugin.paydef.WandouAccount;
import com.wandoujia.sdk.plugin.paydef.WandouOrder;
import com.wandoujia.sdk.plugin.paydef.WandouPay;
import com.wandoujia.sdk.plugin.paysdkimpl.PayConfig;
import com.wandoujia.sdk.plugin.paysdkimpl.WandouAccountImpl;
import com.wandoujia.sdk.plugin.paysdkimpl.WandouPayImpl;

import org.json.JSONObject;

public class AndroidWDJService extends PlatformService{
	/**
	 * One account object is shared by login and logout.
	 */
	public WandouAccount account = new WandouAccountImpl();
    private String appname;
    ApplicationInfo appInfo;
    private String appkey_id;
    private String secretkey;
    @Override
    public String getPlatformPrefix() {
        return "WDJ_";
    }
	@Override
	public void setup(Activity _parent, ActionListener listener) {
        parent = _parent;
		initListener = listener;
        try{
            appInfo = parent.getPackageManager().getApplicationInfo(parent.getPackageName(), PackageManager.GET_META_DATA);
            // appkey_id is stored in meta-data as an int and turned into text. If the package
            // lookup throws, appkey_id and secretkey stay null and PayConfig.init below still runs
            // with them.
            appkey_id = String.valueOf(appInfo.metaData.getInt("appkey_id"));
            secretkey = appInfo.metaData.getString("secretkey");
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        PayConfig.init(parent, appkey_id, secretkey);

		GameAPI.outputResponse(19, null, initListener);
	}
	/**
	 * Set when login starts and cleared by a code-0 success or by onExit. onError leaves it set.
	 */
	private boolean isNeedKeyBackToCancelLogin = false;
	@Override
	public String login(JSONObject data, ActionListener listener) {
		isNeedKeyBackToCancelLogin = true;
		
		account.doLogin(getCurrentActivity(), new LoginCallBack() {
			@Override
			public void onSuccess(User user, int code) {
				// Any code other than 0 sends no response and leaves the pending flag set.
				if (code == 0) {
					isNeedKeyBackToCancelLogin = false;

					String user_id = user.getUid().toString();
					String login_token = user.getToken();
					String nickname = user.getUsername();
					
					//编辑返回给c++数据
					JSONObject outputData = formatDataLoginData(login_token, user_id, nickname,
																"", "", "4", 1, getPlatformPrefix(), "", "", "");
					// Result 0 wraps the login data; the error paths use result 1 with no data.
					JSONObject result = formatCppData(0, outputData);
					GameAPI.outputResponse(13, result, loginListener);
				}
			}

			@Override
			public void onError(int step, String message) {
				JSONObject result = formatCppData(1, null);
				GameAPI.outputResponse(13, result, loginListener);
				// Besides the failed login response, the game is also sent error code 7.
				GameAPI.errorHandler(7, "Login failed!");
			}
			
		});

		// The SDK login reports later through the callback, so this returns whatever the base
		// login returns.
		return super.login(data, listener);
	}

	@Override
	public String logout(JSONObject data, ActionListener listener) {
		// The null callback and the null return mean no logout response reaches the game from
		// here.
		account.doLogout(getCurrentActivity(), null);
		return null;
	}
	
    @Override
	public String purchase(StoreItem item, ActionListener listener) {
		// Amount in hundredths, so a total of 6.5 becomes an order amount of 650 after rounding.
		double price = getTotalPrice(item) * 100;
        try{
            // appname is read again on each purchase; if the lookup fails, it keeps its last
            // value, which is null before any successful read.
            appInfo = getCurrentActivity().getPackageManager().getApplicationInfo(getCurrentActivity().getPackageName(), PackageManager.GET_META_DATA);
            appname = appInfo.metaData.getString("appname");
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
		WandouOrder order = new WandouOrder(appname, item.getName(), Math.round(price));
        // The custom info string becomes the order's out_trade_no, which ties the SDK order back
        // to this item.
        String apporderid = formatDataCustomInfo(item);
		order.setOut_trade_no(apporderid);
		WandouPay wandoupay = new WandouPayImpl();
		// Both callbacks are empty and the method returns null at once, so the outcome of the
		// payment is not reported.
		wandoupay.pay(getCurrentActivity(), order, new PayCallBack() {
			@Override
			public void onSuccess(User arg0, WandouOrder arg1) {
			}
			@Override
			public void onError(User arg0, WandouOrder arg1) {
			}
		} );
		return null;
	}

	@Override
	public String onExit(JSONObject data, ActionListener listener) {
		// A back-key exit during a pending login sends the failed-login response with code 13,
		// clears the flag and returns "" without calling the base onExit.
		if (isNeedKeyBackToCancelLogin) {
			JSONObject result_cpp = formatCppData(1, null);
			GameAPI.outputResponse(13, result_cpp, loginListener);
			isNeedKeyBackToCancelLogin = false;
			return "";
		}
        return super.onExit(data, listener);
    }

	@Override
	public void destroy() {
		
	}

	@Override
    public String forceUpdateApp(JSONObject data, ActionListener listener) {
        // A missing updateUrl gives an empty string, and then nothing is opened.
        String updateUrl = data.optString("updateUrl");
        if (updateUrl.isEmpty())
            return "";
        Uri uri = Uri.parse(updateUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        getCurrentActivity().startActivity(intent);
        return "";
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates to the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
