/*
 * Turns the SDK's play-game broadcasts into result calls on the service that GameAPI holds. The
 * "msg" extra picks login, login-cancel, charge or logout; other actions and messages are ignored.
 * Results are passed as 0 for success and 1 for failure.
 */
package com.cyverex.feiliu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyverex.gameapi.GameAPI;

/**
 * Receives Feiliu SDK broadcasts and forwards the results to FeiliuService
 * 
 */
public class FeiliuCastReceiver extends BroadcastReceiver {

	// feiliu service
	private FeiliuService feiliuService;

	public FeiliuCastReceiver() {
		super();
		// The cast requires the registered platform service to be a FeiliuService when the
		// receiver is built.
		feiliuService = (FeiliuService) GameAPI.getPlatformService();
	}

	@Override
	public void onReceive(Context _context, Intent _intent) {
		String intentAction = _intent.getAction();
		if (intentAction.equals("com.fl.gamesdk.flsdk_play_game_action")) {
			String msg = _intent.getStringExtra("msg");

			if (msg.equals("game.login.result")) {
				// A missing result extra defaults to true, so it is reported as success (0).
				boolean isSuc = _intent.getBooleanExtra("msg.op.res", true);
						if (isSuc) {
					feiliuService.onLoginResult(0);
				} else {
					feiliuService.onLoginResult(1);
				}
			}
			else if(msg.equals("game.login.canceled")){
				// A cancel is reported with the same code 1 as a failed login.
				feiliuService.onLoginResult(1);
			}
			else if (msg.equals("game.charge.result")) {
				boolean isSuc = _intent.getBooleanExtra("msg.op.res", true);
				if (isSuc) {
					feiliuService.onPurchaseResult(0);
				} else {
					feiliuService.onPurchaseResult(1);
				}
			}
			else if  (msg.equals("game.logout.sucessed")) {
				feiliuService.onLogoutResult(0);
			
			}
		}
	}

}
