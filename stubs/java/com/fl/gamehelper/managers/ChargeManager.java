/*
 * Stand-in for the Feiliu game helper SDK's pay screen: answers by the SDK's broadcast
 * "game.charge.result", "msg.op.res" true only when StandIn.paid.
 */
package com.fl.gamehelper.managers;

import android.content.Context;

import standin.StandIn;

public class ChargeManager {
	public static void flPayAsyn(Context context, String cpInfo, int price, String order, String description,
			String itemId) {
		UserAccountManager.send(context, "game.charge.result", StandIn.paid);
	}
}
