/*
 * Connects the game's platform-service calls to Tencent login and Unipay payment. setup reads the
 * app id and creates the Tencent instance. login runs the Tencent login on the UI thread with a
 * BaseUiListener. That listener stores openid, pay token, access token, pf and pfkey in fields,
 * saves openid and token to the "user" preferences, and sends code 13 to loginListener. purchase
 * reads those fields, so it needs a completed login first. It builds a query string, binds a new
 * Unipay API, fetches a token URL from the game server synchronously, and calls SaveGoods on the
 * UI thread with a PNG image.
 */
package com.cyverex.androidtencent;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.R;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.unipay.plugsdk.IUnipayServiceCallBack;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AndroidTencentService extends PlatformService {
	
	private Tencent mTencent;
	/**
	 * Set by BaseUiListener.onComplete and read by purchase; they stay null until a login
	 * completes.
	 */
	private String appid,userId,userKey,openKey,token,pf,pfKey;
	private String sessionId,sessionType;
	/**
	 * request keeps the last query string built by purchase; zoneId and remark are also set there
	 * before SaveGoods uses them.
	 */
	private String zoneId,remark,request;
	private UnipayPlugAPI unipayAPI = null;

	@Override
	public double getTotalPrice(StoreItem item)
	{
		// With tuType set the price is scaled by 10, so 6.0 becomes 60.0; purchase builds its
		// payitem with its own ×10 rather than calling this.
		if (GameAPI.tuType)
			return item.getTotalPrice() * 10;
		
		return item.getTotalPrice();
	}
	
	@Override
	public String getPlatformPrefix() {
		return "TX_";
	}

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		initListener = listener;
		
		// Drops the first character of the metadata value; the result is both the Tencent app id
		// and, in purchase, the Unipay offer id.
		appid = RayMetaUtil.getMetaValue(parent,"appid","string").substring(1);
		mTencent = Tencent.createInstance(appid,parent);
		
		GameAPI.outputResponse(19,null,initListener);
	}

	/**
	 * Every path of this listener ends by sending code 13 to loginListener: status 1 on error, on
	 * cancel, or on an empty openid with nothing saved, and status 0 otherwise.
	 */
	class BaseUiListener implements IUiListener {
		public void onError(UiError error)
		{
			JSONObject json = formatCppData(1, null);
			GameAPI.outputResponse(13,json,loginListener);
			System.out.println("=============onError===================");
		}
		public void onComplete(Object response)
		{
			JSONObject json = (JSONObject) response;
			userId = json.optString("openid");
			userKey = json.optString("pay_token");
			// Fixed labels, later passed unchanged to SaveGoods.
			sessionId = "openid";
			sessionType = "kp_actoken";
			openKey = json.optString("access_token");
			pf = json.optString("pf");
			pfKey = json.optString("pfkey");
			// The token comes from the Tencent instance, not the response, and it is the value
			// saved and sent as the session key.
			token = mTencent.getAccessToken();

			// optString returns "" for a missing openid, which selects the saved-login fallback
			// below.
			if (!"".equals(userId))
			{
				SharedPreferences xml = getCurrentActivity().getSharedPreferences("user",Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = xml.edit();
				editor.putString("userid", userId);
				editor.putString("token", token);
				// commit writes synchronously, so the pair is on disk for a later fallback login.
				editor.commit();
				
				JSONObject outputData =  formatDataLoginData(token, userId, "", "", "", "4", 0,getPlatformPrefix(),"","","");
	    		json = formatCppData(0, outputData);
	    		GameAPI.outputResponse(13,json,loginListener);
	    		System.out.println("=============onComplete===================");
			}
			else
			{
				// No openid returned: fall back to the last saved login, or fail when none is saved
				SharedPreferences xml = getCurrentActivity().getSharedPreferences("user",Activity.MODE_PRIVATE);
				if (!xml.contains("userid")) {
					onError(null);
					return;
				}
				// userid is known to exist after the contains check; token falls back to "0" only
				// if it was never saved.
				userId = xml.getString("userid","defaultname");
				token = xml.getString("token", "0");
				JSONObject outputData =  formatDataLoginData(token, userId, "", "", "", "4", 0,getPlatformPrefix(),"","","");
	    		json = formatCppData(0, outputData);
	    		GameAPI.outputResponse(13,json,loginListener);
			}
		}
		public void onCancel()
		{
			System.out.println("=============onCancel===================");
			JSONObject json = formatCppData(1, null);
			GameAPI.outputResponse(13,json,loginListener);
		}
	}
	

	@Override
	public String login(JSONObject data, ActionListener listener) {
		
		// Set before the UI-thread login so that BaseUiListener can report to this listener.
		loginListener = listener;
		getCurrentActivity().runOnUiThread(new Runnable(){
			public void run() {
				mTencent.login(getCurrentActivity(),"all", new BaseUiListener());
			}
		});

		return super.login(data, listener);
	}

	@Override
	public String logout(JSONObject data, ActionListener listener) {
		mTencent.logout(getCurrentActivity());
		return super.logout(data, listener);
	}

	@Override
	public String purchase(StoreItem item, ActionListener listener) {
		
		// Each pair is prefixed with "&" and the first one is cut off below, giving e.g.
		// openid=a&zoneid=1; HashMap iteration order decides the pair order.
		StringBuilder requestParams = new StringBuilder();

		Map<String, String> requestParamsMap = new HashMap<String, String>();
		requestParamsMap.put("openid", userId);
		requestParamsMap.put("openkey", openKey);
		requestParamsMap.put("pf", pf);
		requestParamsMap.put("pfkey", pfKey);
		requestParamsMap.put("pay_token", userKey);
		requestParamsMap.put("ts", item.getServerTimestamp());
		// Format is id*price*count using the raw price ×10; id 7 at 6.0 gives "7*60.0*1".
		requestParamsMap.put("payitem", item.getID() + "*" + (item.getTotalPrice() *10) + "*" + "1");
		requestParamsMap.put("goodsmeta", item.getName()+"*"+item.getName());
		requestParamsMap.put("zoneid", "1");
		requestParamsMap.put("app_metadata",formatDataCustomInfo(item));

		Iterator<Map.Entry<String, String>> iter = requestParamsMap.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();

			requestParams.append("&");
			requestParams.append(entry.getKey() + "="
					+ entry.getValue());
		}
		request = requestParams.toString().substring(1);
		
		// A new Unipay API is created and bound on every purchase, using the logging-only callback
		// stub below.
		unipayAPI = new UnipayPlugAPI(getCurrentActivity());
		unipayAPI.setCallBack(unipayStubCallBack);
		unipayAPI.bindUnipayService();
		unipayAPI.setEnv("release");
		unipayAPI.setOfferId(appid);
		unipayAPI.setLogEnable(true);
		zoneId = "1";
		remark = formatDataCustomInfo(item);
		
		// Blocking call on the caller's thread; the returned URL is what SaveGoods receives as its
		// token URL.
		String tokenUrl = GameAPI.sendSynRequestToServer(8000, null, request);
		
		// The drawable is encoded as PNG bytes for SaveGoods; PNG is lossless, so the quality
		// argument has no effect.
		Bitmap bmp = BitmapFactory.decodeResource(getCurrentActivity().getResources(), R.drawable.sample_yuanbao);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte []appResData = baos.toByteArray();
		
		// SaveGoods runs on the UI thread; a RemoteException is only printed, and purchase returns
		// null without notifying listener.
		getCurrentActivity().runOnUiThread(new Runnable() {
		@Override
		public void run() {
			try {
				unipayAPI.SaveGoods(userId, userKey, sessionId,
						sessionType, zoneId, pf, pfKey, tokenUrl, appResData,
						remark);
			} catch (RemoteException e) {
				e.printStackTrace();
			}	
		}
	});
		return null;
	}

	@Override
	public void destroy() {

	}
	
	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener){
		
		// optString gives "" for a missing key, so an absent or empty updateUrl returns "" without
		// opening anything.
		String url = data.optString("updateUrl");
		if (url.isEmpty())
			return "";
		Uri uri = Uri.parse(url); 
		Intent it = new Intent(Intent.ACTION_VIEW, uri); 
		getCurrentActivity().startActivity(it);
		
		return "";
	}
	
	/**
	 * Both Unipay callbacks only print a marker line; payment results are not passed on to the
	 * game.
	 */
	IUnipayServiceCallBack.Stub unipayStubCallBack = new IUnipayServiceCallBack.Stub() {

		public void UnipayCallBack(int payState, int providetType,
				int restoreapCount, int unipay_save_game, int unipay_account,
				String unipay_account_type, String unipay_errmsg)
				throws RemoteException {
			System.out.println("----------------UnipayCallBack----------------");
		}

		public void UnipayNeedLogin() throws RemoteException {
			System.out.println("----------------UnipayNeedLogin----------------");
		}
	};
}
