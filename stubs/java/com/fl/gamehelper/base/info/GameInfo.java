/* Stand-in for the Feiliu game helper SDK's game description (the stand-in needs nothing from it). */
package com.fl.gamehelper.base.info;

import android.content.Context;

public class GameInfo {
	public GameInfo(Context context) {
	}
}
