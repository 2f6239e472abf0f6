/*
 * Stand-in for the Feiliu game helper SDK's account manager. Results go out as the SDK's
 * broadcast (action com.fl.gamesdk.flsdk_play_game_action, extras "msg" and "msg.op.res") to the
 * game's own package. Sign-in takes the StandIn account, or is cancelled when StandIn.token is
 * null; the account screen signs the person out.
 */
package com.fl.gamehelper.managers;

import android.content.Context;
import android.content.Intent;

import com.fl.gamehelper.base.info.AccountInfo;

import standin.StandIn;

public class UserAccountManager {
	private final Context context;
	private AccountInfo account = new AccountInfo(null);

	public UserAccountManager(Context context) {
		this.context = context;
	}

	public void flLogin(boolean autoLogin) {
		if (StandIn.token == null) {
			send(context, "game.login.canceled", false);
		} else {
			account = new AccountInfo(StandIn.userId);
			send(context, "game.login.result", true);
		}
	}

	public void flAccountManage(boolean showSwitch) {
		account = new AccountInfo(null);
		send(context, "game.logout.sucessed", true);
	}

	public AccountInfo getFlAccountInfo() {
		return account;
	}

	static void send(Context context, String msg, boolean result) {
		Intent intent = new Intent("com.fl.gamesdk.flsdk_play_game_action");
		intent.setPackage(context.getPackageName());
		intent.putExtra("msg", msg);
		intent.putExtra("msg.op.res", result);
		context.sendBroadcast(intent);
	}
}
