/*
 * Fills a set of static SDK service fields from one Activity, then tries to swap three of them for
 * classes loaded from a jar bundled in assets. It first installs the built-in SdkConstants,
 * SdkUtils and ApiClient, initializes the user and screen helpers and loads local config. Next it
 * copies assets/DExt.jar into the app's files directory and opens that copy with a DexClassLoader.
 * Other code reads these public static fields, so load must run before them.
 */
package com.obratix.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.AssetManager;

import com.obratix.android.api.ApiClient;
import com.obratix.android.api.ApiConfig;
import com.obratix.android.api.GameSdkApi;
import com.obratix.android.dynamic.IConstant;
import com.obratix.android.dynamic.IUtils;
import com.obratix.android.helper.ScreenHelper;
import com.obratix.android.helper.UserManager;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.SdkUtils;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SdkLoader {

	public static IConstant constants;
	public static ApiConfig sdkCore;
	public static ScreenHelper screenHelper;
	public static UserManager activityHelper;
	public static GameSdkApi authApi;
	public static IUtils utils;
	
	
	@SuppressLint("NewApi")
	public static void load(Activity activity) {
		constants = new SdkConstants();
		utils = new SdkUtils();
		authApi = new ApiClient();
		activityHelper = UserManager.getInstance().init(activity);
		screenHelper = ScreenHelper.getInstance().init(activity);
		sdkCore = ApiConfig.getInstance();
		sdkCore.loadLocalConfig(activity);
		sdkCore.loadLocalSwitchConfig(activity);
		// The copy lives under files/jars/<package>/DExt.jar, so each call overwrites it with the
		// bundled asset.
		String dexPath = activity.getFilesDir().getAbsolutePath().concat("/jars/" + activity.getPackageName() + "/DExt.jar");
		try {
			File jar = new File(dexPath);
			AssetManager am = activity.getResources().getAssets();
			try (InputStream open = am.open("DExt.jar")) {
				// The old copy is deleted first so that createNewFile can succeed and the fresh
				// asset is written. If createNewFile still returns false, nothing is written, but
				// loading goes on with whatever file is at dexPath.
				if (jar.exists()) {
					jar.delete();
				}
				if (!jar.getParentFile().exists())
					jar.getParentFile().mkdirs();
				if (jar.createNewFile()) {
					byte[] buffer = new byte[1024];
					int len;
					FileOutputStream fileOutputStream = new FileOutputStream(jar);
					while ((len = open.read(buffer)) != -1) {
						fileOutputStream.write(buffer, 0, len);
					}
					fileOutputStream.close();
				}
			}
		} catch (IOException e) {
			// If the asset is missing or the copy fails, the built-in implementations stay in
			// place and no class loader is created.
			LogUtils.d("load dynamic fail, jar file not exist or other io exception");
			return;
		}
		String optimizedDir = activity.getCacheDir().getAbsolutePath() + "/sdkCache";
		File dexOutputDir = new File(optimizedDir);
		// File.delete only removes an empty directory, so a non-empty sdkCache is kept and mkdirs
		// then does nothing.
		if (dexOutputDir.exists()) {
			dexOutputDir.delete();
		}
		dexOutputDir.mkdirs();
		// The activity's class loader is the parent, so the jar's classes resolve IConstant,
		// IUtils and GameSdkApi to the app's own types and the casts below match.
		DexClassLoader cl = new DexClassLoader(dexPath, optimizedDir, null,
				activity.getClassLoader());
		// The three classes are loaded in order. If a later one fails, earlier replacements
		// remain: for example constants may come from the jar while utils and authApi stay built
		// in.
		try {
			Class<?> classDEXT = cl.loadClass("com.obratix.android.DConstant");
			constants = (IConstant) classDEXT.newInstance();
			System.out.println("SDK_VER" + constants.getSDK_Version());
			Class<?> classuitls = cl.loadClass("com.obratix.android.utils.DUtils");
			utils = (IUtils) classuitls.newInstance();
			Class<?> classAuthApi = cl.loadClass("com.obratix.android.api.DBSGameSdkAuthApi");
			authApi = (GameSdkApi) classAuthApi.newInstance();
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
			// keep the built-in implementations set above
		}
	}

}
