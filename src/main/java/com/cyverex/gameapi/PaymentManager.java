package com.cyverex.gameapi;

import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;

/**
 * Hands purchases to the service that GameAPI.setup chose.
 */
public class PaymentManager {
	private static PaymentManager manager;
	public PlatformService platform;

	public static PaymentManager instance() {
		if (manager == null) {
			manager = new PaymentManager();
		}
		return manager;
	}

	public String purchase(StoreItem item, ActionListener listener) {
		return platform.purchase(item, listener);
	}

	/** True when the config's gameexit tag is "1": the game shows its own exit question. */
	public boolean onExit() {
		return GameAPI.getConfigData("gameexit").equals("1");
	}
}
