package com.cyverex.adapter.cocos2dx;

import android.content.Intent;
import android.os.Bundle;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.util.ActionListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

/**
 * The game's activity: sets GameAPI up with the platform from the asset config and forwards the
 * activity's life cycle to it. Every answer of the platform goes on to the native game.
 */
public class RCocos2dxActivity extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameAPI.setup(this, new ActionListener() {
			@Override
			public void callback(int actionType, JSONObject data) {
				GameAPI.outputResponse(actionType, data, null);
			}
		});
		GameAPI.initCustomFunctions(savedInstanceState, this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GameAPI.onGameStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GameAPI.onGameResume();
	}

	@Override
	protected void onPause() {
		GameAPI.onGamePause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		GameAPI.onGameStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		GameAPI.onGameDestory();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		GameAPI.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GameAPI.onActivityResult(requestCode, resultCode, data);
	}
}
