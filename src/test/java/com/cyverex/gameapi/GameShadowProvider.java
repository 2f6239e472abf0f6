/*
 * Registers ShadowGameAPI with Robolectric as GameAPI's shadow for classes in com.cyverex.gameapi.
 * Whenever Robolectric resets state between tests, its recorded messages, replies and platform
 * service are cleared.
 */
package com.cyverex.gameapi;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.robolectric.internal.ClassTracker;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.internal.ShadowProvider;

/** Puts ShadowGameAPI on GameAPI in every test, and resets it after each. */
@DoNotInstrument
public class GameShadowProvider implements ShadowProvider {
	@Override
	public void reset(ClassTracker tracker) {
		ShadowGameAPI.reset();
	}

	@Override
	public String[] getProvidedPackageNames() {
		// Robolectric instruments only the listed packages, so the shadowed class must lie in this
		// one.
		return new String[] {"com.cyverex.gameapi"};
	}

	@Override
	public Collection<Map.Entry<String, String>> getShadows() {
		return Collections.singletonList(new AbstractMap.SimpleEntry<String, String>("com.cyverex.gameapi.GameAPI", "com.cyverex.gameapi.ShadowGameAPI"));
	}
}
