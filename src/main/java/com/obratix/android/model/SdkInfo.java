/*
 * Holds process-wide SDK settings as public static fields and fills them in init from the caller's
 * arguments, the package manager, asset files and device probes. The distributor id comes through
 * readConfigFile, which mirrors an asset line into the app's files directory and picks the asset
 * line or the stored copy from ApiConfig flags. Fields such as deviceId hold whatever the latest
 * init call or BaseSecureCache constructor wrote.
 */
package com.obratix.android.model;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.obratix.android.SdkLoader;
import com.obratix.android.api.ApiConfig;
import com.obratix.android.utils.DeviceIdProvider;
import com.obratix.android.utils.DeviceInfoUtils;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.SdkUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class SdkInfo {

    public static String appKey;

    public static String appSecret;

    public static String appVersion;

    public static String cacheFolder;

    public static String deviceId;

    public static String deviceModel;

    public static String gameId;

    public static String gameName;

    public static String platformType = "3";

    public static boolean debugMode;

    public static String osVersion;

    public static String apiHost;

    /**
     * Stays "1" until init runs, and getDistributorId also falls back to "1" when the config file
     * yields nothing.
     */
    public static String distributorId = "1";

    /**
     * init overwrites this with the result of SdkUtils.getRootStatus().
     */
    public static String sdkVersionCode = "0";

    public static String packageSign;

    public static String extraParam;

    public static String deviceHardwareInfo;

    public static String sdkStatus = "1";

    public static String loginMode = "1";

    public static String screenSize = "";

    public static String minPasswordLength = "100";

    public static String maxPasswordLength = "100";

    public static String maxNicknameLength = "100";

    public static String extInfo = "";

    public static String cpuAbi;

    public static String sdkBuildCode = "11";

    public static String sdkRevision = "28";


    public static String defaultAvatarUrl = "http://static.gamesdk.example/game-mobile-sdk/userinfo/webcome_head_default.png";

    public static String defaultNickname = "↖(^ω^)↗";

    public static String defaultText = "";


    /**
     * On API 21 and later takes every supported ABI, otherwise the primary and secondary ABI;
     * empty entries and "unknown" are dropped and the rest joined by commas, so {"arm64-v8a",
     * "armeabi-v7a"} gives "arm64-v8a,armeabi-v7a".
     */
    private static String getCpuAbi() {
        try {
            String[] abiArray;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                abiArray = Build.SUPPORTED_ABIS;
            } else {
                abiArray = new String[]{Build.CPU_ABI, Build.CPU_ABI2};
            }

            StringBuilder stringBuilder = new StringBuilder();
            for (String abi : abiArray) {
                if (!TextUtils.isEmpty(abi) && !TextUtils.equals(abi, "unknown")) {
                    stringBuilder.append(abi);
                    stringBuilder.append(',');
                }
            }
            // Drops the trailing comma; when every entry was filtered out the builder is empty,
            // deleteCharAt throws, and the catch returns "unknown".
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);

            return stringBuilder.toString();
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return "unknown";
    }

    /**
     * Returns the first line of an asset, or "" when it cannot be opened or read or is empty,
     * trying the AssetManager first and then the class loader's "assets/" path.
     */
    private static String readAssetLine(Context context, String assetName) {
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        String str = "";
        try {
            reader = new InputStreamReader(context.getResources().getAssets().open(assetName));
        } catch (Exception e) {
            try {
                LogUtils.printExceptionStackTrace(e);
                // A null stream from getResourceAsStream makes the InputStreamReader constructor
                // throw, which the catch below turns into "".
                reader = new InputStreamReader(context.getClass().getClassLoader().getResourceAsStream(new StringBuilder("assets/").append(assetName).toString()));
            } catch (Exception e2) {
                LogUtils.printExceptionStackTrace(e2);
                return str;
            }
        }
        try {
            bufferedReader = new BufferedReader(reader);
            str = bufferedReader.readLine();
            if (str == null) {
                str = "";
            }
        } catch (Exception e3) {
            str = "";
            LogUtils.printExceptionStackTrace(e3);
            return str;
        }
        try {
            reader.close();
        } catch (Exception e4) {
            LogUtils.printExceptionStackTrace(e4);
        }
        return str;
    }

    /**
     * Copies the user returned by SdkLoader.utils into the "login" cache and then blanks that
     * cache's "uid" entry; nothing is written when no user comes back.
     */
    public static void clearStoredUid(Context context) {
        UserParcelable up = SdkLoader.utils.getUserParcelable(context);
        if (up != null) {
            UserLoginCache userLoginCache = new UserLoginCache(context);
            userLoginCache.saveUser(up);
            userLoginCache.putPref("uid", "");
        }
    }

    /**
     * Must run before any field here is read, since it replaces the static defaults.
     */
    public static void init(Context context, String game_id, String game_key, String host_server, String game_secret, String folder, String sign, boolean debug, String extra) {
        gameId = game_id;
        appKey = game_key;
        apiHost = host_server;
        debugMode = debug;
        appVersion = getAppVersionName(context);
        cacheFolder = folder;
        packageSign = sign;
        extraParam = extra;
        appSecret = game_secret;
        distributorId = getDistributorId(context);
        deviceId = DeviceIdProvider.getInstance(context).getDeviceId();
        // Removes all whitespace, so "Model X\n" becomes "ModelX".
        deviceHardwareInfo = DeviceInfoUtils.getHardwareInfo(context).replaceAll("\\s*|\t|\r|\n", "");
        screenSize = getScreenSize(context);
        extInfo = getExtInfo(context);
        sdkVersionCode = SdkUtils.getRootStatus();
        cpuAbi = getCpuAbi();
        // Runs last, after deviceId is set, so the UserLoginCache it opens uses that id.
        clearStoredUid(context);
    }

    public static String getDistributorId(Context context) {
        String distributor = loadDistributorId(context);
        return TextUtils.isEmpty(distributor) ? "1" : distributor;
    }

    /**
     * Reads an asset's first line and keeps a copy at files/cacheFolder/package/fileName. Without
     * a copy it writes one from a non-empty asset line and returns the asset line. With a copy and
     * useLocal false it returns the asset line, overwriting the copy only when cover caching is
     * on. With useLocal true it returns the copy's first line, or the asset line when that is
     * empty. Returns null when the asset cannot be opened.
     */
    private static String readConfigFile(Context context, String fileName) {
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        String line = null;
        ApiConfig apiConfig = ApiConfig.getInstance();
        // the cached copy is read only when cache covering is off and the SDK version is recent enough
        boolean useLocal = (apiConfig.isCoverCacheEnabled() || !apiConfig.isChannelReadCache() || SdkLoader.constants.getSDK_Version().compareTo(apiConfig.getConfigVersion()) < 0) ? false : true;
        try {
            inputStreamReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
        } catch (Exception e) {
            try {
                inputStreamReader = new InputStreamReader(context.getClass().getClassLoader().getResourceAsStream(new StringBuilder("assets/").append(fileName).toString()));
            } catch (Exception e2) {
                LogUtils.printExceptionStackTrace(e2);
                return null;
            }
        }
        String assetContent = null;
        try {
            bufferedReader = new BufferedReader(inputStreamReader);
            assetContent = bufferedReader.readLine();
            inputStreamReader.close();
            bufferedReader.close();

            // Depends on cacheFolder, which init assigns before it calls getDistributorId.
            String cachePath = context.getFilesDir().getAbsolutePath() + ("/" + cacheFolder) + ("/" + context.getPackageName() + "/") + fileName;
            File cacheFile = new File(cachePath);
            if (cacheFile.exists()) {
                if (!useLocal) {
                    if (!TextUtils.isEmpty(assetContent) && apiConfig.isCoverCacheEnabled()) {
                        Writer localWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(cachePath), "utf8"));
                        localWriter.write(assetContent);
                        localWriter.close();
                    }
                    return assetContent;
                }
                InputStreamReader cacheReader = new InputStreamReader(new FileInputStream(cachePath), "utf8");
                BufferedReader cacheBufferedReader = new BufferedReader(cacheReader);
                line = cacheBufferedReader.readLine();
                if (TextUtils.isEmpty(line)) {
                    line = assetContent;
                }
                try {
                    cacheReader.close();
                    cacheBufferedReader.close();
                } catch (Exception e4) {
                    LogUtils.printExceptionStackTrace(e4);
                }
                return line;
            }
            // The copy is written only when mkdirs creates the parent directory and createNewFile
            // creates the file; if either returns false, the asset line is still returned.
            if (!TextUtils.isEmpty(assetContent) && cacheFile.getParentFile().mkdirs() && cacheFile.createNewFile()) {
                Writer defaultWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(cachePath), "utf8"));
                defaultWriter.write(assetContent);
                defaultWriter.close();
            }
        } catch (Exception e3) {
            // Any failure after the asset was read returns the asset line as read, which may be
            // null.
            line = assetContent;
            LogUtils.printExceptionStackTrace(e3);
            return line;
        }
        return assetContent;
    }

    public static String getExtInfo(Context context) {
        return readAssetLine(context, "ext.txt");
    }

    private static String getAppVersionName(Context context) {
        String name = "";
        try {
            name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return name;
    }

    private static String loadDistributorId(Context context) {
        return readConfigFile(context, "distributor.txt");
    }

    /**
     * Formats the display as width*height, such as "1080*2340"; when the context is not an
     * Activity the cast throws and "" is returned.
     */
    private static String getScreenSize(Context context) {
        String screenSize = "";
        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            screenSize = width + "*" + height;
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return screenSize;
    }
}
