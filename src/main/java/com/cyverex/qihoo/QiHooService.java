/*
 * Bridges the game API to the platform SDK (Matrix). Each call builds an Intent with a function
 * code and launches it through Matrix. The SDK's JSON reply is turned into a result code for the
 * listener saved for that call. Login leads into a play-time check: seconds played today are saved
 * locally, a one-shot timer asks for the anti-addiction status, and statuses 0 and 1 show a rest
 * notice. updateUserInfo must run before purchase or antiAddict, because those read its token and
 * user id.
 */
package com.cyverex.qihoo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Time;

import com.qihoo.appstore.updatelib.UpdateManager;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.LocalDataHelper;
import com.cyverex.gameapi.util.StoreItem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QiHooService extends PlatformService {
	/**
	 * Kept in a field because the SDK callbacks and registerRealName report to it long after
	 * antiAddict returns.
	 */
	private ActionListener antiAddictListener;

	/**
	 * uin, notifyUrl, accessToken and userName come from updateUserInfo; currentOrder is set by
	 * getPayIntent each time a payment intent is built.
	 */
	private String uin, notifyUrl, accessToken, currentOrder, userName;
	private double payRate;
	private Boolean isLandScape;

	private final String LOCAL_DATA_KEY = "qihoo_local_data";
	private final String LOCAL_DATA_KEY_DATE = "date";
	private final String LOCAL_DATA_KEY_TIME = "time";
	/**
	 * lastPlayDate holds a day of the month (1 to 31), not a full date; todayPlayTime is in
	 * seconds.
	 */
	private int lastPlayDate = 0, todayPlayTime = 0;
	/**
	 * Epoch seconds at which counting restarted, set by initPlayTime and by the 3-hour notice.
	 */
	private long startGameTime = 0;
	private int pauseTime = 0;
	/**
	 * Epoch seconds of the latest onGamePause; 0 means no pause since initPlayTime.
	 */
	private long pauseStart = 0;
	/**
	 * One-shot timer that runs the anti-addiction check; it is replaced on each login.
	 */
	private Timer playTimer;

	@Override
	public void setup(Activity _parent, ActionListener listener) {
		parent = _parent;
		initListener = listener;

		UpdateManager.checkUpdate(parent);

		// Any configured value other than "landscape" gives portrait.
		if (GameAPI.getConfigData("screenOrientation").equals("landscape"))
			isLandScape = true;
		else
			isLandScape = false;

		// Initialisation reports success (code 19 with result 0) whatever JSON the SDK passes
		// back.
		Matrix.init(parent, isLandScape, new IDispatcherCallback() {

			@Override
			public void onFinished(String jsonData) {
				JSONObject result = formatCppData(0, null);
				GameAPI.outputResponse(19, result, initListener);

			}
		});
	}

	@Override
	public String purchase(StoreItem item, ActionListener listener) {
		// Without the token and user id from updateUserInfo, the player sees a login-expired
		// dialog and an empty order id is returned.
		if (uin == null || uin.isEmpty() || accessToken == null || accessToken.isEmpty()) {
			getCurrentActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					new AlertDialog.Builder(getCurrentActivity()).setMessage("登录过期，请您重新登录游戏").setPositiveButton("确定", null)
							.show();

				}
			});

			return "";
		}

		purchaseListener = listener;

		// getPayIntent assigns currentOrder as it runs, so the value returned below is the id sent
		// in this payment.
		Intent intent = getPayIntent(item);
		intent.putExtra("function_code", 2);
		intent.putExtra("login_bg_transparent", false);

		Matrix.invokeActivity(getCurrentActivity(), intent, new IDispatcherCallback() {

			@Override
			public void onFinished(String jsonResult) {
				int resultCode;
				try {
					JSONObject resultJson = new JSONObject(jsonResult);

					resultCode = resultJson.getInt("error_code");

					// Maps SDK codes to game codes: 0 gives success, -2 gives 102, and -1 or 1
					// give 1. Any other code sends no response.
					switch (resultCode) {
					case 0:
						JSONObject result = formatCppData(0, null);
						GameAPI.outputResponse(11, result, purchaseListener);
						break;
					case -2:
						result = formatCppData(102, null);
						GameAPI.outputResponse(11, result, purchaseListener);
						break;
					case -1:
					case 1:
						result = formatCppData(1, null);
						GameAPI.outputResponse(11, result, purchaseListener);
						break;
					}
				} catch (Exception e) {
					GameAPI.errorHandler(5, "Purchase response json error! Response is " + jsonResult);
				}
			}
		});

		return currentOrder;
	}

	@Override
	public String login(JSONObject data, ActionListener listener) {
		loginListener = listener;

		Intent intent = getLoginIntent();

		Matrix.invokeActivity(getCurrentActivity(), intent, new IDispatcherCallback() {

			@Override
			public void onFinished(String dataJSON) {
				// An empty or null reply counts as a cancelled or failed login (result 1). A
				// nonzero errno only goes to the error handler, and the listener is not called.
				if (dataJSON != null && !dataJSON.isEmpty()) {
					try {
						JSONObject responseData = new JSONObject(dataJSON);
						int resultCode = responseData.getInt("errno");

						if (resultCode == 0) {
							String authCode = responseData.getJSONObject("data").getString("code");
							// 获取authCode之后，交给游戏完成登录

							JSONObject outputData = new JSONObject();
							try {
								outputData.putOpt("auth", authCode);
							} catch (JSONException e) {
							}

							JSONObject result = formatCppData(0, outputData);
							GameAPI.outputResponse(13, result, loginListener);

							// 登陆之后，开始防沉迷修改逻辑
							initPlayTime();
						} else
							GameAPI.errorHandler(7, "360 log in failed! Error code:" + resultCode);
					} catch (Exception e) {
						GameAPI.errorHandler(7, "360 log in failed! Exception:" + e.getMessage());
					}

				} else {
					JSONObject result = formatCppData(1, null);
					GameAPI.outputResponse(13, result, loginListener);
				}
			}
		});
		return "";
	}

	@Override
	public void updateUserInfo(JSONObject data) {
		// getString throws at the first missing key. Fields read before it keep their new values,
		// and the rest keep their old ones.
		try {
			accessToken = data.getString("token");
			uin = data.getString("uin");
			notifyUrl = data.getString("payserver");
			userName = data.getString("username");
			payRate = data.getDouble("exchangerate");
		} catch (JSONException e) {
			GameAPI.errorHandler(99, "Missing data!" + e.getMessage());
		}

	}

	@Override
	public String onExit(JSONObject data, ActionListener listener) {
		// This notifies the listener from the previous exit call before it is replaced, so the
		// first call passes null.
		GameAPI.outputResponse(9004, null, exitListener);
		exitListener = listener;

		// 延时200毫秒后再打开退出界面
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				Intent intent = getQuitIntent();

				// Runs on the Timer's background thread, not the UI thread.
				Matrix.invokeActivity(getCurrentActivity(), intent, new IDispatcherCallback() {

					@Override
					public void onFinished(String jsonData) {
						int which;
						try {
							JSONObject retJson = new JSONObject(jsonData);
							// optInt returns 0 when "which" is missing, so such a reply takes the
							// 9005 path.
							which = retJson.optInt("which");
							switch (which) {
							case 0:
								GameAPI.outputResponse(9005, null, null);
								break;
							case 1:
							case 2:
								// destroy saves play time before the app closes. With no exit
								// listener the activities are finished and the process is killed
								// here; otherwise the game gets code 14 and closes itself.
								destroy();
								if (exitListener != null) {
									JSONObject result = formatCppData(0, null);
									GameAPI.outputResponse(14, result, exitListener);
								} else {
									parent.finish();
									if (currentAct != null) {
										currentAct.finish();
									}
									android.os.Process.killProcess(android.os.Process.myPid());
								}
								break;
							}
						} catch (JSONException e) {
							// An unreadable reply closes the app at once, still saving play time
							// through destroy.
							parent.finish();
							if (currentAct != null) {
								currentAct.finish();
							}
							destroy();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					}
				});

			}
		};

		timer.schedule(task, 200);

		return "";
	}

	@Override
	public String antiAddict(JSONObject data, ActionListener listener) {
		Intent intent = getAntiAddictionIntent();

		antiAddictListener = listener;

		// The data parameter is not read, so initPlayTime can pass null. A null or empty SDK reply
		// sends nothing to the listener.
		Matrix.execute(getCurrentActivity(), intent, new IDispatcherCallback() {

			@Override
			public void onFinished(String data) {
				if (data != null && !data.isEmpty()) {
					try {
						JSONObject resultJson = new JSONObject(data);
						JSONArray retData;

						int errorCode = resultJson.getInt("error_code");
						if (errorCode == 0) {
							JSONObject content = resultJson.getJSONObject("content");
							retData = content.getJSONArray("ret");

							// Only the first entry of "ret" is read. Status 0 reports 105 and then
							// opens real-name registration, status 1 reports 103, status 2 reports
							// 104, and any other status sends nothing.
							int status = retData.getJSONObject(0).getInt("status");
							if (status == 0) {
								JSONObject result = formatCppData(105, null);
								GameAPI.outputResponse(25, result, antiAddictListener);
								String qihooId = retData.getJSONObject(0).getString("qid");
								registerRealName(qihooId);
							} else if (status == 1) {
								JSONObject result = formatCppData(103, null);
								GameAPI.outputResponse(25, result, antiAddictListener);
							} else if (status == 2) {
								JSONObject result = formatCppData(104, null);
								GameAPI.outputResponse(25, result, antiAddictListener);
							}
						} else {
							// SDK errors and unparsable replies report 103, the same as status 1,
							// so both show the rest notice.
							JSONObject result = formatCppData(103, null);
							GameAPI.outputResponse(25, result, antiAddictListener);
						}
					} catch (JSONException e) {
						JSONObject result = formatCppData(103, null);
						GameAPI.outputResponse(25, result, antiAddictListener);
					}
				}
			}
		});

		return "";
	}

	@Override
	public String enterPlatform(JSONObject data) {
		Intent intent = getSwitchAccountIntent();

		// Same reply handling as login, reported to loginListener, but the play-time timer is not
		// restarted.
		Matrix.invokeActivity(getCurrentActivity(), intent, new IDispatcherCallback() {

			@Override
			public void onFinished(String dataJSON) {
				if (dataJSON != null && !dataJSON.isEmpty()) {
					try {
						JSONObject responseData = new JSONObject(dataJSON);
						int resultCode = responseData.getInt("errno");

						if (resultCode == 0) {
							String authCode = responseData.getJSONObject("data").getString("code");
							// 获取authCode之后，交给游戏完成登录

							JSONObject outputData = new JSONObject();
							try {
								outputData.putOpt("auth", authCode);
							} catch (JSONException e) {
							}

							JSONObject result = formatCppData(0, outputData);
							GameAPI.outputResponse(13, result, loginListener);
						} else
							GameAPI.errorHandler(7, "360 log in failed! Error code:" + resultCode);
					} catch (Exception e) {
						GameAPI.errorHandler(7, "360 log in failed! Exception:" + e.getMessage());
					}

				} else {
					JSONObject result = formatCppData(1, null);
					GameAPI.outputResponse(13, result, loginListener);
				}
			}
		});

		return "";
	}

	@Override
	public String onGameResume() {
		if (pauseStart > 0) {
			// Seconds spent paused are added to pauseTime, and destroy subtracts them. The pass >
			// 0 check skips clock steps backwards.
			long pass = (System.currentTimeMillis() / 1000) - pauseStart;
			if (pass > 0)
				pauseTime += pass;
		}

		return "";
	}

	@Override
	public String onGamePause() {
		// Seconds, matching the unit of startGameTime.
		pauseStart = System.currentTimeMillis() / 1000;
		return "";
	}

	@Override
	public void destroy() {
		JSONObject localJSONData = new JSONObject();
		try {
			localJSONData.put(LOCAL_DATA_KEY_DATE, lastPlayDate);
			// Seconds played today: the stored total, plus time since initPlayTime or the 3-hour
			// notice, minus paused seconds. For example, 600 stored, 1200 elapsed and 100 paused
			// gives 1700.
			int passTime = todayPlayTime + (int) (System.currentTimeMillis() / 1000 - startGameTime) - pauseTime;
			localJSONData.put(LOCAL_DATA_KEY_TIME, passTime);
		} catch (JSONException e) {
		}
		// Saved as {"date": day, "time": seconds} under LOCAL_DATA_KEY, which initPlayTime reads
		// on the next login.
		LocalDataHelper.instance().saveData(LOCAL_DATA_KEY, localJSONData.toString(), parent);
		Matrix.destroy(parent);
	}

	private Intent getLoginIntent() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putBoolean("login_bg_transparent", false);
		bundle.putString("response_type", "code");
		bundle.putInt("function_code", 1);
		// Every intent in this class targets the SDK's ContainerActivity; the function_code extra
		// picks the screen.
		Intent intent = new Intent(getCurrentActivity(), ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	private Intent getPayIntent(StoreItem item) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putString("access_token", accessToken);
		bundle.putString("qihoo_user_id", uin);

		// Amount is sent in hundredths as a whole number, rounded to the nearest. A total of 6.5
		// becomes "650".
		int amount = (int) Math.round(getTotalPrice(item) * 100);
		bundle.putString("amount", String.valueOf(amount));
		bundle.putString("rate", String.valueOf(payRate));
		bundle.putString("product_name", item.getName());
		bundle.putString("product_id", item.getID());
		bundle.putString("notify_uri", notifyUrl);

		ApplicationInfo appInfo = getCurrentActivity().getApplicationInfo();
		String appName = appInfo.loadLabel(getCurrentActivity().getPackageManager()).toString();
		bundle.putString("app_name", appName);
		bundle.putString("app_user_name", userName);
		bundle.putString("app_user_id", uin);
		// The order id is created here, so each pay intent gets a new one.
		currentOrder = createPurchaseOrder();
		bundle.putString("app_order_id", currentOrder);

		// 将以下内容拼接为JSON格式字串传入，该字串可以为空：
		HashMap<String, Object> extraData = new HashMap<String, Object>();
		// 将区的信息传递过去
		if (!item.getZoneID().isEmpty())
			extraData.put("zoneid", item.getZoneID());

		// app_ext_1 is set only when the item has a zone id, as {"zoneid": ...}; otherwise the key
		// is left out.
		if (extraData.size() > 0) {
			JSONObject extraJSONData = new JSONObject();
			Iterator<Entry<String, Object>> it = extraData.entrySet().iterator();
			while (it.hasNext()) {
				Entry<String, Object> entry = it.next();
				try {
					extraJSONData.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
				}
			}
			bundle.putString("app_ext_1", extraJSONData.toString());
		}

		// 以自定义字段的形式传入商品的自定义信息
		bundle.putString("app_ext_2", formatDataCustomInfo(item));

		Intent intent = new Intent(getCurrentActivity(), ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	private String createPurchaseOrder() {
		// Order ids are the user id and the current epoch milliseconds joined by "_", for example
		// uin "1001" gives "1001_" followed by the milliseconds.
		String order = uin + "_" + System.currentTimeMillis();
		return order;
	}

	private Intent getQuitIntent() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putInt("function_code", 9);
		Intent intent = new Intent(getCurrentActivity(), ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	private Intent getAntiAddictionIntent() {
		Bundle bundle = new Bundle();
		bundle.putString("access_token", accessToken);
		bundle.putString("qihoo_user_id", uin);
		// Unlike the other intents, this one passes no screen orientation.
		bundle.putInt("function_code", 11);
		Intent intent = new Intent(getCurrentActivity(), ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	private Intent getRealNameRegisterIntent(String qihooId) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putBoolean("login_bg_transparent", false);
		bundle.putString("qihoo_user_id", qihooId);
		bundle.putInt("function_code", 10);
		Intent intent = new Intent(getCurrentActivity(), ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	private void registerRealName(String qihooId) {
		Intent intent = getRealNameRegisterIntent(qihooId);
		Matrix.invokeActivity(getCurrentActivity(), intent, new IDispatcherCallback() {

			@Override
			public void onFinished(String data) {
				// Reports 106 once the registration screen finishes, whatever the SDK returns; the
				// play-time listener ignores 106.
				JSONObject result = formatCppData(106, null);
				GameAPI.outputResponse(25, result, antiAddictListener);
			}

		});
	}

	private Intent getSwitchAccountIntent() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putBoolean("login_bg_transparent", false);
		bundle.putString("response_type", "code");
		bundle.putInt("function_code", 14);
		Intent intent = new Intent(getCurrentActivity(), ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	private void initPlayTime() {
		Object localData = LocalDataHelper.instance().getData(LOCAL_DATA_KEY, parent);
		Time date = new Time();
		date.setToNow();
		// Play-time counting starts from login, and pause totals restart at zero.
		startGameTime = System.currentTimeMillis() / 1000;
		pauseTime = 0;
		pauseStart = 0;

		if (localData == null) {
			lastPlayDate = date.monthDay;
			todayPlayTime = 0;
		} else {
			try {
				JSONObject localJSONData = new JSONObject((String) localData);
				lastPlayDate = localJSONData.getInt(LOCAL_DATA_KEY_DATE);
				// Only the day of month is compared: a saved day different from today's starts the
				// count at 0, and the same day carries on from the stored seconds.
				if (lastPlayDate != date.monthDay) {
					lastPlayDate = date.monthDay;
					todayPlayTime = 0;
				} else {
					todayPlayTime = localJSONData.getInt(LOCAL_DATA_KEY_TIME);
				}
			} catch (Exception e1) {
				lastPlayDate = date.monthDay;
				todayPlayTime = 0;
			}
		}

		// 10800 seconds is the 3-hour limit. With 9000 seconds already played, leftTime is 1800
		// and the check runs after 1,800,000 ms.
		long leftTime = 10800 - todayPlayTime;
		// A new login replaces the check of an earlier one.
		if (playTimer != null)
			playTimer.cancel();
		playTimer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				// The check reports to a new listener each time, not to the one the game gave
				// antiAddict.
				antiAddict(null, getAntiAddictListener());
			}
		};

		// 剩余时间不足五分钟时，五分钟后再检查
		long delay;
		// Covers a negative leftTime too; for example, 10700 seconds played gives 100 left, so the
		// delay is 300000 ms.
		if (leftTime < 300) {
			delay = 300000;
		} else {
			delay = leftTime * 1000;
		}

		playTimer.schedule(task, delay);
	}

	private ActionListener getAntiAddictListener() {
		return new ActionListener() {

			@Override
			public void callback(int actionType, JSONObject data) {
				// Codes 104 and 106, and any other code, are ignored, so no notice is shown for
				// them.
				if (data != null) {
					int code = data.optInt("code");
					switch (code) {
					// Both 103 and 105 show the 3-hour notice and reset today's play time to 0, both
					// stored and counted.
					case 103:
					case 105:
						// The SDK callback may not be on the UI thread, and this shows the dialog
						// straight from it.
						new AlertDialog.Builder(getCurrentActivity()).setTitle("提示").setMessage("您累计在线时间已满3小时，请您下线休息，做适当身体活动")
								.setPositiveButton("确定", null).show();
						JSONObject localJSONData = new JSONObject();
						try {
							localJSONData.put(LOCAL_DATA_KEY_DATE, lastPlayDate);
							localJSONData.put(LOCAL_DATA_KEY_TIME, 0);
						} catch (JSONException e) {
						}
						LocalDataHelper.instance().saveData(LOCAL_DATA_KEY, localJSONData.toString(), parent);
						todayPlayTime = 0;
						pauseTime = 0;
						startGameTime = System.currentTimeMillis() / 1000;
						break;
					}
				}
			}
		};
	}

	@Override
	public String forceUpdateApp(JSONObject data, ActionListener listener) {
		// optString gives an empty string when the key is missing, so nothing is opened.
		String updateUrl = data.optString("updateUrl");
		if (updateUrl.isEmpty())
			return "";
		Uri uri = Uri.parse(updateUrl);
		// ACTION_VIEW hands the URL to whichever app handles it, such as a browser.
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		getCurrentActivity().startActivity(intent);

		return "";
	}
}
