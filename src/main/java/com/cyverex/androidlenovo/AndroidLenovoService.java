/*
 * Bridges the game API to the Lenovo game and payment SDKs. setup reads appId and appKey from the
 * manifest meta-data, initializes payment, registers a logout listener and reports to the init
 * listener. It must run before purchase, since payLenovoSDK signs requests with those values.
 * login hands off to loginLenovoSDK on the UI thread, which reports through loginListener and then
 * pre-loads payment data. purchase builds and signs a PayRequest and reports the pay result
 * through purchaseListener.
 */
package com.cyverex.androidlenovo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.lenovo.lsf.open.LenovoGameSdk;
import com.lenovo.mpay.ifmgr.IPayResultCallback;
import com.lenovo.mpay.ifmgr.SDKApi;
import com.lenovo.mpay.tools.PayRequest;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONObject;

public class AndroidLenovoService extends PlatformService {

	private String appId;
	/**
	 * Signs the outgoing pay request and verifies the signature that comes back with a successful
	 * payment.
	 */
	private String appKey;
	
	@Override
	public String getPlatformPrefix() {
		return "AL_";
	}


	@Override
	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		initListener=listener;

		
		ApplicationInfo ai = null;
		try {
			ai = parent.getPackageManager().getApplicationInfo(parent.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		String stringAppId = ai.metaData.getString("appId");
		// Only the characters after the first are kept as appId, and SDKApi.init, prePayLenovoSDK
		// and the pay request all use that trimmed value.
		appId = stringAppId.substring(1);
		appKey = ai.metaData.getString("appKey");
	
	
		 SDKApi.init(parent,1,appId );//初始化		
	
		// Whenever the SDK finishes a logout, it fetches the session again through getStData.
		// Whatever ret says, it then sends status 1 on response 13, the code login results use, to
		// the init listener.
		LenovoGameSdk.setLogoutFinishListener(new LenovoGameSdk.OnLogoutFinishListener() {
			@Override
			public void onLogoutFinish() {
				
				/* 网游登出 */
				
					LenovoGameSdk.getStData(getCurrentActivity(), new LenovoGameSdk.OnAuthenListener() {
							@Override
							public void onFinished(boolean ret, String data){
							  
								JSONObject cancelLogin = formatCppData(1, null);
								GameAPI.outputResponse(13, cancelLogin, initListener);
					     }
							
					   }, true);

				
			}
			
		});
		

		// Reports with a null payload right after registration, without waiting on any SDK
		// callback.
		GameAPI.outputResponse(19, null, initListener);

		

	}





	@Override
	public String login(JSONObject data, ActionListener listener) 
	{
		loginListener = listener;
	
		 loginLenovoSDK();
			
		return "";
	}

	
	
	@Override
	public String purchase(StoreItem item, ActionListener listener)
	{
		purchaseListener = listener;
		payLenovoSDK(item);
		return "";
	}
	
	
	@Override
	public String logout(JSONObject data, ActionListener listener) {
		
		/* 弹窗注销 */
		
		LenovoGameSdk.getStData(getCurrentActivity(), new LenovoGameSdk.OnAuthenListener() {
			@Override
			public void onFinished(boolean ret, String data){
			  
				JSONObject cancelLogin = formatCppData(1, null);
				GameAPI.outputResponse(13, cancelLogin, loginListener);
	     }
			
	   }, true);
			
		
		return "";
	}
	


	public void loginLenovoSDK() {
	
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    Bundle loginOption = new Bundle();
			    loginOption.putBoolean("isShowWelcome", true);
			    
			    // On success the SDK's data string becomes the first login field, with the current
			    // time in milliseconds as the timestamp. A failure whose data is anything other
			    // than the literal "cancel" sends no reply.
			    LenovoGameSdk.quickLogin(getCurrentActivity(), new LenovoGameSdk.OnAuthenListener()  {
			      @Override
			      public void onFinished(boolean ret, String data) {
			        if (ret) {
	
					JSONObject outputData = formatDataLoginData(data,"","",String.valueOf(System.currentTimeMillis()),"","4",1,getPlatformPrefix(),"","","");
					JSONObject resultlogin= formatCppData(0, outputData);
			    GameAPI.outputResponse(13, resultlogin,loginListener);
			          
			         // Payment data is pre-loaded only after a successful login.
			         prePayLenovoSDK();
			        } else if (data.equals("cancel")) {
		                //取消登录
	
	              		JSONObject cancelLogin= formatCppData(1, null);
	              		GameAPI.outputResponse(13, cancelLogin,loginListener);		      
	              	}
			      }
			    }, loginOption);
			  }					
		});
  
	}
	

	
	public void payLenovoSDK(StoreItem item) {

		/*时间 作为 商户订单号  */
		
		PayRequest payRequest = new PayRequest();
		// The current time in milliseconds serves as the merchant order number.
		String ret = String.valueOf(System.currentTimeMillis());
		payRequest.addParam("notifyurl", item.getPayUrl());
		payRequest.addParam("appid", appId);	
	
		payRequest.addParam("waresid", item.itemIndex());
		payRequest.addParam("exorderno", ret);
		// The price is sent in hundredths and rounded, so a total of 12.5 becomes 1250.
		payRequest.addParam("price",(int)Math.round(getTotalPrice(item)*100));
		String params= formatDataCustomInfo(item);
		payRequest.addParam("cpprivateinfo", params);
		 // Every parameter above must be added before this line, because the signed string is
		 // built from them with appKey.
		 String pStrNew = payRequest.genSignedUrlParamString(appKey);
	 
		 SDKApi.startPay(getCurrentActivity(), pStrNew, new IPayResultCallback()  {		 
		    @Override
		    public void onPayResult(int result_code, String signValue, String resultInfo) {
		      switch (result_code) {
		      // Only code 1001 counts as paid, and then only if signValue verifies against appKey.
		      // Any other code reports status 1.
		      case 1001:
		    	  // 校验支付结果签名
		    	  GameAPI.outputResponse(11, formatCppData(PayRequest.isLegalSign(signValue,appKey) ? 0 : 1, null), purchaseListener);
		        break;
		      default:
		    	  GameAPI.outputResponse(11, formatCppData(1, null), purchaseListener);
		        break;
		      }
		    }
		  });
		  
	}
	

	
	 private void prePayLenovoSDK() {
	      SDKApi.preGettingData(getCurrentActivity(), appId);   //前期初始化支付所需数据
	 }   
	    @Override
	  	public void destroy() {}


		@Override
		public String forceUpdateApp(JSONObject data, ActionListener listener) {
			// optString returns an empty string for an absent key, so a missing or empty updateUrl
			// returns without opening anything.
			String updateUrl = data.optString("updateUrl");
			if (updateUrl.isEmpty())
				return "";
			
			Uri uri = Uri.parse(updateUrl); 
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);

			getCurrentActivity().startActivity(intent);
			return "";
		}

    
}
