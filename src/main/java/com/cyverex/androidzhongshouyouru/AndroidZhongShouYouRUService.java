/*
 * Connects the game's PlatformService calls to an account-and-payment SDK (SDKManager), VK social
 * requests, and the AppsFlyer, Chartboost, InMobi and GoCPA trackers. setup loads manifest
 * metadata and game config into fields, starts the trackers, sets SDKManager's static settings,
 * creates its instance, and then reports init to the game. Login and purchase requests are moved
 * onto the UI thread and return at once. SDK and VK callbacks later turn their results into JSON
 * that GameAPI sends back under numeric response ids. A purchase either opens a signed web payment
 * page in the app or runs the SDK pay flow, and a successful SDK payment fires purchase events on
 * the trackers.
 */
package com.cyverex.androidzhongshouyouru;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.facebook.AppEventsLogger;
import com.inmobi.analytics.InMobiAnalytics;
import com.inmobi.commons.InMobi;
import com.cyverex.androiduc.APNUtil;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.zz.sdk2.SDKConfig;
import com.zz.sdk2.SDKManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidZhongShouYouRUService extends PlatformService {
	/**
	 * Null until fromChartboost runs inside setup, so every lifecycle hook checks it before use.
	 */
	private Chartboost chartboost;
	/**
	 * Null until setSDKConfig runs at the end of a networked setup. loginSDK and getPayView
	 * dereference it, and onActivityResult reads null as meaning setup has not finished yet.
	 */
	private SDKManager mSDKManager;
	/**
	 * Filled by getAppMetaData with two copies of the same configured server URL.
	 */
	private String[] svrurl;
	private String app_project_id;
	private String app_product_id;
	private String app_server_id;
	private String mm_goalid;
	private String appsflyer_devkey;
	private String chartboost_appid;
	private String chartboost_signature;
	private String inmobi_id;
	private String sdkuserid;
	private String facebook_appid;
	private String facebook_homepage;
	private String googleplay_key;
	private String gocpa_advid;
	private String gocpa_appid;
	/**
	 * Set from "nickname" in updateUserInfo. It becomes v1 in the web payment URL and the first
	 * account argument of startPay, so it is null if no user info has arrived.
	 */
	private String loginName;
	private String app_key;
	private String vk_appid;
	private String vk_userid;
	private static int _callbackHandler = -1;
	/**
	 * Shared by getFriend and getMyInfo and read inside their asynchronous callbacks, so a later
	 * call replaces the fallback picture that an earlier pending request will use.
	 */
	private String vkParms_defaultpic;
	@Override
	public String getPlatformPrefix(){
		// Passed into the login data that loginSDK builds, so the game receives it with every
		// successful login.
		return "ZZRU_";
	}
	
	@Override
	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		initListener = listener;
		if (checkNetwork()) {
			getAppMetaData();
			fromAppsFlyer();
			fromChartboost();
			fromMillennialMedia();
			fromInMobi();
			fromGoCPA();
			initZSYSDK();
			setSDKConfig();
			// The order matters. Metadata is loaded first because every tracker and SDK call below
			// reads those fields, and initZSYSDK's static settings come before setSDKConfig
			// creates the SDK instance. Without a network, none of this runs and initListener gets
			// no response until setup runs again on the way back from the network settings.
			JSONObject initResult = formatCppData(0, null);

			GameAPI.outputResponse(19, initResult, initListener);
		}
	}
	/**
	 * Needs getAppMetaData to have run first, because every setter reads the fields it fills.
	 */
	private void initZSYSDK() {
		
		//zsysdk init
		SDKManager.setServer(svrurl);
		SDKManager.setProjectId(app_project_id);
		SDKManager.setProductId(app_product_id);
		SDKManager.setServerId(app_server_id);
		SDKManager.setAppKey(app_key);
		SDKManager.setFacebookAppId(facebook_appid);
		SDKManager.setVKAppId(vk_appid);
		// The anonymous class reads the googleplay_key field each time getAppKey is called and
		// always reports itself valid.
		googlePlayConf = new SDKManager.IPayConfGooglePlay() {
			@Override
			public boolean isValid() {
				return true;
			}
			@Override
			public String getAppKey() {
				return googleplay_key;
			}
		};
		SDKManager.setPayConfigGooglePlay(googlePlayConf);
	}
	
	
	@Override
	public String login(JSONObject data, ActionListener listener) {
		// The real result comes later from loginSDK's callback as response 13. This method only
		// returns what the base implementation gives.
		getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loginSDK();
			}
		});
		return super.login(data, listener);
	}
	
	@Override
	public String purchase(final StoreItem item, ActionListener listener) {
		System.out.println("---------gameID = " + item.getGameID());

		// "1" picks the signed web payment page. Any other value opens the SDK pay view. Both
		// paths run on the UI thread, and purchase returns "" before either one finishes.
		if(item.getThirdPay().equals("1")){
			getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					thirdPay(item);
				}
			});
		}else{
			getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getPayView(item);
					}
				});

			}

		return "";
	}
	
	private void thirdPay(StoreItem item) {
		System.out.println("---------------goldnum = " + item.getGoldNum());
		// Each parameter below is added with a leading "&", so the query string is expected to
		// begin inside this configured base URL.
		final String baseurl = GameAPI.getConfigData("xsollapayurl");
		System.out.println("--------"+baseurl+"---------");
		String project = RayMetaUtil.getMetaValue(getCurrentActivity(), "xsolla_appid", "int");
		String v1 = loginName;
		String theme = "100";
		String out = item.getGoldNum();
		String foreignInvoice = formatDataCustomInfo(item);
		String hidden = "v1,out,project,foreignInvoice";
		String signparams = "project,v1,theme,out,signparams,foreignInvoice";
		// Pairs are joined in alphabetical key order with no separators. For example, out=50,
		// theme=100 and v1=Ann give
		// "...out=50project=...signparams=project,v1,theme,out,signparams,foreignInvoicetheme=100v1=Ann".
		String unsign = "foreignInvoice="+ foreignInvoice + "out="+ out +
				"project="+ project +"signparams="+ signparams +"theme="+ theme + "v1=" + v1;
		System.out.println("+++++++++unsign="+unsign+"++++++++++");
		// The string to sign goes to the game with two options, and game API 7001 returns the
		// signature. If a put fails, the object is sent only partly filled.
		JSONObject signType = null;
		try {
			signType = new JSONObject();
			signType.putOpt("orgstr", unsign);
			signType.putOpt("position", "end");
			signType.putOpt("keytype", "zsyru_xsolla");
			} catch (JSONException e) {
			e.printStackTrace();
		}

		// the game side signs the parameter string
		String sign = GameAPI.callApiWithRetToGame(7001, signType);

		 // Only v1 and foreignInvoice are URI-encoded. The signature was computed over the raw,
		 // unencoded values.
		 StringBuffer sb = new StringBuffer();
	    sb.append(baseurl)
	      .append("&" + "project="+project)
	      .append("&" + "v1=" + Uri.encode(v1))
	      .append("&" + "foreignInvoice=" + Uri.encode(foreignInvoice))
	      .append("&" + "theme=" + theme)
	      .append("&" + "out=" + out)
	      .append("&" + "hidden=" + hidden)
	      .append("&" + "signparams=" + signparams)
	      .append("&" + "sign=" + sign);
	    System.out.println("======"+sb.toString()+"======");
	    JSONObject urldata = null;
	    try {
	    urldata = new JSONObject();
	    urldata.put("url", sb.toString());
	    urldata.put("showclose", "1");
	    } catch (JSONException e) {
	    e.printStackTrace();
	    }
	    // The page opens inside the app with a close button, and checkPayListener, a field of the
	    // base class, receives the result.
	    super.openUrlInApp(urldata,checkPayListener);
	}

	/** Called when the game is started. */
	@Override
	public String onGameStart(){
		// chartboost is set only in setup when the network is available, and is skipped until
		// then. This shows an interstitial on every start.
		if (chartboost != null) {
			chartboost.onStart(getCurrentActivity());
			chartboost.startSession(); 
			chartboost.showInterstitial();
		}
		return super.onGameStart();
	}
	
	/** Called when the game is resumed. */
	@Override
	public String onGameResume(){
		// These are static calls, so they run on every resume without a null check, even before
		// setup has completed.
		AppEventsLogger.activateApp(getCurrentActivity());
		VKUIHelper.onResume(parent);
		return super.onGameResume();
	}
	
	/** Called when the game is stopped. */
	@Override
	public String onGameStop(){
		if (chartboost != null) {
			chartboost.onStop(getCurrentActivity());
		}
		return super.onGameStop();
	}
	
	/** Called when the game is paused. */
	@Override
	public String onGamePause(){
		return super.onGamePause();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		VKUIHelper.onActivityResult(getCurrentActivity(), requestCode, resultCode, data);
		// Back from the network settings that checkNetwork offered: setup is tried again.
		if (requestCode == 0 && mSDKManager == null) {
			setup(parent, initListener);
		}
	}
	
	@Override
	public String logout(JSONObject data, ActionListener listener) {
		return super.logout(data, listener);
	}
	
	@Override
	public String onExit(JSONObject data, ActionListener listener) {
		return super.onExit(data, listener);
	}
	
	@Override
	public void destroy(){
		if (chartboost != null) {
			chartboost.onDestroy(getCurrentActivity());
		}
		VKUIHelper.onDestroy(getCurrentActivity());
	}
	
	private SDKManager.IPayConfGooglePlay googlePlayConf;
	
	
	/**
	 * Reports a single conversion for the goal id read from metadata.
	 */
	public  void fromMillennialMedia(){  
		MMSDK.trackConversion(parent, mm_goalid);
	}
	
	public void fromAppsFlyer(){
		AppsFlyerLib.setAppsFlyerKey(appsflyer_devkey);
		// The currency is fixed to RUB, which matches the currency that getPayView reports with
		// each purchase.
		AppsFlyerLib.setCurrencyCode("RUB");
		AppsFlyerLib.sendTracking(parent);
	}
	
	public void fromChartboost(){
		// Uses the shared instance, initialised with the parent activity and the metadata
		// credentials, and with no delegate.
		chartboost = Chartboost.sharedChartboost();
		chartboost.onCreate(parent, chartboost_appid, chartboost_signature, null);
	}
	
	public void fromInMobi(){
		InMobi.initialize(parent, inmobi_id);
	}
	
	/**
	 * Reports the device once each time setup succeeds, with referral turned off.
	 */
	public  void fromGoCPA(){  
		GocpaUtil.setAppId(gocpa_appid);    //Application ID
        GocpaUtil.setAdvertiserId(gocpa_advid);
		GocpaUtil.setReferral(false);
		GocpaTracker tracker = GocpaTracker.getInstance(parent);
		tracker.reportDevice();
	}
	
	public void loginSDK(){
		mSDKManager.startLogin(new SDKManager.IBaseListener() {
			@Override
			public void onResult(Intent result) {
				// A missing state extra defaults to Integer.MIN_VALUE, which falls through to the
				// final failure branch.
				int state = result.getIntExtra("state", Integer.MIN_VALUE);
				String code = result.getStringExtra("code");
				String fbid = result.getStringExtra("fbId");
				// Replaced on every login result, failures included, and set to null when the
				// extra is absent.
				vk_userid = result.getStringExtra("vkId");
				System.out.println("================FBID=" + fbid + "================");
				System.out.println("================VKID=" + vk_userid + "================");
				// Success needs state 0 and a non-null code. The code, the current time in
				// milliseconds as a string, the platform prefix and the VK id go into the login
				// data with status 0.
				if (state == 0 && code != null) {
					JSONObject outputData = formatDataLoginData(code, "", "", String.valueOf(System.currentTimeMillis()), "", "4", 1, getPlatformPrefix(), vk_userid, "", "");
					JSONObject resultlogin = formatCppData(0, outputData);

					GameAPI.outputResponse(13, resultlogin, loginListener);
				    
				}else if(-1 == state){     //cancel
					JSONObject loginCancel = formatCppData(1, null);
					GameAPI.outputResponse(13, loginCancel, loginListener);
				}else{
					JSONObject loginCancel = formatCppData(1, null);
					GameAPI.outputResponse(13, loginCancel, loginListener);
				}
			}
		}, false, true);
	}
	

	@Override
	public String gameLoginCallback(JSONObject data) {
 		// optString gives "" when backday is absent, so the event name is then just
 		// "user_back_day". A backday of "3" gives "user_back_day3".
 		String backdaystr = data.optString("backday");
		System.out.println("-----backdaystr="+backdaystr);		
		AppsFlyerLib.sendTrackingWithEvent(getCurrentActivity(), "user_back_day"+backdaystr,"");
		AppsFlyerLib.sendTrackingWithEvent(getCurrentActivity(), "login", "");
		GocpaTracker tracker = GocpaTracker.getInstance(getCurrentActivity());
		tracker.reportEvent("login");
		return super.gameLoginCallback(data);	
	}
	
                           /*********pay*********/                           
	private void getPayView(final StoreItem item){
		// The custom info travels through the SDK with the order, and the pay code comes from
		// manifest metadata through getPaycodeID.
		String customMsg=formatDataCustomInfo(item);
		String prop = getPaycodeID(item);
		System.out.println("----------loginName = " + loginName + "---------");
		System.out.println("================"+ prop +"=================");
		System.out.println("===================" + item.getUserName() + "==================");
		System.out.println("===================BuyGold:"+item.getID()+"===================");
		System.out.println("===================customMsg:"+customMsg+"===================");
		// No response goes back to the game from this callback. Only a success fires tracker
		// events, while -1 and -2 just print and any other state does nothing.
		mSDKManager.startPay(new SDKManager.IBaseListener() {
			   @Override
			   public void onResult(Intent result) {   
			    int state = result.getIntExtra("state", Integer.MIN_VALUE);
			    System.out.println("------------------state="+state+"---------------------");
			    String cmgeOrder = result.getStringExtra("code");  
			           if (state == 0 && cmgeOrder != null){  
			     //pay success
			     
	    //AppsFlyer purchase tracking
  	 					
		 AppsFlyerLib.sendTrackingWithEvent(getCurrentActivity(), "purchase", getTotalPrice(item)+"");
		 // The item id is also sent as its own event name, so each product can be counted
		 // separately.
		 AppsFlyerLib.sendTrackingWithEvent(getCurrentActivity(), item.getID(), "");
		 //InMobi record purchase transaction
		 Map<String,String> detailMap = new HashMap<String,String>();
		 detailMap.put("eventName","Purchase");
		 detailMap.put("productID",item.getID());
		 // The amount is a text value with a currency prefix. A total price of 99 is recorded as
		 // "RUB99".
		 detailMap.put("money","RUB"+getTotalPrice(item));
		 InMobiAnalytics.tagEvent("BuyGod", detailMap);
		 InMobiAnalytics.reportCustomGoal("BuyGold:"+item.getID());
		 //go CPA
		 GocpaTracker tracker = GocpaTracker.getInstance(getCurrentActivity());
		 // The price is cast to float for GoCPA, together with the RUB currency code.
		 tracker.reportEvent("Purchase", (float)getTotalPrice(item), "RUB");
		 tracker.reportEvent(item.getID());
			           }else if(-1 == state){   //cancel 
			   System.out.println("------------------交易取消---------------------");
			   System.out.println("------------------state="+state+"---------------------");
			           }else if(-2 == state){
			                    //fail
			    System.out.println("------------------交易失败---------------------");
			    System.out.println("------------------state="+state+"---------------------");
			           }
			   }    
			  }, loginName, item.getUserName(), item.getZoneID(), customMsg, prop, true);  
	}
	/*********pay over**********/ 
	
	
	public void getAppMetaData() {
 		// The type argument ("int" or "string") is handed to RayMetaUtil, which does the metadata
 		// lookup.
 		app_project_id = RayMetaUtil.getMetaValue(parent,"app_project_id","int");
 		app_product_id = RayMetaUtil.getMetaValue(parent,"app_product_id","int");
 		app_server_id = RayMetaUtil.getMetaValue(parent,"app_server_id","int");
 		System.out.println("---------------"+app_server_id+"-------------------");
 		String thsvr_url = GameAPI.getConfigData("srvurl");
 		System.out.println("---------------"+thsvr_url+"-------------------");
 		svrurl = new String[]{thsvr_url,thsvr_url};
 		// Drops the first two characters of the stored value. "xx12345" becomes "12345", and a
 		// value shorter than two characters makes substring throw.
 		facebook_appid = RayMetaUtil.getMetaValue(parent,"facebook_appid","string").substring(2);
 		facebook_homepage = GameAPI.getConfigData("facebookpage");
 		vk_appid = RayMetaUtil.getMetaValue(parent,"vk_appid","int");
 		System.out.println("-----------facebook_appid="+facebook_appid+"--------------");
 		System.out.println("-----------facebook_homepage="+facebook_homepage+"-----------");
 		app_key = RayMetaUtil.getMetaValue(parent,"app_key","string");
 		googleplay_key = RayMetaUtil.getMetaValue(parent,"googleplay_key","string");
 		appsflyer_devkey = RayMetaUtil.getMetaValue(parent,"appsflyer_devkey","string");
 		System.out.println("-----------------appsflyer_devkey loaded---------------------");
 		chartboost_appid = RayMetaUtil.getMetaValue(parent,"chartboost_appid","string");
 		chartboost_signature = RayMetaUtil.getMetaValue(parent,"chartboost_appsignature","string");
 		mm_goalid = RayMetaUtil.getMetaValue(parent,"mm_goalid","int");
 		inmobi_id = RayMetaUtil.getMetaValue(parent,"inmobi_id","string");
 		gocpa_advid = RayMetaUtil.getMetaValue(parent,"gocpa_advid","int");
 		gocpa_appid = RayMetaUtil.getMetaValue(parent,"gocpa_appid","string");
 		System.out.println("-----------------gocpa_advid="+gocpa_advid+"---------------------");
 		System.out.println("-----------------gocpa_appid="+gocpa_appid+"---------------------");
	 

	}
	
	@Override
	public void updateUserInfo(JSONObject data){
		// The null fallbacks leave these fields null when the keys are missing, not "".
		sdkuserid = data.optString("pid", null);
		loginName = data.optString("nickname", null);
		System.out.println(loginName);
	}
	
	public String getPaycodeID(StoreItem item){
		// Reads the metadata key "paycode_id" plus the item index and drops its first three
		// characters. For index "2" with value "abc77", the result is "77".
		String index = item.itemIndex();
	 	return RayMetaUtil.getMetaValue(getCurrentActivity(), "paycode_id"+index, "string").substring(3);
	}
	public void setSDKConfig(){
		// Must run after initZSYSDK so the instance is created with the static settings already in
		// place.
		mSDKManager = SDKManager.getInstance(parent);
		SDKConfig config = mSDKManager.getConfig();  
		config.setHomePage(facebook_homepage);
		config.setAutoBackupAccount();
		
	}
	
	@Override
	public String postFeed(JSONObject data, ActionListener listener) {
		// A missing description becomes "", and a missing callbackHandler becomes 0 through
		// optInt.
		String description=data.optString("description");
		final int callbackHandler = data.optInt("callbackHandler");
		// The delayed reply carries this call's own handler, also when a second postFeed comes
		// within the 100 ms delay.
		_callbackHandler = callbackHandler;
		// On completion, the success reply is posted 100 ms later through a Handler created on the
		// thread that delivered onComplete.
		SDKManager.apiVK_postMessage(getCurrentActivity(),new VKRequest.VKRequestListener() {
			@Override
			public void onComplete(VKResponse response) {
				JSONObject json = response.json;
				try {
					final String postid = json.optString("post_id");
					if (postid!=null) {
						Handler mHandler = new Handler();
						mHandler.postDelayed(new Runnable() {
						    @Override
						    public void run() {
						    	// The reply is hand-built JSON, for example
						    	// {"success":1,"callbackHandler":5} on response id 23.
						    	GameAPI.apiResponse(23,"{\"success\":1,\"callbackHandler\":" + callbackHandler +"}");
						    }
						}, 100);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(VKError error) {
				System.out.println("--------------error--------------");
				// An error is reported at once, with no delay, as success 0 carrying the same
				// handler.
				GameAPI.apiResponse(23,"{\"success\":0,\"callbackHandler\":" + callbackHandler +"}");
				super.onError(error);
			}
		},description);
		return "";
	}
	
	@Override
	public void getFriend(JSONObject parms){
		// defaultIcon is optional. Without it, the built-in default picture is used for any friend
		// whose photo is missing or a GIF.
		vkParms_defaultpic = parms.has("defaultIcon")?parms.optString("defaultIcon"):"";
		System.out.println("---------vkParms_defaultpic = "+vkParms_defaultpic);
		if(vkParms_defaultpic == null){
			vkParms_defaultpic = "";
		}
		SDKManager.apiVK_getFriends(getCurrentActivity(),new VKRequest.VKRequestListener() {
			@Override
			public void onComplete(VKResponse response) {
				try {
					JSONObject jsonMyFriends = response.json.optJSONObject("response");
					if(jsonMyFriends != null){
						JSONArray friends = jsonMyFriends.optJSONArray("items");
						String ret = "";
						for (int i = 0;i < friends.length();i++) {
							JSONObject item = friends.optJSONObject(i);
							String picurl = item.optString("photo_50");
							if(picurl==null||picurl.equals("")||picurl.endsWith(".gif")||picurl.endsWith(".GIF")||picurl.indexOf(".gif?")>0||picurl.indexOf(".GIF?")>0){
								if(vkParms_defaultpic.equals("")){
									picurl = "http://fbcdn-profile-a.akamaihd.net/hprofile-ak-frc1/t1.0-1/c178.0.604.604/s50x50/252231_1002029915278_1941483569_n.jpg"; //default picurl
								}else{
									picurl = vkParms_defaultpic;
								}
							}else{
								picurl = picurl.replace("https://", "http://");
							}
							String friendname=item.optString("first_name")+" "+item.optString("last_name");
							ret += (ret == "" ? "" : ",")+ "{\"name\":"+JSONObject.quote(friendname)+",\"id\":"+ JSONObject.quote(item.optString("id")) +",\"picture\":"+JSONObject.quote(picurl) +"}";
						}
						ret = "[" +ret +"]";
						// Sent on id 26 only when a "response" object exists. onError only prints,
						// so on failure the game gets no reply.
						GameAPI.outputResponse(26, ret);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(VKError error) {
				System.out.println("----------------error--------------");
			}
		},"photo_50");
	}
	
	
	@Override
	public void getMyInfo(JSONObject parms){
		vkParms_defaultpic = parms.has("defaultIcon")?parms.optString("defaultIcon"):"";
		System.out.println("---------vkParms_defaultpic = "+vkParms_defaultpic);
		if(vkParms_defaultpic == null){
			vkParms_defaultpic = "";
		}
		SDKManager.apiVK_getUserInfo(getCurrentActivity(),new VKRequest.VKRequestListener() {
			@Override
			public void onComplete(VKResponse response) {
				try {
					// Uses only the first element of the response array, with the same picture
					// rules as getFriend, and replies on id 29.
					JSONArray jsonResultArr = response.json.optJSONArray("response");
					if(jsonResultArr != null){
						JSONObject jsonMyinfo = jsonResultArr.getJSONObject(0);
						String picurl = jsonMyinfo.optString("photo_50");
						if(picurl==null||picurl.equals("")||picurl.endsWith(".gif")||picurl.endsWith(".GIF")||picurl.indexOf(".gif?")>0||picurl.indexOf(".GIF?")>0){
							if(vkParms_defaultpic.equals("")){
								picurl = "http://fbcdn-profile-a.akamaihd.net/hprofile-ak-frc1/t1.0-1/c178.0.604.604/s50x50/252231_1002029915278_1941483569_n.jpg"; //default picurl
							}else{
								picurl = vkParms_defaultpic;
							}
						}else{
							picurl = picurl.replace("https://", "http://");
						}
						String ownername=jsonMyinfo.optString("first_name")+" "+jsonMyinfo.optString("last_name");
						String ret = "{\"name\":"+JSONObject.quote(ownername)+",\"id\":"+ JSONObject.quote(jsonMyinfo.optString("id")) +",\"picture\":"+JSONObject.quote(picurl) +"}";
						GameAPI.outputResponse(29, ret);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onError(VKError error) {
				System.out.println("----------------error--------------");
			}
		},"photo_50");
	}
	/**
	 * method to check network is available or not
	 * @return true if the network is available
	 */
	public boolean checkNetwork() {
		boolean result = true;
		// This returns false immediately while the dialog stays open. The Settings button uses
		// request code 0, and its result makes onActivityResult run setup again.
		if (!APNUtil.isNetworkAvailable(getCurrentActivity())) {
			AlertDialog.Builder aBuilder = new AlertDialog.Builder(
					getCurrentActivity());
			aBuilder.setMessage("网络未连接，请设置网络");
			aBuilder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					getCurrentActivity().startActivityForResult(intent, 0);
				}
			});
			aBuilder.setNegativeButton("退出",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The negative button ends the whole process right away.
							System.exit(0);
						}
					});
			aBuilder.show();
			result = false;
		}  
		return result;
	}
	
	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		String updateUrl = data.optString("updateUrl");
		
		if(updateUrl.equals("")){
			String packageName = parent.getPackageName();
			updateUrl = "market://details?id="+packageName;
		}
		
		Uri uri = Uri.parse(updateUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// If no installed app can handle the URI, startActivity throws ActivityNotFoundException.
		getCurrentActivity().startActivity(intent);
		
		return "";
	}
}
