/*
 * Connects the game's platform layer to the KunLun SDK and to several ad and analytics trackers,
 * configured from app metadata. setup loads metadata into fields, starts AppsFlyer, Chartboost,
 * Millennial Media, AdWords and Partytrack reporting, initializes KunLun, and then reports
 * readiness to the init listener. Login, purchase and logout requests come from the game layer and
 * run on the UI thread. Their outcomes return later through the stored listeners via
 * GameAPI.outputResponse. Most steps also fire AppsFlyer and Partytrack events, and the lifecycle
 * hooks forward start, stop and resume to Chartboost and the Facebook event logger.
 */
package com.cyverex.androidkunlun;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.facebook.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.kunlun.platform.android.Kunlun;
import com.kunlun.platform.android.KunlunEntity;
import com.kunlun.platform.android.KunlunToastUtil;
import com.kunlun.platform.android.KunlunUtil;
import com.cyverex.androidzhongshouyouru.MMSDK;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;

import it.partytrack.sdk.Track;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidKunLunService extends PlatformService{
	
	/**
	 * location, productId and unionId are passed to Kunlun.init; productId is also the prefix of
	 * the server id built in gameLoginCallback.
	 */
	private String location;
	private String productId;
	/**
	 * Set by login and read by the UI-thread runnable and by destroy: "1" runs fblogin, "2" runs
	 * loginKunLunSDK, "3" runs isAutoRegist.
	 */
	private String loginType;
	
	private String unionId;
	
	private String chartboost_appid;
	private String chartboost_signature;
	
	private String appsflyer_devKey;
	
	private String mm_goalid;
	
	private String google_label;
	private String google_value;
	private String conversionId;
	
	private String party_appId;
	private String party_appKey;
	
	private String facebook_appId;
	
	/**
	 * Created in fromChartboost during setup; onGameStart and onGameStop dereference it, so they
	 * depend on setup having run first.
	 */
	private Chartboost chartboost;
	
	
	public String getPlatformPrefix() {
		return "KL_";
	}

	public void setup(Activity _parent, ActionListener listener) {
		parent=_parent;
		initListener=listener;
		
		
		// Must run first, because each from* call and initKunLunSDK read the fields this fills.
		getAppMetaData();
		
		fromAppsFlyer();	
		fromChartboost();
		fromMillennialMedia();
		fromGoogle();
		fromParty();

		initKunLunSDK();
		
		// Sent right after the setup calls return, with status 0 and no data.
		JSONObject initResult=formatCppData(0, null);
		GameAPI.outputResponse(19, initResult, initListener);
	}
	
	public String login(JSONObject data,ActionListener listener)
	{	
		loginListener = listener;
		try {
			// If loginType is absent the exception is only printed, and the field keeps its
			// earlier value, which may be null.
			loginType = data.getString("loginType");
	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		// The runnable reads the loginType field when it executes, not when it is posted.
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				if(loginType!=null){
					//facebook
					if(loginType.equals("1")){
				
						fblogin();	
					}
					
					//login to kunlun SDK.
					if(loginType.equals("2")){
						loginKunLunSDK();
					}
					
					// login to KunLun Trail login
					if(loginType.equals("3")){
						isAutoRegist();
					}
				}
			}
		});
		
		// Returns at once; the real login result reaches loginListener later, from the SDK
		// callbacks.
		return super.login(data,listener);
		
	}

	public String logout(JSONObject data,ActionListener listener){
		Kunlun.logout(getCurrentActivity());
		return super.logout(data,listener);
	}
	
	public String purchase(final StoreItem item, ActionListener listener) {
		purchaseListener = listener;

		// The purchase flow runs on the UI thread, and this method returns the empty string before
		// it starts.
		getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				payKunLunSDK(item);
			}
		});

		return "";
	}
	
	public void destroy()
	{
		// Only types "2" and "3" go through Kunlun.exit, which finishes the activity once exit
		// completes; for "1" or null nothing happens here.
		if(loginType!=null){
			if(loginType.equals("2") || loginType.equals("3")){
				Kunlun.exit(getCurrentActivity(), new Kunlun.OnExitCompleteListener() {
					public void onComplete() {
						getCurrentActivity().finish();
					}
				});
			}
		}
	}
	
	
	
	public void initKunLunSDK(){
		Kunlun.init(parent,location,productId,unionId,"","",false);
	}
	
	/**
	 * Called from gameLoginCallback with productId followed by the padded zone id.
	 */
	public void initServer(String productID ){
		Kunlun.initServer(productID);
		KunlunToastUtil.showMessage(parent, "Init Server：" + productID);
	}

	//
	//KunLun SDK. login/pay
	public void loginKunLunSDK( ){
		
		//track login event for KunLun SKD.
		AppsFlyerLib.sendTrackingWithEvent(getCurrentActivity(), "kl_loginclick_16976", "");
		Track.event(16976);
		
		// retCode 0 is success; -11 and -12 are sent to the game with status 1 and no data; any
		// other code goes to GameAPI.errorHandler with the SDK message.
		Kunlun.doLogin(getCurrentActivity(),new Kunlun.LoginListener() {
			public void onComplete(int retCode, String retMsg, KunlunEntity kunlunEntity) {
				if (retCode == 0) {
					String userid = kunlunEntity.getUserId();
					String uname = kunlunEntity.getUname();								
					String klsso = kunlunEntity.getKLSSO();
					
					boolean isNewUser = kunlunEntity.getIsNewUser();
					if(isNewUser){
						AppsFlyerLib.sendTrackingWithEvent(getCurrentActivity(), "newuser_kl_16974", "");
						Track.event(16974);
						// New accounts also get Kunlun.initAd with the app's package name.
						Kunlun.initAd(getCurrentActivity(),getCurrentActivity().getPackageName());
					}
					
					KunlunToastUtil.showMessage(getCurrentActivity(),
							"Login success：" + uname);
					
					
					// Passes the SSO value, the user id and name, the current millisecond time as
					// text, and the "KL_" prefix; fblogin fills the slot left empty here with the
					// Facebook id.
					JSONObject outputData = formatDataLoginData(klsso, userid, uname, ""+System.currentTimeMillis(), "", "4", 1, getPlatformPrefix(), "", "", "");
					JSONObject resultLogin=formatCppData(0, outputData);
					GameAPI.outputResponse(13, resultLogin, loginListener);
					
					AppsFlyerLib.sendTrackingWithEvent(getCurrentActivity(), "login_kl_16977", "");
					Track.event(16977);
				} else if (retCode == -12
						|| retCode == -11) {					
					JSONObject result = formatCppData(1, null);
					GameAPI.outputResponse(13, result, loginListener);
					
					AppsFlyerLib.sendTrackingWithEvent(getCurrentActivity(), "login_cancled_16984", "");
					Track.event(16984);
				} else {
					KunlunToastUtil.showMessage(getCurrentActivity(), retMsg);
					GameAPI.errorHandler(7, retMsg);
					
					AppsFlyerLib.sendTrackingWithEvent(getCurrentActivity(), "login_error_16978", "");
					Track.event(16978);
				}
			}
		});
	}
	
	public void payKunLunSDK(final StoreItem item){
		
		AppsFlyerLib.sendTrackingWithEvent(getCurrentActivity(), "pay_start_16979", "");
		Track.event(16979);
		
		// Order id built from the item and handed to prepareSingleChannelPurchase.
		String appOrderId = formatDataCustomInfo(item);
		
		// The result listener is registered before the purchase is prepared and launched; both of
		// its branches only send tracking events.
		Kunlun.setPurchaseSuccessListener(new Kunlun.PurchaseListener() {		

			@Override
			public void onComplete(int retCode, String retMsg) {				
				if (retCode == 0) {
					AppsFlyerLib.sendTrackingWithEvent(getCurrentActivity(), "pay_success_10031", "");
					// Track.payment gets the item's total price narrowed to float and a fixed
					// quantity of 1.
					Track.payment(item.getName(), (float)item.getTotalPrice(), item.getCurrency(),1 /*quantity*/);
					AppsFlyerLib.sendTrackingWithEvent(getCurrentActivity(), "buygold:" + item.getID(), "USD:" + getTotalPrice(item));
				} else {
					AppsFlyerLib.sendTrackingWithEvent(getCurrentActivity(), "pay_error_16980", "");
					Track.event(16980);
				}
			}			
		});

		
		Kunlun.prepareSingleChannelPurchase(getCurrentActivity(),appOrderId,
				new Kunlun.PurchaseDialogListener() {					
					@Override
					public void onComplete(int retCode, String retMsg) {
						KunlunUtil.logd("PurchaseDialogListener:", "Purchase process finished.");						
					}
				});
				
		// The Google Play product id comes from metadata keyed by the item index, via
		// getGooglePlayGoodsId.
		Kunlun.googlePlayPurchaseV3(getCurrentActivity(),getGooglePlayGoodsId(item.itemIndex()));
		
	}
	
	protected void fblogin() {
		
		//track facebook login event.
		AppsFlyerLib.sendTrackingWithEvent(getCurrentActivity(), "fb_loginclick_16981", "");
		Track.event(16981);
		
		Kunlun.facebookAppLogin(getCurrentActivity(),new Kunlun.LoginListener() {
			public void onComplete(int retCode, String retMsg, KunlunEntity kunlunEntity) {
				if (retCode == 0) {
					String userid = kunlunEntity.getUserId();
					String uname = kunlunEntity.getUname();					
					String klsso = kunlunEntity.getKLSSO();
					
					boolean isNewUser = kunlunEntity.getIsNewUser();
					if(isNewUser){
						AppsFlyerLib.sendTrackingWithEvent(getCurrentActivity(), "newuser_fb_16975", "");
						Track.event(16975);
						Kunlun.initAd(getCurrentActivity(),getCurrentActivity().getPackageName());
					}
					
					// A success reaches the game only when uname has the form id@facebook.
					// "12345@facebook" splits into two parts and yields fbId "12345".
					// "a@b@facebook" splits into three, and no response is sent.
					if(uname!=null && !"".equals(uname)){
						if(uname.endsWith("@facebook")){
							if(uname.split("@").length==2){

								String fbId = uname.split("@")[0];					
	
								JSONObject outputData = formatDataLoginData(klsso, userid, uname, ""+System.currentTimeMillis(), "", "4", 1, getPlatformPrefix(), fbId, "", "");
								JSONObject resultLogin=formatCppData(0, outputData);
								GameAPI.outputResponse(13, resultLogin, loginListener);
								
								KunlunToastUtil.showMessage(getCurrentActivity(),
										"Login success：" + uname);
								
								AppsFlyerLib.sendTrackingWithEvent(getCurrentActivity(), "login_fb_16982", "");
								Track.event(16982);
							}
						}
					}
					
				} else {
					KunlunToastUtil.showMessage(getCurrentActivity(), retMsg);
					GameAPI.errorHandler(7, retMsg);
					
					AppsFlyerLib.sendTrackingWithEvent(getCurrentActivity(), "login_error_16983", "");
					Track.event(16983);
				}
			}
		});

		
	}
	
	
	public void autoRegist( ){
		
		//track trail login event for KunLun SKD.
		AppsFlyerLib.sendTrackingWithEvent(getCurrentActivity(), "trail_loginclick_10002", "");
		
		Kunlun.autoRegist(getCurrentActivity(),new Kunlun.RegistListener() {
			public void onComplete(int retCode, String retMsg, KunlunEntity kunlunEntity) {
				if (retCode == 0) {
					
					
					String userid = kunlunEntity.getUserId();
					String uname = kunlunEntity.getUname();								
					String klsso = kunlunEntity.getKLSSO();
					
					boolean isNewUser = kunlunEntity.getIsNewUser();
					if(isNewUser){
						AppsFlyerLib.sendTrackingWithEvent(getCurrentActivity(), "trail_newuser_10012", "");
						Kunlun.initAd(getCurrentActivity(),getCurrentActivity().getPackageName());
					}
					
					// Only names ending in "@mobile" produce a login response; here "0" is passed
					// where the other login paths pass "4".
					if (uname.endsWith("@mobile")) {
						JSONObject outputData = formatDataLoginData(klsso, userid, uname, ""+System.currentTimeMillis(), "", "0", 1, getPlatformPrefix(), "", "", "");
						JSONObject resultLogin=formatCppData(0, outputData);
						GameAPI.outputResponse(13, resultLogin, loginListener);
						
						KunlunToastUtil.showMessage(getCurrentActivity(),
								"Login success：" + uname);
						AppsFlyerLib.sendTrackingWithEvent(getCurrentActivity(), "trail_login_10013", "");
					}					
				} else if (retCode == -12 || retCode == -11) {					
					JSONObject result=formatCppData(1, null);
					GameAPI.outputResponse(13, result, loginListener);
					AppsFlyerLib.sendTrackingWithEvent(getCurrentActivity(), "trail_cancled_16648", "");
				} else {
					KunlunToastUtil.showMessage(getCurrentActivity(), retMsg);   
					
					AppsFlyerLib.sendTrackingWithEvent(getCurrentActivity(), "trail_error_99998", "");
				}
			}
		});
	}
	
	/**
	 * Counts isAutoRegist calls for the life of this service; only isAutoRegist changes it.
	 */
	private int autoRegistCount = 0;
	
	// first call registers a trial account, later calls use the normal KunLun login
	public void isAutoRegist(){
		// Only the first call (count 0) takes the trial path; later calls go to loginKunLunSDK.
		if(autoRegistCount == 0){
			autoRegist();
		}else{
		 loginKunLunSDK();
		}
		autoRegistCount++;
	}
	
	public void fromAppsFlyer() {
		AppsFlyerLib.setAppsFlyerKey(appsflyer_devKey);
		// This currency matches the "USD:" value sent with buygold events in payKunLunSDK.
		AppsFlyerLib.setCurrencyCode("USD");
		AppsFlyerLib.sendTracking(parent);
	}
	
	
	public void fromChartboost(){
		chartboost = Chartboost.sharedChartboost();
		chartboost.onCreate(parent, chartboost_appid, chartboost_signature, null);
		// An interstitial is requested at setup and again on each onGameStart.
		chartboost.showInterstitial();
	}
	
	public void fromMillennialMedia(){
		MMSDK.trackConversion(parent,mm_goalid);
	}
	
	public void fromGoogle(){
		AdWordsConversionReporter.reportWithConversionId(parent, conversionId,google_label, google_value, true);
	}
	
	public void fromParty(){
		// party_appId must be numeric metadata; otherwise Integer.parseInt throws
		// NumberFormatException, including on null.
		int int_party_id = Integer.parseInt(party_appId);
		Track.start(parent, int_party_id, party_appKey);
	}
	
	// life cycle methods.
	public String onGameStart()
	{		
		chartboost.onStart(getCurrentActivity());
		chartboost.showInterstitial();
		
		return super.onGameStart();
	}
	
	public String onGameStop() {

		chartboost.onStop(getCurrentActivity());
		
		return super.onGameStop();
	}	
	
	public String onGameResume()
	{
		// facebook resume.
		
		AppEventsLogger.activateApp(getCurrentActivity(), facebook_appId);
		
		return super.onGameResume();	
	}
	
	public String onGamePause()
	{
		return super.onGamePause();
	}	
	
	//
	//get app metadata config,put the value into entity.
	public void getAppMetaData(){
		// The third argument names the metadata value type; each value is still stored as a
		// String.
		location = RayMetaUtil.getMetaValue(parent,"KUNLUNOPENSDK_LOCATION","string");
		productId = RayMetaUtil.getMetaValue(parent,"KUNLUNOPENSDK_PRODUCTID","int");
		appsflyer_devKey = RayMetaUtil.getMetaValue(parent,"appsflyer_devKey","string");
		
		chartboost_appid = RayMetaUtil.getMetaValue(parent,"chartboost_appid","string");
		chartboost_signature = RayMetaUtil.getMetaValue(parent,"chartboost_appsignature","string");
		
		mm_goalid = RayMetaUtil.getMetaValue(parent,"mm_goalid","int");
		
		// conversionId is read from the key "conversationId".
		conversionId = RayMetaUtil.getMetaValue(parent,"conversationId","int");
		google_label = RayMetaUtil.getMetaValue(parent,"google_label","string");
		google_value = RayMetaUtil.getMetaValue(parent,"googleValue_Id","string");
		
		party_appId = RayMetaUtil.getMetaValue(parent,"party_appId","int");
		party_appKey = RayMetaUtil.getMetaValue(parent,"party_appKey","string");
		
		facebook_appId = RayMetaUtil.getMetaValue(parent,"com.facebook.sdk.ApplicationId","string");
		
		unionId = RayMetaUtil.getMetaValue(parent,"kunlun_unionId","int");
		
	}
	
	public String gameLoginCallback(JSONObject data) {
			
			try {
				// A missing backday only skips this event; the exception is printed and the method
				// carries on.
				String backday = data.getString("backday");
				
				AppsFlyerLib.sendTrackingWithEvent(getCurrentActivity(), "user_back_day"+backday, "");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

			AppsFlyerLib.sendTrackingWithEvent(getCurrentActivity(), "game_login_10014", "");
			
			// pad the zone id to three digits
			String zoneid = data.optString("zoneid");
			if(zoneid!=null && !"".equals(zoneid)){
				// Pads to three digits. "7" becomes "007" here, and the length-2 check then skips
				// it. "42" becomes "042", and longer ids pass unchanged.
				if(zoneid.length()==1){
					zoneid = "00" + zoneid;
				}
				
				if(zoneid.length()==2){
					zoneid = "0" + zoneid;
				}
			}
			
			// With productId "100" and zone "7" the server id is "100007".
			initServer(productId+zoneid);
			
			return "";
	}
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		 String updateUrl = data.optString("updateUrl");
		 String channelid = getChannelID();
		 // With no channel, the store page for this package is opened and updateUrl is ignored.
		 if(channelid.equals("")){
			 String packageName = parent.getPackageName();
			 updateUrl = "market://details?id="+packageName;
		 }else{
			 // Channel builds need an updateUrl; without one, nothing is opened.
			 if(updateUrl.equals("")){
				 return "";
			 }
			 // Base "B" and channel "12" give "B.12.apk?t=" followed by the current millis, so
			 // each request URL differs.
			 updateUrl = updateUrl + "." + channelid + ".apk" + "?t=" + System.currentTimeMillis();
		 }
		 Uri uri = Uri.parse(updateUrl);  
         Intent intent = new Intent(Intent.ACTION_VIEW, uri);
         getCurrentActivity().startActivity(intent);
         return "";
	}
	
	public String getChannelID(){
		String channelid = RayMetaUtil.getMetaValue(getCurrentActivity(), "RAY_CHANNEL", "int");
		// Null metadata becomes "", which forceUpdateApp treats as having no channel.
		if(channelid == null){
			channelid = "";
		}
		return channelid;
	}
	
	public String getGooglePlayGoodsId(String itemIndex) {

		String goodsId = "";
		// Indexes "1" to "6" map to metadata keys itemIndex1 to itemIndex6; any other index,
		// including null, leaves the result "".
		if ("1".equals(itemIndex)) {
			goodsId = RayMetaUtil.getMetaValue(parent, "itemIndex1","string");
		}
		if ("2".equals(itemIndex)) {
			goodsId = RayMetaUtil.getMetaValue(parent, "itemIndex2","string");
		}
		if ("3".equals(itemIndex)) {
			goodsId = RayMetaUtil.getMetaValue(parent, "itemIndex3","string");
		}
		if ("4".equals(itemIndex)) {
			goodsId = RayMetaUtil.getMetaValue(parent, "itemIndex4","string");
		}
		if ("5".equals(itemIndex)) {
			goodsId = RayMetaUtil.getMetaValue(parent, "itemIndex5","string");
		}
		if ("6".equals(itemIndex)) {
			goodsId = RayMetaUtil.getMetaValue(parent, "itemIndex6","string");
		}
		return goodsId;
	}
	
	
	 
