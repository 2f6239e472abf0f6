/*
 * Bridges the game API to the Xiaomi game center SDK. setup first checks connectivity. With no
 * network, it shows a dialog whose settings button opens the settings screen with request code 0,
 * and onActivityResult reruns setup when that code returns. With a network, a non-Wi-Fi connection
 * shows a warning dialog; miSDKinit then loads the app id and key from manifest meta-data,
 * initializes the SDK and reports status 0 on response 19. Login and purchase store their
 * listeners and report SDK results through them as status codes, and prices pass through the
 * overridden getTotalPrice.
 */
package com.cyverex.androidmi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.cyverex.androiduc.APNUtil;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;
import com.xiaomi.gamecenter.sdk.entry.MiGameType;
import com.xiaomi.gamecenter.sdk.entry.ScreenOrientation;

import java.util.UUID;

import org.json.JSONObject;

public class AndroidXiaoMiService extends PlatformService {
	
	private String uid;
	private String session;
	private String nickname;
	/**
	 * These fields are static, so the values from the last miSDKinit are shared by every instance.
	 */
	public static int APP_ID;
	public static String APP_KEY;
	
    @Override
    public double getTotalPrice(StoreItem item) {
        // When GameAPI.tuType is set, the total is scaled by 100, so 6 becomes 600.0; otherwise it
        // is returned unchanged. xiaoMiPay then truncates the result to an int for the Mi coin
        // amount.
        return GameAPI.tuType ? item.getTotalPrice() * 100.0 : item.getTotalPrice() ;
 	    
    }
    
	@Override
	public String getPlatformPrefix() {
		return "Mi_";
	}


	@Override
	public void setup(Activity _parent, ActionListener listener) {

		parent = _parent;
		initListener = listener;
		/* 检测网络可用性 */
		if(checkNetwork()){
			
			// The dialog does not block, so miSDKinit runs right after show whatever the user
			// picks later. Only 退出 ends the process.
			if (APNUtil.isWifiConnected(parent) == false) {
			    AlertDialog dialog = new AlertDialog.Builder(parent)
			            .setCancelable(false)
			            .setMessage("推荐使用WLAN下载，检测到您当前WLAN还未打开或连接，是否继续下载？")
			            .setNegativeButton("退出",
			                    new DialogInterface.OnClickListener() {
	
			                        @Override
			                        public void onClick(DialogInterface dialog,
			                                int which) {
			                            System.exit(0);
			                        }
			                    })
			            .setPositiveButton("继续",
			                    new DialogInterface.OnClickListener() {
	
			                        @Override
			                        public void onClick(DialogInterface dialog,
			                                int which) {
			                            dialog.dismiss();
			                        }
			                    }).create();
			    dialog.show();
			}
			miSDKinit();			
		}
	}


	@Override
	public String logout(JSONObject data, ActionListener listener) {
		MiCommplatform.getInstance().miLogout(new OnLoginProcessListener(){
			@Override
			public void finishLoginProcess(int code, MiAccountInfo info) {				
				switch(code){
				// On -103, logout is called again with null data and listener. That repeats the
				// SDK logout and also passes those nulls to super.logout. Other codes are ignored.
				case -103:
					/* 返回码-103时再次登出 */
					logout(null, null);
					break;
				default:
					break;
				}
			}
	    });
	
		
		// Returns super.logout's result at once, while the SDK callback above arrives later.
		return super.logout(data, listener);
	}


	@Override
	public String login(JSONObject data, ActionListener listener) {
		loginListener = listener;
		 xiaoMiLogin();
		return "";
	}

