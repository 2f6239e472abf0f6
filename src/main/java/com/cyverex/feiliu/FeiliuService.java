/*
 * Connects the SDK to the GameAPI platform interface. setup keeps the activity and init listener,
 * registers this object as the SDK init callback, starts init and creates the account manager that
 * login, logout, purchase and the result handlers all use, so setup must run first. Init success
 * is saved as a local flag, and later setups report success (code 19) at once. login, purchase and
 * logout store their listener and start an SDK flow; FeiliuCastReceiver later calls the matching
 * on*Result method, which sends a response with code 13, 11 or 27 to that stored listener.
 */
package com.cyverex.feiliu;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import com.fl.gamehelper.base.info.AccountInfo;
import com.fl.gamehelper.base.info.GameInfo;
import com.fl.gamehelper.managers.ChargeManager;
import com.fl.gamehelper.managers.SDKInitializeCallback;
import com.fl.gamehelper.managers.SDKInitializeManager;
import com.fl.gamehelper.managers.UserAccountManager;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PlatformService;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.LocalDataHelper;
import com.cyverex.gameapi.util.StoreItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Feiliu Service for GameAPI
 * 
 */
public class FeiliuService extends PlatformService implements
		SDKInitializeCallback {

	private UserAccountManager userManager;

	private ActionListener logoutListener;

	private final String GAME_INIT_KEY = "Feiliugame_InitOver";

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cyverex.gameapi.PlatformService#setup(android.app.Activity,
	 * com.cyverex.gameapi.util.ActionListener)
	 */
	@Override
	public void setup(Activity _parent, ActionListener _listener) {
		super.parent = _parent;
		super.initListener = _listener;

		GameInfo aGame = new GameInfo(parent);
		// The callback is registered before initSDK so that initOver or initFailed reach this
		// instance.
		SDKInitializeManager.getInstance().setmInitCallbck(this);
		// 开始初始化
		SDKInitializeManager.getInstance().initSDK(parent, aGame, true);

		userManager = new UserAccountManager(parent);

		// If init Succeed before, SDK will SetupSucc
		Object hasInit = LocalDataHelper.instance().getData(GAME_INIT_KEY,
				_parent);
		// The flag is only written by initOver; without it, success is reported only when the SDK
		// calls initOver.
		if (hasInit instanceof Integer
				&& ((Integer) hasInit) == 1) {
			JSONObject result = formatCppData(0, null);
			GameAPI.outputResponse(19, result,
					initListener);
		}
	}

	public void initOver() {
		// The flag is saved before reporting so that the next setup can report success without
		// waiting.
		LocalDataHelper.instance().saveData(GAME_INIT_KEY, 1, parent);
		JSONObject result = formatCppData(0, null);
		GameAPI.outputResponse(19, result, initListener);
	}

	public void initFailed() {
		// Failure goes to the global error handler, not to the init listener.
		GameAPI.errorHandler(11,
				"Feiliu SDK init Error!");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cyverex.gameapi.PlatformService#login(org.json.JSONObject,
	 * com.cyverex.gameapi.util.ActionListener)
	 */
	@Override
	public String login(JSONObject loginExData, ActionListener _listener) {
		this.loginListener = _listener;
		// The result comes back asynchronously through the receiver, so an empty string is
		// returned here.
		userManager.flLogin(true);
		return "";
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.cyverex.gameapi.PlatformService#purchase(com.cyverex.gameapi.util.
	 * StoreItem, com.cyverex.gameapi.util.ActionListener)
	 */
	@Override
	public String purchase(StoreItem _item, ActionListener _listener) {
		this.purchaseListener = _listener;
		// Building the order reads the account uuid, so a login account must be available.
		String order = createPurchaseOrder();
		_item.setOrder(order);
		ApplicationInfo info = getCurrentActivity().getApplicationInfo();
		// The app's label is sent to the SDK as the payment info string.
		String cpInfo = info.loadLabel(getCurrentActivity().getPackageManager())
				.toString();
		// The total price is cast to int, so any fraction is dropped, e.g. 6.9 becomes 6.
		ChargeManager.flPayAsyn(getCurrentActivity(), cpInfo,
				(int) getTotalPrice(_item), order, _item.getDescription(),
				_item.getID());
		return order;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cyverex.gameapi.PlatformService#logout(org.json.JSONObject,
	 * com.cyverex.gameapi.util.ActionListener)
	 */
	@Override
	public String logout(JSONObject logoutExData, ActionListener _listener) {
		this.logoutListener = _listener;
		// The logout response is sent only when the receiver gets the logout-succeeded message.
		userManager.flAccountManage(false);
		return "";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.cyverex.gameapi.PlatformService#destroy()
	 */
	@Override
	public void destroy() {
		// After this, any call that uses userManager needs setup to run again.
		userManager = null;
	}

	/**
	 * action when login finish
	 * 
	 * @param result
	 *            login result, 0 on success
	 */
	void onLoginResult(int result) {
		JSONObject userData = null;
		// On failure no user data is built, and the response carries only the result code.
		if (result == 0) {
			AccountInfo accountInfo = userManager.getFlAccountInfo();
			String uin = accountInfo.getUuid();
			userData = new JSONObject();

			try {
				// putOpt skips a null uuid, which leaves the object empty.
				userData.putOpt("uin", uin);
			} catch (JSONException e) {

			}
		}
		JSONObject response = formatCppData(result, userData);
		GameAPI.outputResponse(13, response,
				loginListener);
	}

	/**
	 * action when purchase finish
	 * 
	 * @param result
	 *            purchase result
	 */
	void onPurchaseResult(int result) {
		JSONObject data = formatCppData(result, null);
		GameAPI.outputResponse(11, data,
				purchaseListener);
	}

	void onLogoutResult(int result) {
		JSONObject data = formatCppData(result, null);
		GameAPI.outputResponse(27, data, logoutListener);
	}

	private String createPurchaseOrder() {
		String uin = this.userManager.getFlAccountInfo().getUuid();
		// For example, uuid "123" at time 1000 gives "FLA123-1000". Two orders made in the same
		// millisecond for one account would get the same id.
		String order = "FLA" + uin + "-"
				+ String.valueOf(System.currentTimeMillis());
		return order;
	}

}
