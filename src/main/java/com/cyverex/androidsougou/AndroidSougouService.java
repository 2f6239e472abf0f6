/*
 * Connects the game's platform-service calls to the Sogou game-center SDK. setup reads app_key,
 * gamename and gid from metadata and initialises the SDK singleton. It also registers a
 * refresh-user listener and then reports code 19 to initListener. A successful login reaches the
 * game only through that listener, which sends code 13 with the session key, user id and gid to
 * loginListener. login itself reports only failures, logout signs out and then opens the
 * switch-user flow, and purchase passes a price from getTotalPrice to the SDK pay call.
 */
package com.cyverex.androidsougou;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;
import com.sogou.gamecenter.sdk.SogouGamePlatform;
import com.sogou.gamecenter.sdk.bean.SogouAppInfo;
import com.sogou.gamecenter.sdk.bean.UserInfo;
import com.sogou.gamecenter.sdk.listener.InitCallbackListener;
import com.sogou.gamecenter.sdk.listener.LoginCallbackListener;
import com.sogou.gamecenter.sdk.listener.PayCallbackListener;
import com.sogou.gamecenter.sdk.listener.RefreshUserListener;
import com.sogou.gamecenter.sdk.listener.SwitchUserListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AndroidSougouService extends PlatformService {

	/**
	 * SDK singleton fetched once in the constructor; login fetches it again through getInstance
	 * instead of using this field.
	 */
	private SogouGamePlatform mSogouGamePlatform;
	
	private String gamename;
	private String app_key;
	/**
	 * Parsed with Integer.parseInt in setup, so a non-numeric gid value makes setup throw
	 * NumberFormatException.
	 */
	private int gid;
	
	public AndroidSougouService(){
		
		mSogouGamePlatform = SogouGamePlatform.getInstance();
		
	}
	
	@Override
	public String getPlatformPrefix() {
		return "SG_";
	}

	@Override
	public double getTotalPrice(StoreItem item)
	{
		// With GameAPI.tuType set the price is scaled by 100, so 6.0 becomes 600.0; otherwise it
		// is returned as is.
		if (GameAPI.tuType)
				return item.getTotalPrice() * 100;
		
		return item.getTotalPrice();
	}
	
	@Override
	public void setup(Activity _parent, ActionListener listener) {
		
		parent = _parent;
		initListener = listener;
		
		app_key = RayMetaUtil.getMetaValue(parent,"app_key","string");
		gamename = RayMetaUtil.getMetaValue(parent,"gamename","string");
		gid = Integer.parseInt(RayMetaUtil.getMetaValue(parent,"gid","int"));

		SogouAppInfo sogouAppInfo = new SogouAppInfo();
		sogouAppInfo.gid = gid;
		sogouAppInfo.gameName = gamename;
		sogouAppInfo.appKey = app_key;

		mSogouGamePlatform.setDevelopMode(false);
		mSogouGamePlatform.setOrientation(true);

		// setup does not wait for these callbacks: code 19 is sent at the end of setup whatever
		// init reports.
		mSogouGamePlatform.init(parent, sogouAppInfo, new InitCallbackListener() {
			@Override
			public void initSuccess() {
			}

			@Override
			public void initFail(int code, String msg) {
				
			}
			
		});
		
		// The platform reports the logged-in user through this listener
		mSogouGamePlatform.addRefreshUserListener(new RefreshUserListener() {
			@Override
			public void refresh(UserInfo userInfo) {
				String session_key = userInfo.getSessionKey();
				String user_id = userInfo.getUserId().toString();
				// The app id is read from metadata again rather than taken from the gid field; the
				// parse and format round trip normalises it, so "007" becomes "7".
				String appid = String.valueOf(Integer.parseInt(RayMetaUtil.getMetaValue(parent,"gid","int")));
				
				JSONObject outputData = formatDataLoginData(session_key, user_id, appid, "", "", "4", 1,getPlatformPrefix(),"","","");
				
				// Status 0 marks success here, while loginFail sends status 1 under the same code
				// 13.
				JSONObject json = formatCppData(0, outputData);
				GameAPI.outputResponse(13, json, loginListener);
			}
		});
		
		// Init is reported right after the listeners are registered, with status 0 and no payload.
		JSONObject json = formatCppData(0, null);
		GameAPI.outputResponse(19,json,initListener);
	}

	@Override
	public String login(JSONObject data, ActionListener listener) {

		SogouGamePlatform.getInstance().login(getCurrentActivity(), new LoginCallbackListener() {
			// Left empty because success is reported by the refresh-user listener registered in
			// setup.
			public void loginSuccess(int loginMethod, UserInfo userInfo) {
				
			}

		public void loginFail(int loginMethod, String message) {
			JSONObject json = formatCppData(1, null);
			GameAPI.outputResponse(13, json, loginListener);
		}
		});
		
		return super.login(data, listener);
	}

	@Override
	public String logout(JSONObject data, ActionListener listener) {
		// Signs out first, then schedules the switch-user flow on the UI thread; both switch
		// callbacks are empty, so nothing reaches the game and null is returned.
		mSogouGamePlatform.loginout(getCurrentActivity());
		
		getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
        		mSogouGamePlatform.switchUser(getCurrentActivity(), 
        				new SwitchUserListener() {
                            @Override
                            public void switchSuccess(int loginMethod,UserInfo userInfo) {
                            	

                            }

                            @Override
                            public void switchFail(int code,String message) {

                            }
                        });
            }
        });
		return null;
	}

	@Override
	public String purchase(StoreItem item, ActionListener listener) {
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("currency",item.getName());
		// The int cast drops any fraction of the scaled price, so 6.0 with tuType set is sent as
		// 600.
		map.put("amount", (int)getTotalPrice(item));
		map.put("product_name", item.getName());
		map.put("app_data", formatDataCustomInfo(item));
		boolean money_editable = false;
		mSogouGamePlatform.pay(getCurrentActivity(), map, 
				new PayCallbackListener() {
					// Both pay callbacks are empty and purchase returns null, so no payment result
					// is sent back through listener.
					public void paySuccess(String orderId, String appData){
						
					}
				
					public void payFail(int logMethod, String orderId, String message) {
					
					}
				}, money_editable);
		return null;
	}

	@Override
	public void destroy() {

	}
	
	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener){
		
		// optString gives "" for a missing key, so an absent or empty updateUrl returns "" without
		// opening anything; otherwise the URL is opened with ACTION_VIEW.
		String url = data.optString("updateUrl");
		if (url.isEmpty())
			return "";
		Uri uri = Uri.parse(url); 
		Intent it = new Intent(Intent.ACTION_VIEW, uri); 
		getCurrentActivity().startActivity(it);
		
		return "";
	}
}