	@Override
	public String purchase(StoreItem item, ActionListener listener) {
		purchaseListener= listener;
		xiaoMiPay(item);
		return "";
	}

	
	/******************************************** 小米游戏平台变量 ***********************************************/
	
	
	private void miSDKinit() {
		/*初始化参数*/
		try {
			ApplicationInfo ai = parent.getPackageManager().getApplicationInfo(
					parent.getPackageName(), PackageManager.GET_META_DATA);
			// getInt reads app_id as a number. If the package lookup fails, the catch only logs,
			// and init goes ahead with whatever the static fields already hold.
			APP_ID = ai.metaData.getInt("app_id");
			APP_KEY = ai.metaData.getString("app_key");
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId(APP_ID);
		appInfo.setAppKey(APP_KEY);
		appInfo.setAppType(MiGameType.online);
        appInfo.setOrientation(ScreenOrientation.vertical);
		// Status 0 is reported as soon as Init returns, with no SDK callback awaited.
		MiCommplatform.Init(parent, appInfo);			
		
		JSONObject result = formatCppData(0, null);
		GameAPI.outputResponse(19, result, initListener);
	}

	
	@Override
	public void destroy() {
		parent.finish();
	}

	/* 从网络设置返回后重新检测网络并初始化 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the one checkNetwork uses for the settings screen, so returning from
		// it reruns the whole setup, network check included.
		if (requestCode == 0)
			setup(parent, initListener);
	}

	/* 常规小米登入 */
	public void xiaoMiLogin() {
		MiCommplatform.getInstance().miLogin(getCurrentActivity(),
				new OnLoginProcessListener() {
					public void finishLoginProcess(int code, MiAccountInfo info) {
						// The fields update only when info is non-null, so a null info leaves the
						// previous login's values in place.
						if(info!=null){
						uid = String.valueOf(info.getUid());
						session = info.getSessionId();
						nickname = info.getNikename();
						}
						// A success code without a usable uid or session returns without any reply
						// to loginListener.
						if (code == 0 && (uid == null || session == null|| uid.isEmpty() || session.isEmpty())) {
							return ;
						}
						switch (code) {
						case 0:
							// The login data carries the session, uid, nickname and the current
							// time in milliseconds.
							JSONObject outputData = formatDataLoginData(session,uid, nickname,String.valueOf(System.currentTimeMillis()),
									"","4",1,getPlatformPrefix(),"","","");
							
							JSONObject resultlogin = formatCppData(0, outputData);
							GameAPI.outputResponse(13, resultlogin, loginListener);	
							
							break;
						// Codes -102 and -12 are both answered as a cancel with status 1. Code
						// -18006 and every other code go to errorHandler, and loginListener gets
						// no reply.
						case -102:
						case -12:
							JSONObject cancelLogin = formatCppData(1, null);
							GameAPI.outputResponse(13, cancelLogin, loginListener);
							break;
						case -18006:
							GameAPI.errorHandler(7,"Xiaomi登录操作正在进行中! Error code:" + code);
							break;
						default:
							GameAPI.errorHandler(7,"Xiaomi登录失败! Error code:" + code);
						}
					}
				});
	}
	
	/* 调用UNI SDK进行充值,并对充值成功做出回应 */
	public void xiaoMiPay(StoreItem item) {
		    MiBuyInfoOnline online = new MiBuyInfoOnline();
		    // A random UUID is the merchant order id, so each call gets a new one.
		    online.setCpOrderId(UUID.randomUUID().toString());
		    String cpUserInfo = formatDataCustomInfo(item);
		    online.setCpUserInfo(cpUserInfo);
		    // With tuType off, a total of 6.99 becomes 6 here, because the cast truncates.
		    online.setMiBi((int) getTotalPrice(item));
		    Bundle mBundle = new Bundle();
		    // balance and partyName are sent empty, and the remaining role fields come from the
		    // item.
		    mBundle.putString("balance", "");
		    mBundle.putString("vip", item.getUserVIPLv());
		    mBundle.putString("lv", item.getUserLv());
		    mBundle.putString("partyName", "");
		    mBundle.putString("roleName", item.getUserName());
		    mBundle.putString("roleId", item.getPlatformUID());
		    mBundle.putString("serverName", item.getZoneID());
		    MiCommplatform.getInstance().miUniPayOnline(getCurrentActivity(), online, mBundle,
		        new OnPayProcessListener() {
		 
		          @Override
		          public void finishPayProcess(int code) {
		            // Code 0 reports status 0 and -18004 reports status 1. Code -18006 sends
		            // nothing, while -18003 and any other code report status 101.
		            switch (code) {
		            case 0:
		              JSONObject result = formatCppData(0, null);
		              GameAPI.outputResponse(11, result, purchaseListener);
		 

		              break;
		            case -18004:
		              result = formatCppData(1, null);
		              GameAPI.outputResponse(11, result, purchaseListener);
		              break;
		            case -18006:
		              break;
		            case -18003:
		              result = formatCppData(101, null);
		              GameAPI.outputResponse(11, result, purchaseListener);
		              break;
		            default:
		              result = formatCppData(101, null);
		              GameAPI.outputResponse(11, result, purchaseListener);
		              break;
		            }
		          }
		        });
	}

	
	
	/* 是否使用小米活动窗口 */
	public void xiaoMiEntrancePage() {
		// When the entrance page cannot open, only a toast is shown and no activity starts.
		boolean canOpen = MiCommplatform.getInstance().canOpenEntrancePage();
		if(canOpen){
			Intent intent = new Intent();
		    intent.setAction("com.xiaomi.sdk.window.SHOW_ACTIVITY");
		    getCurrentActivity().startActivity(intent);
		} else {
			Toast.makeText(getCurrentActivity(), "入口不可用,请升级小米游戏安全插件到最新版本", Toast.LENGTH_SHORT).show();
		}
	}

	
	
	/************************************ 检测网络 ************************************************************/

	public boolean checkNetwork() {
		// 检测网络可用性
		if (APNUtil.isNetworkAvailable(getCurrentActivity()) == false) {
				
			// With no network, the dialog is shown and false is returned at once. setup then skips
			// init until the settings screen returns through onActivityResult.
			AlertDialog.Builder aBuilder = new AlertDialog.Builder(getCurrentActivity());
			aBuilder.setMessage("网络未连接，请设置网络");
			aBuilder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(Settings.ACTION_SETTINGS);
									// Request code 0 must match the check in onActivityResult.
									getCurrentActivity().startActivityForResult(intent, 0);
								}
							});
			aBuilder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									System.exit(0);
								}
							});
			aBuilder.show();
			return false;
		} 
		return true;
	}

	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
			String updateUrl = data.optString("updateUrl");
			// A missing or empty updateUrl does nothing here, whereas the Efun service falls back
			// to the store page.
			if (updateUrl.isEmpty())
				return "";
			Uri uri = Uri.parse(updateUrl); 
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);

			getCurrentActivity().startActivity(intent);
			return "";
	}
	
}
