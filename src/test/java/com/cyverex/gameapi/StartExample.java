package com.cyverex.gameapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.StandIn;

/**
 * The start example: starts the game activity with the game's config, then plays the native game,
 * calling GameAPI.apiCall with no listener for each "<action> <json>" line of the file named by
 * -Dcalls. Between the calls it plays Android: it runs what the main looper has queued and returns
 * each screen started for a result, as the person leaving it would. At the end the game is left.
 * -Duser=ID signs that account in at the sign-in stand-ins; -Dfriends=a,b gives it friends.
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
		String friends = System.getProperty("friends");
		if (friends != null && !friends.isEmpty()) {
			StandIn.friends.addAll(Arrays.asList(friends.split(",")));
		}
		ActivityController<RCocos2dxActivity> controller = Robolectric.buildActivity(RCocos2dxActivity.class).setup();
		GameHarness.makeManifestReceiversAfresh();
		runAndroid(controller.get());
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			if (line.trim().isEmpty()) {
				continue;
			}
			String[] call = line.trim().split(" ", 2);
			String ret = GameAPI.apiCall(Integer.parseInt(call[0]), call.length > 1 ? call[1] : "", null);
			System.out.println("call " + line.trim() + " returns " + ret);
			runAndroid(controller.get());
		}
		controller.pause().stop().destroy();
	}

	/**
	 * Runs the main looper's queue, delayed messages too, then returns each screen started for a
	 * result (an intent sender's too) through the activity's onActivityResult: its request code,
	 * RESULT_OK and the started intent's extras.
	 */
	private static void runAndroid(Activity activity) {
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
		ShadowActivity screens = shadowOf(activity);
		ShadowActivity.IntentForResult started;
		while ((started = screens.getNextStartedActivityForResult()) != null) {
			if (started.requestCode >= 0) {
				screens.callOnActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().putExtras(started.intent));
			}
		}
		shadowOf(Looper.getMainLooper()).runToEndOfTasks();
	}
}
