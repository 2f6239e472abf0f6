package com.cyverex.gameapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;

import com.cyverex.adapter.cocos2dx.RCocos2dxActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import standin.StandIn;

/**
 * Starts the game activity as the game would, with a config and meta-data of the test's own.
 */
public class GameHarness {
	/** The game activity, with the assets of the test's config. */
	public static class ConfiguredActivity extends RCocos2dxActivity {
		static AssetManager assets;

		@Override
		public AssetManager getAssets() {
			return (assets != null) ? assets : super.getAssets();
		}
	}

	/**
	 * Starts RCocos2dxActivity with rjoyconfig.xml holding the given tags (null: the shipped
	 * config.xml) and the given application meta-data, after resetting the shared state.
	 */
	public static RCocos2dxActivity start(String configTags, Bundle meta) throws Exception {
		return prepare(configTags, meta).setup().get();
	}

	/** As start, but leaves the activity to the test to create. */
	public static ActivityController<ConfiguredActivity> prepare(String configTags, Bundle meta) throws Exception {
		StandIn.userId = "10001";
		StandIn.userName = "player";
		StandIn.token = null;
		StandIn.paid = false;
		StandIn.friends.clear();
		GameAPI.checkIfCanClickRet = true;
		ConfiguredActivity.assets = (configTags == null) ? null : assets("rjoyconfig.xml", "<config>" + configTags + "</config>");
		PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo info = packageManager.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_META_DATA | PackageManager.GET_RECEIVERS);
		info.applicationInfo.metaData = (meta == null) ? new Bundle() : meta;
		shadowOf(packageManager).installPackage(info);
		return Robolectric.buildActivity(ConfiguredActivity.class);
	}

	/** The config tags that pick a platform by sdk_name and platform. */
	public static String platform(String name) {
		return "<sdk_name>" + name + "</sdk_name><platform>" + name + "</platform>";
	}

	/** An AssetManager over the given asset files, as name, text, name, text... */
	static AssetManager assets(String... files) throws Exception {
		File apk = File.createTempFile("assets", ".apk");
		apk.deleteOnExit();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			for (int i = 0; i < files.length; i += 2) {
				zip.putNextEntry(new ZipEntry("assets/" + files[i]));
				zip.write(files[i + 1].getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
		}
		AssetManager assetManager = new AssetManager();
		assetManager.addAssetPath(apk.getPath());
		return assetManager;
	}

	/** As Android does, each manifest receiver is made afresh for each broadcast it gets. */
	public static void makeManifestReceiversAfresh() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		ActivityInfo[] declared = application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
		for (ShadowApplication.Wrapper registered : new ArrayList<ShadowApplication.Wrapper>(shadowOf(application).getRegisteredReceivers())) {
			final Class<?> receiverClass = registered.broadcastReceiver.getClass();
			if (Arrays.stream(declared).noneMatch(receiver -> receiver.name.equals(receiverClass.getName()))) {
				continue;
			}
			application.unregisterReceiver(registered.broadcastReceiver);
			application.registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						((BroadcastReceiver) receiverClass.getDeclaredConstructor().newInstance()).onReceive(context, intent);
					} catch (ReflectiveOperationException e) {
						throw new RuntimeException(e);
					}
				}
			}, registered.intentFilter, Context.RECEIVER_EXPORTED);
		}
	}
}
