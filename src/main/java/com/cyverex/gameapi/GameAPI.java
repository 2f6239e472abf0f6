/*
 * Connects a Cocos2d-x game's native code to one Android platform service, chosen by names read
 * from an XML asset. setup loads that config, then picks or accepts a PlatformService, calls its
 * setup and hands it to PaymentManager. After that, apiCall routes numeric action codes from the
 * game to the service, to FBHelper or VKHelper, or to local helpers, and returns a string result.
 * Later results go back through outputResponse, which either calls an ActionListener or queues the
 * native apiResponseToGame on the GL thread. Every method shares the static config, parent and
 * platformAPI fields, so setup must run before anything that reads them.
 */
package com.cyverex.gameapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.provider.Settings;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.android3kwan.Android3kWanService;
import com.cyverex.android91.Android91Service;
import com.cyverex.androidanzhi.AndroidAnzhiService;
import com.cyverex.androidappchina.AndroidAppchinaService;
import com.cyverex.androidbaidunyun.AndroidBaiduyunService;
import com.cyverex.androiddownjoy.AndroidDownjoyService;
import com.cyverex.androidkunlun.AndroidKunLunService;
import com.cyverex.androidlenovo.AndroidLenovoService;
import com.cyverex.androidlongzhong.AndroidLongzhongService;
import com.cyverex.androidmi.AndroidXiaoMiService;
import com.cyverex.androidmumayi.AndroidMumayiService;
import com.cyverex.androidmuzhiwan.AndroidMuzhiwanService;
import com.cyverex.androidoppo.AndroidOppoService;
import com.cyverex.androidsevenga.AndroidSevengaService;
import com.cyverex.androidsougou.AndroidSougouService;
import com.cyverex.androidtencent.AndroidTencentService;
import com.cyverex.androiduc.AndroidUCService;
import com.cyverex.androiduucun.AndroidUucunService;
import com.cyverex.androidvk.VKHelper;
import com.cyverex.androidwandoujia.AndroidWDJService;
import com.cyverex.androidzhongshouyoucn.AndroidZhongShouYouCNService;
import com.cyverex.androidzhongshouyouru.AndroidZhongShouYouRUService;
import com.cyverex.efun.EfunTWService;
import com.cyverex.facebook.FBHelper;
import com.cyverex.feiliu.FeiliuService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;
import com.cyverex.googleplay.GoogleService;
import com.cyverex.kakao.KakaoService;
import com.cyverex.memoriki.MemorikiService;
import com.cyverex.ndcom.NDComService;
import com.cyverex.qihoo.QiHooService;
import com.cyverex.test.TestService;
import com.cyverex.yidong.YiDongService;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GameAPI {
	/**
	 * Gate read by onExit: while it is false, exit requests return "" and do nothing. Action 9006
	 * sets it to true, and nothing in this class sets it to false.
	 */
	public static boolean checkIfCanClickRet = true;
	public static PlatformService platformAPI;
	public static boolean tuType = false;
	/**
	 * Activity given to setup. It supplies the assets, the content resolver and the metadata
	 * lookups, and action 9999 finishes it.
	 */
	private static Activity parent;
	/**
	 * Parsed XML from initConfig. It stays null if no asset could be opened or parsed, and then
	 * getConfigData returns "" for every tag.
	 */
	private static Document config;
	
	/**
	 * apiResponse calls this only through queueEvent on the GL view, never directly.
	 */
	public static native void apiResponseToGame(int actionType, String dataJSON);
	/**
	 * Called synchronously by sendSynRequestToServer, which returns whatever native code answers.
	 */
	public static native String apiSendRequestToGame(int actionType, String url, String dataJSON);
	public static native String callApiWithRetToGame(int actionType, String dataJSON);
	
	/**
	 * Carries one action code and its JSON text onto the Cocos2d-x GL thread. run catches any
	 * Error from the native call and prints its message, so a failing callback does not propagate
	 * out of the queued event.
	 */
	public static class RRunnable implements Runnable{
		public int _actionType = -1;
		public String _dataJSON = "";
		
		public RRunnable(int actionType,String dataJSON){
			_actionType = actionType;
			_dataJSON = dataJSON;
		}
		
		@Override
		public void run() {
			try {
				GameAPI.apiResponseToGame(_actionType, _dataJSON);
			} catch (Error e) {
				System.out.println("~~~~~~~~~~~~~~"+e.getMessage());
			}
		}
	}
	
	/**
	 * Returns at once. The native callback runs later on the GL thread, in the order events were
	 * queued.
	 */
	public static void apiResponse(int actionType, String dataJSON){
		RRunnable r = new RRunnable(actionType,dataJSON);
		Cocos2dxGLSurfaceView.getInstance().queueEvent(r);
	}
	
	/**
	 * The service is chosen from the config's sdk_name tag, or from platform when sdk_name is
	 * empty. initConfig must run first because getPlatformService reads config. For an unknown
	 * name, platformAPI stays null, error 1 goes to the game, and PaymentManager is not given a
	 * platform.
	 */
	public static void setup(Activity _parent, ActionListener listener)
	{
		parent = _parent;
		
		initConfig();
		platformAPI = getPlatformService(null);
		if(platformAPI != null)
		{
			platformAPI.setup(_parent, listener);
			PaymentManager.instance().platform = platformAPI;
		}
	}
	
	/**
	 * Same as the other setup but with a service supplied by the caller. The config is still
	 * loaded because apiCall and the capability checks read platform names from it.
	 */
	public static void setup(Activity _parent, PlatformService _platformAPI, ActionListener listener) {
		parent = _parent;
		
		initConfig();
		
		platformAPI = _platformAPI;
		if(platformAPI != null)
		{
			platformAPI.setup(_parent, listener);
			PaymentManager.instance().platform = platformAPI;	
		}
	}
	
	/**
	 * Each lifecycle forwarder calls platformAPI directly, so setup must have left a non-null
	 * service.
	 */
	public static void onGameResume(){
		GameAPI.platformAPI.onGameResume();
	}
	public static void onGamePause(){
		GameAPI.platformAPI.onGamePause();
	}
	public static void onGameStart(){
		GameAPI.platformAPI.onGameStart();
	}
	public static void onGameStop(){
		GameAPI.platformAPI.onGameStop();
	}
	public static void onGameDestory(){
		GameAPI.platformAPI.destroy();
	}
	public static void onSaveInstanceState(Bundle outState){
		GameAPI.platformAPI.onSaveInstanceState(outState);
	}
	public static void setCurrentAcitivity(Activity curActivity){
		GameAPI.platformAPI.setCurrentActivity(curActivity);
	}
	
	/**
	 * Parses dataJSON once: empty text gives null data, and malformed text also gives null and
	 * reports error 5. obj is used as a listener only if it implements ActionListener. Unknown
	 * codes, and branches that produce no value, return "". For example, 9001 returns the config's
	 * platform text, and 13 and 30 both go to login.
	 */
	public static String apiCall(int actionType, String dataJSON, Object obj)
	{
		String platformName = getPlatformName();
		JSONObject data = getObjectFromJSON(dataJSON);
		String ret = "";
		ActionListener l = null;
		if (obj instanceof ActionListener) {
			l = (ActionListener)obj;
		}
		switch (actionType) {
		case 11: ret = purchase(data, l); break;
		case 12: ret = consumePurchase(data); break;
		case 13: ret = login(data, l); break;
		case 14: ret = onExit(data, l); break;
		case 18: ret = enterPlatform(data); break;
		case 15: ret = onToolbar(data); break;
		case 16: ret = checkPay(data,l); break;
		case 30: ret = login(data, l); break;
			
		case 20:
			// Actions 20 to 22 act only when checkIfHasFacebookFunction accepts the configured
			// platform name. Otherwise they return "" and do nothing.
			if (checkIfHasFacebookFunction()) {
				FBHelper.getInstance().loginUser();
			}
			break;
		case 21:
			if (checkIfHasFacebookFunction()) {
				FBHelper.getInstance().logout();
			}
			break;
		case 22:
			if (checkIfHasFacebookFunction()) {
				// These two platform names bind the account through the service itself. Other
				// accepted names use FBHelper with the callbackHandler id from data.
				if(platformName.equals("memoriki") || platformName.equals("efunandroidmemoriki")){//memoriki bindUser
					ret = platformAPI.bindAccount(data, l);
				}else{
					FBHelper.getInstance().bindUser(data.optInt("callbackHandler"));
				}
			}
			break;

		case 23:
		{
			// The two capability checks run independently. androidzhongshouyouru passes both, so
			// its feed goes to platformAPI.postFeed and then also to FBHelper.postFeed.
			if (checkIfHasVKFunction()) {
				if(platformName.equals("androidzhongshouyouru")) {
					platformAPI.postFeed(data, l);
				}else {
					VKHelper.getInstance().postFeed(data.optString("name"), data.optString("caption"), data.optString("description"), data.optString("link"), data.optString("picture"), data.optInt("callbackHandler"));
				}
			}
			if (checkIfHasFacebookFunction()) {
				if(platformName.equals("memoriki")){//memoriki feed
					((MemorikiService)platformAPI).postFeed(data);
				}else if(platformName.equals("efunandroidmemoriki")){
					platformAPI.postFeed(data, l);
				}else if(platformName.equals("efunandroidtw") || platformName.equals("androidtuerqi")){
					((EfunTWService)platformAPI).postFeed(data.optString("name"), data.optString("caption"), data.optString("description"), data.optString("link"), data.optString("picture"), data.optInt("callbackHandler"));
				}else{
					FBHelper.getInstance().postFeed(data.optString("name"), data.optString("caption"), data.optString("description"), data.optString("link"), data.optString("picture"), data.optInt("callbackHandler"));
				}
			}
		}
			break;
		case 24:
			platformAPI.updateUserInfo(data);
			break;
		case 26:
			{
				if (checkIfHasVKFunction()) {
					if(platformName.equals("androidzhongshouyouru")) {
						platformAPI.getFriend(data);
					}else {
						VKHelper.getInstance().getFriend(data);
					}
				}
				if (checkIfHasFacebookFunction()) {
					FBHelper.getInstance().getFriend(data);
				}
			}
			break;
		case 25:
			ret = platformAPI.antiAddict(data, l);
			break;
		case 27:
			platformAPI.logout(data, l);
			break;
		case 28:
			ret = platformAPI.contactGM(data, l);
			break;

		case 2005: 
			// Routes invites by platform. memoriki uses its own invite method. The five efun names
			// in the negated test pass zoneid, gameid, pid and userlv from data. The sevenga,
			// kunlun and zhongshouyou names pass the whole data object with empty strings. Every
			// other accepted platform calls FBHelper with no argument.
			if (checkIfHasFacebookFunction()) {
				if(platformName.equals("memoriki")){//memoriki inviteFriend
					((MemorikiService)platformAPI).inviteFriend(data);
					break;
				}else if (!platformName.equals("efunandroidtw") &&
						  !platformName.equals("efunandroiddny") &&
						  !platformName.equals("efunandroidmemoriki") &&
						  !platformName.equals("efunandroid360") &&
						  !platformName.equals("efunandroidnm")) {
					if(platformName.equals("androidsevenga") ||
					   platformName.equals("androidkunlun") ||
					   platformName.equals("androidkunlun1mobile")){
						platformAPI.inviteFriend("", "", "", "",data);
					}else if (platformName.equals("androidzhongshouyouru") ||
							  platformName.equals("androidzhongshouyouko")) {
							  platformAPI.inviteFriend("", "", "", "",data);
					}else{
						FBHelper.getInstance().inviteFriend(null);
					}
				}else {
			    	platformAPI.inviteFriend(data.optString("zoneid"), data.optString("gameid"), data.optString("pid"), data.optString("userlv"),null);
				}
			}
			break;
		case 29:{
			// As in action 23, both helper checks apply independently, so one platform can reach
			// both branches.
			if (checkIfHasVKFunction()) {
				if(platformName.equals("androidzhongshouyouru")) {
					platformAPI.getMyInfo(data);
				}else {
					VKHelper.getInstance().getFriend(data);
				}
			}
			if (checkIfHasFacebookFunction()) {
				FBHelper.getInstance().getMyInfo(data);
			}
		}
		break;
		case 9024:
			ret = gameLoginCallback(data);
			break;
			
		case 3002:
			// Actions 3002 to 3004 return "" unless the live service is a KakaoService.
			if (platformAPI instanceof KakaoService) {
				ret = ((KakaoService)platformAPI).getFriends(data, l); 
			}
			break;
		case 3003:
			if (platformAPI instanceof KakaoService) {
				ret = ((KakaoService)platformAPI).sendMessage(data, l);
			}
			break;
		case 3004:
			if (platformAPI instanceof KakaoService) {
				ret = ((KakaoService)platformAPI).sendLinkMessage(data, l);
			}
			break;
	
		case 9001:
			ret = platformName;
			break;
		case 9002:
			ret = platformAPI.getLocaleName();
			break;
		case 9009:
			ret = platformAPI.openURLWithBrowser(data, l);
			break;
		case 9011:{
			// data supplies key and valuetype, which are passed as they stand to RayMetaUtil along
			// with parent.
			String metaKey = data.optString("key");
			String valueType = data.optString("valuetype");
			ret = RayMetaUtil.getMetaValue(parent, metaKey, valueType);
		}
		break;
		case 9020:
			ret = platformAPI.openUrlInApp(data, l);
			break;
		case 9022:
			platformAPI.showFloatBall(data);
			break;
		case 9018:
			platformAPI.removeWebView();
			break;
		case 9031:
			platformAPI.showLoginCallback(data);
			break;
		case 9033:
			platformAPI.facebookLoginCallback(data);
			break;
		case 9032:
			platformAPI.quickLoginCallback(data);
			break;
		case 9997:
			platformAPI.forceUpdateApp(data, l);
			break;
		case 9999:
			// Order matters: the service is destroyed first, then the activity is finished, and
			// only then is the process ended.
			if (platformAPI != null) {
				platformAPI.destroy();
			}
				
			parent.finish();
			android.os.Process.killProcess(android.os.Process.myPid()); 
			System.exit(0); 
			break;	
		case 9012:
			platformAPI.setLanguage(data, l);
			break;
		case 9014:
			ret = platformAPI.getLanguage();
			break;
		case 9007:{
			ret = getUserMobileInfo();
		}
		break;
		case 9006:{
			// Reopens the gate that onExit checks.
			checkIfCanClickRet = true;
		}
		break;
		case 9021:{
			ret = getAndroidID();
		}
		break;
		case 9023:{
			ret = getLoadPath(data);
		}
		break;
		case 9030:{
			ret = isEncryptRequest();
		}
		break;
		case 9026:{
			ret = getRayUserLvUp(data);
		}
		break;
		case 9029:{
			ret = getRayNoviceGuideEnd();
		}
		break;
		case 9027:{
			ret = getRayStatCommon(data);
		}
		break;
		case 9028:{
			ret = getRayNoviceGuideStart();
		}
		break;
		case 9025:{
			ret = platformAPI.getCVersion();
		}
		break;
		case 9019:{
			ret = platformAPI.getChannelID();
		}
		break;
		case 9008:{
			ret = getTestUserMobileInfo();
		}
		break;
		}
		return ret;
	}

	/**
	 * Must run after setup, because both checks read config and platformAPI is tested against
	 * MemorikiService. activity must be an RCocos2dxActivity, or the casts throw
	 * ClassCastException.
	 */
	public static void initCustomFunctions(Bundle savedInstanceState, Activity activity) {
		//fb登陆
		if (checkIfHasFacebookFunction() && (!(platformAPI instanceof MemorikiService))) {
			FBHelper.getInstance().init(savedInstanceState, (RCocos2dxActivity)activity);
		}
		//vk登陆
		if (checkIfHasVKFunction()) {
			VKHelper.getInstance().init(savedInstanceState, (RCocos2dxActivity)activity);
		}
	}
	
	/**
	 * Unlike the lifecycle forwarders above, this one tolerates a missing service.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (platformAPI != null) {
			platformAPI.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * With a listener, the JSONObject is delivered directly on the caller's thread. Without one,
	 * the object is serialized and queued to native code, with null sent as "". callbackHandler
	 * serves as the native action code.
	 */
	public static void outputResponse(int callbackHandler, JSONObject response, ActionListener l) {
		if (l != null) {
			l.callback(callbackHandler, response);
		} else {
			if (response != null) {
				GameAPI.apiResponse(callbackHandler, response.toString());
			} else {
				GameAPI.apiResponse(callbackHandler, "");
			}
		}
	}
	
	/**
	 * Always uses the native queue. A null response is sent as "".
	 */
	public static void outputResponse(int callbackHandler, String response) {
		if (response != null) {
			GameAPI.apiResponse(callbackHandler,response);
		}else{
			GameAPI.apiResponse(callbackHandler, "");
		}
	}
	
	/**
	 * Blocks until native code answers. A null requestParm is sent as "".
	 */
	public static String sendSynRequestToServer(int requestID, String url, String requestParm) {
		if(requestParm == null)
		{
			requestParm = "";
		}

		return GameAPI.apiSendRequestToGame(requestID, url, requestParm);
	}
	
	/**
	 * Serializes data before calling the native method of the same name, and sends null as "".
	 */
	public static String callApiWithRetToGame(int actionType, JSONObject data) {
		String dataString = "";
		if(data != null)
		{
			dataString = data.toString();
		}
		
		return callApiWithRetToGame(actionType,dataString);
	}
	
	/**
	 * Reports failures as action 10 through the native queue. For example, errorHandler(2,
	 * "config.xml not found!") sends {"code":2,"message":"config.xml not found!"}. A null msg
	 * drops the message key, because putOpt skips null values.
	 */
	public static void errorHandler(int errorCode, String msg) {
		JSONObject err = new JSONObject();
		try {
			err.putOpt("code", errorCode);
			err.putOpt("message", msg);
		} catch (JSONException e) {}
		outputResponse(10, err, null);
	}
	
	/**
	 * Wraps a result as {"code":n,"data":...}. data is left out when it is null or an empty
	 * String, so formatCppData(0, "") gives {"code":0}. If putOpt throws, error 5 is reported and
	 * the partly built object is still returned.
	 */
	public static JSONObject formatCppData(int errorCode, Object data) {
		JSONObject ret = new JSONObject();
		try {
			ret.putOpt("code", errorCode);
			if (data != null && !(data instanceof String && ((String)data).isEmpty())) {
				ret.putOpt("data", data);
			}
		} catch (JSONException e) {
			errorHandler(5, "Format json data error!");
		}
		return ret;
	}

	//读取配置文件
	public static String getConfigData(String tag) {		
		// Returns the text of the first element with this tag, or "" when no config is loaded or
		// the tag is absent or empty. One leading quote is removed. A trailing quote is removed
		// only when it is then the first quote left: "\"abc\"" gives abc, while "\"a\"b\"" gives a"b".
		if (config == null) {
			return "";
		}
		// Only the first matching element's first child is read. Text split over several child
		// nodes yields just its first part.
		NodeList items = config.getElementsByTagName(tag);
		if (items.getLength() <= 0 || !items.item(0).hasChildNodes()) {
			return "";
		} else {
			String output = items.item(0).getFirstChild().getNodeValue();
			if (output.indexOf("\"") == 0) {
				output = output.substring(1, output.length());
			}
			if (output.indexOf("\"") == output.length() - 1) {
				output = output.substring(0, output.length() - 1);
			}
			System.out.println(output);
			return output;
		}
	}
	
	public static PlatformService getPlatformService() {
		return platformAPI;
	}
	
	private static String purchase(JSONObject data, ActionListener listener) {
		// StoreItem is built from the raw data. PaymentManager then runs the purchase with the
		// service that setup gave it.
		StoreItem item = new StoreItem(data);		
		return PaymentManager.instance().purchase(item, listener);
	}
	
	private static String login(JSONObject data, ActionListener listener) {
		return platformAPI.login(data, listener);
	}
	private static String gameLoginCallback(JSONObject data){
		return platformAPI.gameLoginCallback(data);
	}
	
	private static String consumePurchase(JSONObject data) {
		return platformAPI.consumePurchase(data);
	}
	
	private static String onExit(JSONObject data, ActionListener listener) {


		// While the gate is closed, exit requests are ignored and return "".
		if(false == checkIfCanClickRet){
			return "";
		}
		//先判断游戏自己有没有退出框
		//如果有，返回 @"201"表示调游戏的，游戏退出询问，否则游戏直接退出
		if (PaymentManager.instance().onExit()) {
			//退游戏退出询问的标识
			if(listener != null){
				// When PaymentManager.onExit is true, the game's own exit prompt handles the exit.
				// Code 201 goes back to the listener as action 14, and the service's onExit is
				// skipped. With no listener, nothing is sent.
				JSONObject ret = new JSONObject();
				try {
					ret.put("code", 201);
				} catch (JSONException e) {
				}
				listener.callback(14,ret);
			}
			return "";
		}else{
			return platformAPI.onExit(data, listener);
		}
	}
	
	private static String onToolbar(JSONObject data) {
		return platformAPI.onOperateToolbar(data);
	}
	
	private static String checkPay(JSONObject data,ActionListener listener) {
		return platformAPI.checkPay(data, listener);
	}
	
	private static String enterPlatform(JSONObject data) {
		return platformAPI.enterPlatform(data);
	}
	
	private static JSONObject getObjectFromJSON(String jsonStr) {
		// Null or "" returns null without reporting anything. Malformed text reports error 5 with
		// an empty message and also returns null, so the apiCall branches then receive null data.
		JSONObject obj = null;
		if (jsonStr == null || jsonStr.equals("")) {
			return obj;
		}
		try {
			obj = new JSONObject(jsonStr);
		} catch (JSONException e) {
			errorHandler(5, "");
			obj = null;
		}
		return obj;
	}
	
	private static void initConfig() {
		// Tries rjoyconfig.xml first and falls back to config.xml. If neither opens, error 2 is
		// sent and config keeps its previous value.
		AssetManager assetManager = parent.getAssets();
		InputStream is = null;
		try {
		    // 第一次检查
			is = assetManager.open("rjoyconfig.xml");
		} catch (IOException e) {
			try {
				// 第二次检查
				is = assetManager.open("config.xml");
			} catch (IOException e2) {
				errorHandler(2, "config.xml not found!");
				return;
			}
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			// A failed parse reports error 2 with a message for the failure kind and leaves config
			// unchanged. The stream is closed in every case in the finally block.
			config = builder.parse(is);
		} catch (IOException e) {
			errorHandler(2, "config.xml not found!");
		} catch (SAXException e) {
			errorHandler(2, "config.xml is not a correct xml!");
		} catch (ParserConfigurationException e) {
			errorHandler(2, "config.xml error!");
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}
	
	private static PlatformService getPlatformService(String theSDKName){
		// A null or empty argument falls back to getSDKName. Names are matched exactly, including
		// case. An unknown name reports error 1 and returns null.
		String sdkName = null;
		if (theSDKName != null && !theSDKName.isEmpty()) {
			sdkName = theSDKName;
		}else {
			sdkName  = getSDKName();
		}
		PlatformService ps = null;
		if (sdkName.equals("googleplay")) {
			ps = new GoogleService();
		} else if (sdkName.equals("ndcom")) {
			ps = new NDComService();
		} else if (sdkName.equals("feiliu")) {
			ps = new FeiliuService();
		} else if (sdkName.equals("qihoo")) {
			ps = new QiHooService();
		} else if (sdkName.equals("yidong")) {
			ps = new YiDongService();
		} else if (sdkName.equals("memoriki")) {
			ps = new MemorikiService();
		} else if (sdkName.equals("efunandroidtw")) {
			ps = new EfunTWService();
		}else if (sdkName.equals("kakao")) {
			ps = new KakaoService();
		}else if (sdkName.equals("androiduc")) {
			ps = new AndroidUCService();
		}else if (sdkName.equals("androidsevenga")) {
			ps = new AndroidSevengaService();

		}else if (sdkName.equals("testServer")) {
			ps = new TestService();

		}else if (sdkName.equals("androidxiaomi")) {
			ps = new AndroidXiaoMiService();
		}else if (sdkName.equals("androidwandoujia")) {
			ps = new AndroidWDJService();
		} else if (sdkName.equals("android91")) {
			ps = new Android91Service();
		}
		else if (sdkName.equals("android3kwan")) {
			ps = new Android3kWanService();
		}
		else if (sdkName.equals("androidlenovo")) {
			ps = new AndroidLenovoService();
		}
		else if (sdkName.equals("androidtencent")) {
			ps = new AndroidTencentService();
		}
		else if (sdkName.equals("androidmumayi")) {
			ps = new AndroidMumayiService();
		}else if (sdkName.equals("androidanzhi")) {
			ps = new AndroidAnzhiService();
		}else if (sdkName.equals("androidappchina")) {
			ps = new AndroidAppchinaService();
		}
		else if (sdkName.equals("androidmuzhiwan")) {
			ps = new AndroidMuzhiwanService();
		}
		else if (sdkName.equals("androiddownjoy")) {
			ps = new AndroidDownjoyService();
		}
		else if (sdkName.equals("androidoppo")) {
			ps = new AndroidOppoService();
		}
		else if (sdkName.equals("androiduucun")) {
			ps = new AndroidUucunService();
		}
		else if (sdkName.equals("androidbaiduyun")) {
			ps = new AndroidBaiduyunService();
		}
		else if (sdkName.equals("androidzhongshouyoucn")) {
			ps = new AndroidZhongShouYouCNService();
		}
		else if (sdkName.equals("androidsougou")) {
			ps = new AndroidSougouService();
		}
		else if (sdkName.equals("androidzhongshouyouru")) {
			ps = new AndroidZhongShouYouRUService();
		}else if (sdkName.equals("androidkunlun")) {
			ps = new AndroidKunLunService();
		}else if (sdkName.equals("androidlongzhong")) {
			ps = new AndroidLongzhongService();
		}
		else {
			errorHandler(1, "Platform not defined!");
		}
		return ps;
	}
	//获取手机信息系统
	private static String getUserMobileInfo(){
		// Joins brand, model and release with ";!;". Any exception or error leaves "Unknown".
		String ret = "Unknown";
		try {
			String vendor = android.os.Build.BRAND;
			String model = android.os.Build.MODEL;
			String osVersionName = android.os.Build.VERSION.RELEASE;
			//Lenovo;!;K32c36;!;4.1.2
			ret = vendor + ";!;" + model + ";!;" + osVersionName;
		} catch ( Exception e ) {
		} catch ( Error e ) {
		}
		return ret;
	}
	//获取AndroidID
	private static String getAndroidID(){
		// The fallback text is kept only if the lookup throws.
		String ret = "Not get AndroidID";
		try {
			ret = Settings.Secure.getString(parent.getContentResolver(),Settings.Secure.ANDROID_ID); 
		} catch ( Exception e ) {
		} catch ( Error e ) {
		}
		return ret;
	}
	
	/**
	 * Like getUserMobileInfo, but with "__" separators, the release cut to major.minor, and every
	 * space removed. Brand "A B", model "M1" and release "4.1.2" give "AB__M1__4.1". A release
	 * without a dot stays whole.
	 */
	private static String getTestUserMobileInfo(){
		String ret = "Unknown";
		try {
			String vendor = android.os.Build.BRAND;
			String model = android.os.Build.MODEL;
			String osVersionName = android.os.Build.VERSION.RELEASE;
			String[] tmp = osVersionName.split("\\.");
			if (tmp != null && tmp.length > 1) {
				osVersionName = tmp[0] + "." + tmp[1];
			}
			//Lenovo__K32c36__4.1
			ret = vendor + "__" + model + "__" + osVersionName;
			ret = ret.replace(" ", "");
		} catch ( Exception e ) {
		} catch ( Error e ) {
		}
		return ret;
	}
	
	//获得不同的load地址
	private static String getLoadPath(JSONObject data) {
		int iftest = 0;
		try {
			// iftest 0 selects rayloadpath and 1 selects rayloadpathtest. Any other number, or a
			// missing or non-numeric iftest, returns "".
			iftest = data.getInt("iftest");
			if (iftest == 0) {
				return getConfigData("rayloadpath");
			}else if (iftest == 1) {
				return getConfigData("rayloadpathtest");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	//是否是加密请求
	private static String isEncryptRequest(){
		String _ret = getConfigData("rayencrypt");
		// An absent or empty rayencrypt tag defaults to "0". Any other text is returned as it
		// stands.
		if (_ret == null || _ret.equals("")) {
			//默认没有加密
			System.out.println("=============isEncrypt="+_ret+" ==============");
			_ret = "0";
		}
		return _ret;
	}
	
	//活跃统计
	private static String getRayStatCommon(JSONObject data){
		return platformAPI.getRayStatCommon(data);
	}
	
	//充值或升级统计
	private static String getRayUserLvUp(JSONObject data){
		return platformAPI.getRayUserLvUp(data);
	}
	
	//新手指引开始
	private static String getRayNoviceGuideStart(){
		return platformAPI.getRayNoviceGuideStart();
	}
	//新手指引结束
	private static String getRayNoviceGuideEnd(){
		return platformAPI.getRayNoviceGuideEnd();
	}

	/**
	 * Compares the config's platform tag, not sdk_name, against a fixed list of sixteen names.
	 * Matching is exact, so case matters, as in androidArab.
	 */
	public static boolean checkIfHasFacebookFunction() {
		String platformName = getPlatformName();
		//facebook支持的平台
		if (!(platformName.equals("googleplay") || 
			  platformName.equals("memoriki") || 
			  platformName.equals("efunandroidtw") || 
			  platformName.equals("efunandroiddny")||
			  platformName.equals("androidsevenga")||
			  platformName.equals("androidzhongshouyouru")||
			  platformName.equals("androidkunlun")||
			  platformName.equals("androidlongzhong")||
			  platformName.equals("efunandroidmemoriki") ||
			  platformName.equals("efunandroid360")||
			  platformName.equals("efunandroidnm")||
			  platformName.equals("androidzhongshouyouko")||
			  platformName.equals("android360ausgoogle")||
			  platformName.equals("androidkunlun1mobile")||
			  platformName.equals("androidArab")||
			  platformName.equals("androidJapan")
			  )) {
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * True only for androidzhongshouyouru. That name is also on the other list, so this platform
	 * gets both helpers.
	 */
	public static boolean checkIfHasVKFunction() {
		String platformName = getPlatformName();
		//vk支持的平台
		if (!(platformName.equals("androidzhongshouyouru"))) {
			return false;
		}else{
			return true;
		}
	}

	public static String getSDKName(){
		// sdk_name takes precedence over platform. This lets the service class chosen in setup
		// differ from the platform name that apiCall and the capability checks compare.
		String data = getConfigData("sdk_name");
		if (data == null || data.equals("")) {
			data = getConfigData("platform");
		}
		return data;
	}
	
	public static String getPlatformName(){
		// Returns "" until initConfig has loaded a config that has a non-empty platform tag.
		return getConfigData("platform");
	}
}
