package com.cyverex.gameapi;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;
import com.cyverex.gameapi.util.ActionListener;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/**
 * The start example: starts the game activity with the shipped config, then plays the game's
 * calls from the file named by -Dcalls, one "<action> <json>" a line. -Duser=ID signs that
 * account in at the sign-in stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void run() throws Exception {
		ShadowGameAPI.print = true;
		String user = System.getProperty("user");
		if (user != null && !user.isEmpty()) {
			StandIn.userId = user;
			StandIn.token = "token-" + user;
		}
		Robolectric.buildActivity(RCocos2dxActivity.class).setup();
		ActionListener printer = new ActionListener() {
			@Override
			public void callback(int actionType, JSONObject data) {
				System.out.println("answer " + actionType + " " + data);
			}
		};
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			if (line.trim().isEmpty()) {
				continue;
			}
			String[] call = line.trim().split(" ", 2);
			String ret = GameAPI.apiCall(Integer.parseInt(call[0]), call.length > 1 ? call[1] : "", printer);
			System.out.println("call " + line.trim() + " returns " + ret);
		}
	}
}
