/*
 * Checks that each platform name, started through GameHarness, makes GameAPI.platformAPI an
 * instance of the matching service class, and that each start answers action 19 with code 0.
 */
package com.cyverex.gameapi;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The services that run on the base service's behaviour. */
@RunWith(RobolectricTestRunner.class)
public class PlatformServicesTest {
	@Test
	public void eachNameStartsItsService() throws Exception {
		String[][] services = {{"ndcom", "NDComService"}, {"yidong", "YiDongService"}, {"androiduc", "AndroidUCService"},
				{"testServer", "TestService"}, {"android91", "Android91Service"}, {"android3kwan", "Android3kWanService"},
				{"androidanzhi", "AndroidAnzhiService"}, {"androidappchina", "AndroidAppchinaService"},
				{"androidmuzhiwan", "AndroidMuzhiwanService"}, {"androiddownjoy", "AndroidDownjoyService"},
				{"androiduucun", "AndroidUucunService"}, {"androidbaiduyun", "AndroidBaiduyunService"}};
		for (String[] service : services) {
			GameHarness.start(GameHarness.platform(service[0]), null);
			assertEquals(service[1], GameAPI.platformAPI.getClass().getSimpleName());
			// Only the last message is read, since sent keeps growing across the loop's starts
			// within one test.
			assertEquals("19 {\"code\":0}", ShadowGameAPI.sent.get(ShadowGameAPI.sent.size() - 1));
		}
	}
}
