/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine is not part of this library):
 * an Activity whose onCreate creates and shows the GL view. Nothing is rendered.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new Cocos2dxGLSurfaceView(this));
	}
}
