/*
 * Holds the base behaviour for every platform service: GameAPI calls these methods, and answers
 * reach the game through GameAPI.outputResponse with the listener passed in. setup must run first,
 * since it stores the parent activity that the version, the channel and the current-activity
 * fallback read. Listeners given to login, purchase, onExit and checkPay are kept in fields for
 * subclasses to answer later. The webView field holds at most one page at a time.
 */
package com.cyverex.gameapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.cyverex.facebook.FBHelper;
import com.cyverex.gameapi.module.RWebView;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.RayMetaUtil;
import com.cyverex.gameapi.util.StoreItem;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One platform's service. Each platform overrides what its SDK does; the rest answers the game
 * with the plain defaults here or does nothing and returns "".
 */
public class PlatformService {
	protected Activity parent;
	protected Activity currentAct;
	protected ActionListener initListener;
	protected ActionListener loginListener;
	protected ActionListener purchaseListener;
	protected ActionListener exitListener;
	protected ActionListener checkPayListener;
	private RWebView webView;
	private String language;

	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		initListener = listener;
		// Answers 19 with code 0 as soon as setup runs.
		GameAPI.outputResponse(19, formatCppData(0, null), initListener);
	}

	public String login(JSONObject data, ActionListener listener) {
		// Only stores the listener and answers nothing here, so a platform without its own login
		// never reports one.
		loginListener = listener;
		return "";
	}

	public String logout(JSONObject data, ActionListener listener) {
		GameAPI.outputResponse(27, formatCppData(0, null), listener);
		return "";
	}

	public String purchase(StoreItem item, ActionListener listener) {
		purchaseListener = listener;
		return "";
	}

	public String onExit(JSONObject data, ActionListener listener) {
		exitListener = listener;
		// Answers 14 with code 0 right away through the listener just stored.
		GameAPI.outputResponse(14, formatCppData(0, null), exitListener);
		return "";
	}

	public String checkPay(JSONObject data, ActionListener listener) {
		checkPayListener = listener;
		return "";
	}

	public String openURLWithBrowser(JSONObject data, ActionListener listener) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.optString("url")));
		// The intent starts from getCurrentActivity, so it uses the activity set last, or else
		// parent.
		getCurrentActivity().startActivity(intent);
		return "";
	}

	/** Shows data "url" in a web view over the game; closing it answers 9020 code 0. */
	public String openUrlInApp(JSONObject data, final ActionListener listener) {
		final String url = data.optString("url");
		final boolean showClose = data.optString("showclose").equals("1");
		final Activity act = getCurrentActivity();
		// The page is built inside runOnUiThread because Android views must be created and
		// attached on the UI thread. The method itself returns "" before the page exists.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Closing an earlier page first runs that page's listener. That listener clears
				// webView and answers 9020 to the earlier caller before the new page replaces it.
				removeWebView();
				webView = new RWebView(act, new ActionListener() {
					@Override
					public void callback(int actionType, JSONObject ret) {
						// Cleared before answering, so a later removeWebView does not close a page
						// that is already gone.
						webView = null;
						GameAPI.outputResponse(9020, formatCppData(0, null), listener);
					}
				});
				webView.setCloseBtnVisible(showClose);
				webView.loadUrl(url);
			}
		});
		return "";
	}

	public void removeWebView() {
		// RWebView.close returns early when its layout is already detached, so a repeated call
		// does not answer twice.
		if (webView != null) {
			webView.close();
		}
	}

	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		// Without an updateUrl nothing opens and the game gets no answer, e.g. {"updateUrl":""}
		// returns at once.
		if (data.optString("updateUrl").isEmpty()) {
			return "";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.optString("updateUrl")));
		getCurrentActivity().startActivity(intent);
		return "";
	}

	public String getLocaleName() {
		return Locale.getDefault().toString();
	}

	public String setLanguage(JSONObject data, ActionListener listener) {
		// optString gives "" for a missing key. After a setLanguage call without "language",
		// getLanguage returns "" rather than the system language.
		language = data.optString("language");
		return "";
	}

	public String getLanguage() {
		// Until setLanguage runs, this follows the device locale, e.g. "en" for en_US.
		return (language == null) ? Locale.getDefault().getLanguage() : language;
	}

	public String getCVersion() {
		try {
			// Needs parent from setup. An unknown package name gives "".
			return parent.getPackageManager().getPackageInfo(parent.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public String getChannelID() {
		String channel = RayMetaUtil.getMetaValue(parent, "RAY_CHANNEL", "string");
		return (channel == null) ? "" : channel;
	}

	public void setCurrentActivity(Activity act) {
		currentAct = act;
	}

	public Activity getCurrentActivity() {
		// Falls back to parent until setCurrentActivity gives a non-null activity. Passing null
		// restores the fallback.
		return (currentAct != null) ? currentAct : parent;
	}

	public double getTotalPrice(StoreItem item) {
		return item.getTotalPrice();
	}

	public String getPlatformPrefix() {
		return "";
	}

	public JSONObject formatCppData(int errorCode, Object data) {
		return GameAPI.formatCppData(errorCode, data);
	}

	/** The login answer's data; null when it cannot be built. */
	public JSONObject formatDataLoginData(String token, String uin, String nickname, String time, String sign,
			String type, int verify, String prefix, String thirdid, String ext1, String ext2) {
		try {
			JSONObject ret = new JSONObject();
			// org.json drops a key whose value is null, so a null token or uin leaves that field
			// out instead of making it empty.
			ret.put("token", token);
			ret.put("uin", uin);
			ret.put("nickname", nickname);
			ret.put("time", time);
			ret.put("sign", sign);
			ret.put("type", type);
			ret.put("verify", verify);
			ret.put("prefix", prefix);
			ret.put("thirdid", thirdid);
			ret.put("ext1", ext1);
			ret.put("ext2", ext2);
			return ret;
		} catch (JSONException e) {
			return null;
		}
	}

	/** gameid_zoneid_platformuid_itemid, the order's custom info. */
	public String formatDataCustomInfo(StoreItem item) {
		// For gameid 3, zoneid 12, pid u9 and id 5 this gives "3_12_u9_5". Missing fields leave
		// empty parts, such as "3__u9_5".
		return item.getGameID() + "_" + item.getZoneID() + "_" + item.getPlatformUID() + "_" + item.getID();
	}

	/**
	 * The stubs that follow do nothing and return "" or nothing, so the game gets no answer unless
	 * a platform overrides them.
	 */
	public String enterPlatform(JSONObject data) { return ""; }
	public String onOperateToolbar(JSONObject data) { return ""; }
	public String consumePurchase(JSONObject data) { return ""; }
	public String bindAccount(JSONObject data, ActionListener listener) { return ""; }
	public String postFeed(JSONObject data, ActionListener listener) { return ""; }
	public String contactGM(JSONObject data, ActionListener listener) { return ""; }
	public String antiAddict(JSONObject data, ActionListener listener) { return ""; }
	public String gameLoginCallback(JSONObject data) { return ""; }
	public String showFloatBall(JSONObject data) { return ""; }
	public String showLoginCallback(JSONObject data) { return ""; }
	public String quickLoginCallback(JSONObject data) { return ""; }
	public String facebookLoginCallback(JSONObject data) { return ""; }
	public String getRayUserLvUp(JSONObject data) { return ""; }
	public String getRayStatCommon(JSONObject data) { return ""; }
	public String getRayNoviceGuideStart() { return ""; }
	public String getRayNoviceGuideEnd() { return ""; }
	public String onGameResume() { return ""; }
	public String onGamePause() { return ""; }
	public String onGameStart() { return ""; }
	public String onGameStop() { return ""; }
	public void updateUserInfo(JSONObject data) {}
	public void getFriend(JSONObject data) {}
	public void getMyInfo(JSONObject data) {}
	/** The Facebook platforms' invite: the game's JSON goes on to FBHelper, which answers 2005. */
	public void inviteFriend(String zoneid, String gameid, String pid, String userlv, JSONObject param) {
		// zoneid, gameid, pid and userlv are not used here.
		FBHelper.getInstance().inviteFriend(param);
	}
	public String purchaseCallback(int result, JSONObject data) { return ""; }
	public String getUID() { return ""; }
	public String getPaymentURL() { return ""; }
	public void onSaveInstanceState(Bundle outState) {}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	public void destroy() {}
}
