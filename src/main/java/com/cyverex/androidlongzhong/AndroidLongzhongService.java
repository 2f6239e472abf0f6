/*
 * Bridges the game API to the Efun platform SDK. setup replies at once with status 0 on response
 * 19. login and purchase post their SDK calls to the UI thread. The login callback stores the user
 * id that purchase later passes to payStore, so a purchase relies on an earlier login.
 */
package com.cyverex.androidlongzhong;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.efun.login.thirdplat.bean.LoginParameters;
import com.efun.login.thirdplat.callback.OnEfunLoginListener;
import com.efun.platform.protocol.EfunPlatform;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONObject;

public class AndroidLongzhongService extends PlatformService {

	private String userId;
	@Override
	public String getPlatformPrefix() {
		return "LZ_";
	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		initListener = listener;

		JSONObject result = formatCppData(0, null);
		GameAPI.outputResponse(19, result, initListener);
	}

	@Override
	public String login(JSONObject data, ActionListener listener) {
		loginListener = listener;
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loginLongZhongSDK();
			}
		});

		// The SDK call runs later on the UI thread, so this returns super.login's result before
		// any login result exists.
		return super.login(data, listener);
	}

	@Override
	public String purchase(final StoreItem item, ActionListener listener) {

		purchaseListener = listener;
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final String buyCustomerInfo = formatDataCustomInfo(item);
				EfunPlatform.getInstance().payStore(getCurrentActivity(), userId,
						buyCustomerInfo, item.getZoneID());
			}
		});
		return null;
	}

    @Override
	public void destroy() {
	}

	/* 登入龙中引擎融合sdk */
	public void loginLongZhongSDK() {
		EfunPlatform.getInstance().egEfunLogin(getCurrentActivity(), new OnEfunLoginListener() {
			@Override
			public void onFinishLoginProcess(LoginParameters params) {
				String code=params.getCode();
				// userId is overwritten by every callback before the code is checked, including
				// cancels and failures.
				userId = params.getUserId() + "";
				String timestamp = params.getTimestamp() + "";
				// Codes 1000 and 1006 both count as success, and 1101 is a cancel answered with
				// status 1. Any other code sends no reply. Putting the constant first in equals
				// keeps a null code from throwing.
				if ("1000".equals(code) || "1006".equals(code)) {// 登陆成功
					JSONObject outputData = formatDataLoginData("",userId, "",timestamp,params.getSign(), "1",
							0,getPlatformPrefix(),"","","");
					if (outputData == null) {
						GameAPI.errorHandler(7,"formatDataLoginData Login Result Json Error!");
					} else {
						JSONObject resultLogin = formatCppData(0, outputData);
						GameAPI.outputResponse(13, resultLogin, loginListener);
					}
				}else if("1101".equals(code)){// 用户取消了登陆操作
                    JSONObject result = formatCppData(1, null);
					GameAPI.outputResponse(13, result, loginListener);
				}
			}
		});
	}

	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
			String updateUrl = data.optString("updateUrl");
			if(updateUrl.equals(""))
				{
				String packageName = parent.getPackageName();
				updateUrl="market://details?id="+packageName;		
				}
			Uri uri = Uri.parse(updateUrl); 
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);

			getCurrentActivity().startActivity(intent);
			return "";
	}
	
}