//appsflyer and party tracking
	public String getRayStatCommon(JSONObject data) {
			
			String statType = data.optString("stattype");
			String keyStr = data.optString("keystr");
			String valueStr = data.optString("valuestr");
			
			// Unknown stattype values are ignored, and the method still returns "".
			if ("appsflyer".equals(statType)) {
				AppsFlyerLib.sendTrackingWithEvent(getCurrentActivity(), keyStr, valueStr);
			}
			
			if ("party".equals(statType)) {
				// Partytrack events need a numeric keystr; a missing or non-numeric one makes
				// Integer.parseInt throw.
				Track.event(Integer.parseInt(keyStr));
			}
			
			return "";
	}
	
	public String getRayUserLvUp(JSONObject data) {

		String userlv = data.optString("userlv");
		// Level 12 is sent as userlevelup_12; a missing userlv sends userlevelup_ with nothing
		// after it.
		AppsFlyerLib.sendTrackingWithEvent(getCurrentActivity(), "userlevelup_" + userlv, "");
		
		return "";
	}
	
	public String getRayNoviceGuideEnd() {
		
	
		AppsFlyerLib.sendTrackingWithEvent(getCurrentActivity(), "end_guide_17231", "");	
		Track.event(17231);
		// The event is tracked first, then the base class handles the rest.
		return super.getRayNoviceGuideEnd();
	}
	
}
