/*
 * Adapts the Efun platform SDK to the game's PlatformService contract. setup picks the payment
 * channel from a manifest meta value, starts Efun ads, and creates the Facebook share helper and
 * the message Handler. Login, purchase, float view, GM page and lifecycle calls are forwarded to
 * EfunPlatform. Facebook feed posts and friend invites are packed into Bundles and sent to the
 * Handler, which unpacks them and calls the matching Exec method, so setup must run before
 * postFeed or inviteFriend or the null handler throws. The uid saved by a successful login is
 * reused by purchase and contactGM.
 */
package com.cyverex.efun;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.efun.platform.login.comm.bean.LoginParameters;
import com.efun.platform.login.comm.callback.OnEfunLoginListener;
import com.efun.tc.entrance.EfunPlatform;
import com.efun.tc.fbshare.EfunFacebookShare;
import com.efun.tc.fbshare.bean.EfunClientShareBean;
import com.efun.tc.fbshare.impl.EfunFBShareCompleteCallback;
import com.efun.tc.identification.ChannelType;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.module.RWebView;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EfunTWService extends PlatformService{

	private Handler handler;
	private EfunFacebookShare fs;
	
	/**
	 * Stays true until the first successful login, so the Efun announcement is requested only on
	 * logins before one succeeds.
	 */
	private boolean isShowAnnouncement = true;
	
	public static final int FB_HANDLER_MESSAGE_TYPE_POST_FEED = 1;
	public static final int FB_HANDLER_MESSAGE_TYPE_INVITE_FRIEND = 2;
	
	private Bundle feedBundle;
	/**
	 * Static and overwritten by each postFeedExec; the share completion callback reads it to
	 * report which game-side handler the result belongs to.
	 */
	private static int feedCallbackHandler = -1;
	
	private RWebView webview;
	private String gmURL;
	
	/**
	 * Null until a login callback reports success; purchase and contactGM pass it on as it stands.
	 */
	private String uid;
	@Override
	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		
		// Meta value "1" selects the Efun channel, any other value the Google channel;
		// showFloatBall reads the same key to decide whether userlv is sent.
		String ret = RayMetaUtil.getMetaValue(getCurrentActivity(), "RAY_THIRD_PART_ADD_MONEY", "int");
		if(ret.equals("1")){
//			efun網銀
			EfunPlatform.getInstance().efunSetIdentification(parent, ChannelType.Efun_Efun);
		}else{
//			google錢包
			EfunPlatform.getInstance().efunSetIdentification(parent, ChannelType.Efun_Google);
		}
		
		EfunPlatform.getInstance().efunAds(parent);
		
		fs = new EfunFacebookShare(parent);
		
		initHandler();
	}

	@Override
	public String getPlatformPrefix() {
		return "EF_";
	}

	@Override
	public String login(JSONObject data, ActionListener listener) {
		loginListener = listener;
		
		// Removes any float view left from an earlier session before the login UI opens;
		// showFloatBall creates a new one afterwards.
		EfunPlatform.getInstance().efunDestroyFloatView(getCurrentActivity());
		EfunPlatform.getInstance().efunLogin(getCurrentActivity(),isShowAnnouncement ,new OnEfunLoginListener() {
			@Override
			public void onFinishLoginProcess(LoginParameters params) {
				JSONObject output;
				// Codes "1000" and "1006" both count as success; "1101" is a user cancel, and any
				// other code sends nothing to loginListener.
				if("1000".equals(params.getCode()) || "1006".equals(params.getCode())){
					isShowAnnouncement = false;
					uid = params.getUserId().toString();
					String siteid = params.getFbId();
					String time = String.valueOf(params.getTimestamp());
					
					// The user id, timestamp and sign from Efun go into the login payload together
					// with the "EF_" prefix, and the Facebook id is passed as the site id.
					output = formatDataLoginData("", uid, "",time,params.getSign(),"1",0,getPlatformPrefix(),siteid,"","");
					
					if(output == null){
						GameAPI.errorHandler(7, "formatDataLoginData Login Result Json Error!");
						return;
					}
					
					// Success is wrapped with status 0 and cancel with status 1 and a null
					// payload; both go out as response type 13.
					output = formatCppData(0, output);
					GameAPI.outputResponse(13, output, loginListener);
				}else if("1101".equals(params.getCode())){//使用者點選中斷登入
					output = formatCppData(1, null);
					GameAPI.outputResponse(13, output, loginListener);
				}
			}
		});
		return "";
	}

	@Override
	public String showFloatBall(JSONObject data) {
		String userLv = data.optString("userlv");
		String zoneID = data.optString("zoneid");
		String gameID = data.optString("gameid");
		String pid = data.optString("pid");
		
		String ret = RayMetaUtil.getMetaValue(getCurrentActivity(), "RAY_THIRD_PART_ADD_MONEY", "int");
		if(ret.equals("1")){
//			efun網銀就不需給userlv
			EfunPlatform.getInstance().efunCreateFloatView(getCurrentActivity(), pid, zoneID, gameID,"");
		}else{
			// Google-channel builds also pass the player level to the float view.
			EfunPlatform.getInstance().efunCreateFloatView(getCurrentActivity(), pid, zoneID, gameID,userLv);
		}
		
		return "";
	}
	
	@Override
	public String purchase(StoreItem item, ActionListener listener) {
        
        String buyCustomerInfo = formatDataCustomInfo(item);
        
        String buyNotes = "";
        
        // Payment runs through Efun's Google Play flow using the uid from login; no result is sent
        // to the listener here and null is returned.
        EfunPlatform.getInstance().efunGooglePlay(getCurrentActivity(),uid,buyCustomerInfo,item.getZoneID(),item.getUserLv(),item.getUserName(),buyNotes,item.getGameID());     
        
		return null;
	}

	@Override
	public String enterPlatform(JSONObject data) {
		return null;
	}
	
	@Override
	public String contactGM(JSONObject data, ActionListener listener){
    	try{
			String gameType = GameAPI.getConfigData("gameCode");
			String gsid = data.getString("zoneid");
			String playerid = data.getString("gameid");
			// Only player name, server name and device info are URL-encoded; gameType, zone id,
			// game id, uid and VIP level are appended as they are.
			String playername = URLEncoder.encode(data.getString("username"));
			String servername = URLEncoder.encode(data.getString("zonename"));
			String viplvl = data.getString("viplv");
			String deviceinfo = URLEncoder.encode(GameAPI.apiCall(9008, "", null));
			String url = data.getString("url");
			
    		// "?" is appended directly, so the url from data must not already carry a query;
    		// device info becomes "android__" followed by the encoded result of apiCall 9008.
    		url += "?gameType="+gameType+"&gsid="+gsid+"&uid="+uid+"&playerid="+playerid+"&playername="+playername+"&servername="+servername+"&viplvl="+viplvl+"&deviceinfo="+"android"+"__"+deviceinfo;
    		// Kept in a field so the UI-thread Runnable below can read it; the web view is also
    		// created there because views must be built on the UI thread.
    		gmURL = url;
			getCurrentActivity().runOnUiThread (new Runnable() {
			    @Override
			    public void run() {
			    	webview = new RWebView(getCurrentActivity(), null);
			    	webview.setCloseBtnVisible(true);
			    	webview.loadUrl(gmURL);			        
			    }
			});
		}catch(JSONException exc){
			// A missing key stops the method before any web view opens and reports error code 5.
			GameAPI.errorHandler(5, "Missing data!" + exc.getMessage());
		}
		return "";
	}
	
	@Override
	public void inviteFriend(String zoneid, String gameid, String pid, String userlv, JSONObject param) {
		// Queues the invite on the Handler instead of calling the SDK directly; the Handler's
		// thread then runs inviteFriendExec.
		Message msg = new Message();
		msg.what = FB_HANDLER_MESSAGE_TYPE_INVITE_FRIEND;
		
		Bundle params = new Bundle();
		params.putString("zoneid", zoneid);
		params.putString("gameid", gameid);
		params.putString("pid", pid);
		params.putString("userlv", userlv);
		
		msg.setData(params);
		handler.sendMessage(msg);
	}
	
	public void inviteFriendExec(String zoneid, String gameid, String pid, String userlv) {
		EfunPlatform.getInstance().startFBCommunity(parent, zoneid, gameid, pid, userlv);
	}
	
	/**
	 * Callable from game code on any thread; the request is carried in a Bundle and executed by
	 * postFeedExec on the Handler's thread.
	 */
	public void postFeed(String name, String caption, String description, String link, String picture, int callbackHandler) {
        Message msg = new Message();
        msg.what = FB_HANDLER_MESSAGE_TYPE_POST_FEED;
        
        Bundle params = new Bundle();
        params.putString("name", name);
        params.putString("caption", caption);
        params.putString("description", description);
        params.putString("link", link);
        params.putString("picture", picture);
        params.putInt("callbackHandler", callbackHandler);
        
        msg.setData(params);
        handler.sendMessage(msg);
    
    }
	
	private void postFeedExec(String name, String caption, String description, String link, String picture, int callbackHandler) {
		EfunClientShareBean bean = new EfunClientShareBean();  
		bean.setName(name);  
		bean.setLink(link);  
		bean.setCaption(caption);  
		bean.setDescription(description);  
		bean.setPicture(picture); 
		
		feedCallbackHandler = callbackHandler;
		
		// The bean and callback are set on the shared helper before doFacebookShare, so a later
		// post replaces both.
		fs.setmBean(bean);
		fs.setEfunFBShareCompleteCallback(new EfunFBShareCompleteCallback() {
			
			@Override
			public void onComplete(boolean isShared) {
				// Only a completed share is reported, as type 23 with e.g.
				// {"success":1,"callbackHandler":5} for handler 5; a failed or cancelled share
				// sends nothing.
				if(isShared){
					GameAPI.apiResponse(23, "{\"success\":1,\"callbackHandler\":"+feedCallbackHandler+"}");
				}
			}
		});
		fs.doFacebookShare();
    }

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// fs exists only after setup, so results arriving earlier are ignored.
		if(fs != null){
			fs.efunFacebookActivityResult(parent, requestCode, resultCode, data);
		}
	}
	
	@Override
	public void destroy() {
		if(fs != null){
			fs.efunFacebookDestroy();
		}
		EfunPlatform.getInstance().efunDestroyFloatView(getCurrentActivity());
	}
	
	private void initHandler() {
        // The no-argument constructor binds the Handler to the looper of the thread that called
        // setup, which is where both Exec methods run.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	Bundle params;
                switch (msg.what) {
                case FB_HANDLER_MESSAGE_TYPE_POST_FEED:
                	params = msg.getData();
                	String name = params.getString("name");
            		String caption = params.getString("caption");
            		String description = params.getString("description");
            		String link = params.getString("link");
            		String picture = params.getString("picture");
            		// getInt returns 0 if the key were absent, but postFeed always stores it.
            		int callbackHandler = params.getInt("callbackHandler");
            		postFeedExec(name, caption, description, link, picture, callbackHandler);
                    
                    break;
                case FB_HANDLER_MESSAGE_TYPE_INVITE_FRIEND:
                	params = msg.getData();
                	String zoneid = params.getString("zoneid");
            		String gameid = params.getString("gameid");
            		String pid = params.getString("pid");
            		String userlv = params.getString("userlv");
                	inviteFriendExec(zoneid, gameid, pid, userlv);
                    break;
                default:
                    break;
                }
            }
        };
    }

	@Override
	public String onGamePause() {
		// Pause and stop use the same SDK call; only onGameResume brings the float view back.
		EfunPlatform.getInstance().efunPauseAndStopFloatView(getCurrentActivity());
		return "";
	}

	@Override
	public String onGameStop() {
		EfunPlatform.getInstance().efunPauseAndStopFloatView(getCurrentActivity());
		return "";
	}

	@Override
	public String onGameResume() {
		EfunPlatform.getInstance().efunResumeFloatView(getCurrentActivity());
		return "";
	}
	
	@Override
	public String getChannelID(){
		String channelid = RayMetaUtil.getMetaValue(getCurrentActivity(), "RAY_CHANNEL", "string");
		// A missing meta value becomes "" so forceUpdateApp can compare with equals without a null
		// check.
		if(channelid==null)channelid = "";
		return channelid;
	}

	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		String updateUrl = data.optString("updateUrl");
		String channelid = getChannelID();
		
		// No channel sends the player to the store page for this package and ignores updateUrl;
		// with channel "abc" and updateUrl "base" the result is "base.abc.apk?t=" plus the current
		// milliseconds, which makes each request URL different.
		if(channelid.equals("")){
			String packageName = parent.getPackageName();
			updateUrl = "market://details?id="+packageName;
		}else{
			// A channel build without updateUrl returns without opening anything.
			if(updateUrl.equals("")) return "";
			updateUrl += "."+channelid+".apk?t="+System.currentTimeMillis();
		}
		
		Uri uri = Uri.parse(updateUrl);   
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);   
        getCurrentActivity().startActivity(intent);
        
        return "";
	}
	
}
