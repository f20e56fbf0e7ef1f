/*
 * Runtime-permission helper that also reads device details such as the device ID, subscriber ID,
 * MAC address, network type, IP address, line number and SIM serial. Each public getter returns an
 * AsyncJob that first uses a cached value or an already granted permission, and otherwise asks for
 * the permission through requestPermission. requestPermission keeps the pending permission in a
 * static field and in shared preferences, and installs a single listener. The host activity must
 * forward onRequestPermissionsResult and onActivityResult so that notifyRequestPermissionListener
 * can fire that listener once and clear it. A per-permission flag in the same preferences file
 * decides between the system prompt and the app settings screen. requestPermission1 and
 * registerPermissions chain several requests one after another, and the static caches are shared
 * by every caller in the process.
 */
package com.sydelix.lcm.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.sydelix.lcm.common.LCMResource;
import com.sydelix.lcm.permission.async.AsyncJob;
import com.sydelix.lcm.permission.async.Callback;
import com.sydelix.lcm.permission.async.Func;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

/**
 * 权限请求工具类
 */
public class PermissionUtils {
    private static final String TAG = PermissionUtils.class.getSimpleName();
    //请求编码
    private static final int REQUEST_CODE_PERMISSION_READ_PHONE_STATE = 1000;//读取手机信息
    /**
     * Fixed request codes handed to ActivityCompat.requestPermissions and startActivityForResult.
     * Only the five permissions mapped in the static block get a fixed code back from
     * getRequestCode; any other permission gets a random one there.
     */
    private static final int REQUEST_CODE_PERMISSION_ACCESS_WIFI_STATE = 1001;//读取WIFI信息
    private static final int REQUEST_CODE_PERMISSION_ACCESS_NETWORK_STATE = 1002;//读取NETWORK信息
    /**
     * Passed to requestPermissionSystemAlertWindow by hasAlertWindowPermission, which then
     * receives the result through onActivityResult.
     */
    private static final int REQUEST_CODE_PERMISSION_SYSTEM_ALERT_WINDOW = 1003;//显示悬浮信息
    private static final int REQUEST_CODE_PERMISSION_READ_EXTERNAL_STORAGE = 1004;//读取外部存储
    private static final int REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE = 1005;//写外部存储
    private static final int REQUEST_CODE_PERMISSION_READ_SMS = 1006;//读信息
    private static final int REQUEST_CODE_PERMISSION_GET_ACCOUNTS = 1007;//得到账号
    /**
     * Used only by hasAccountManagerPermission; getRequestCode has no mapping for this permission.
     */
    private static final int REQUEST_CODE_PERMISSION_ACCOUNT_MANAGER = 1008;//用户账号权限
    //权限复用缓存
    private static TelephonyManager tm;
    /**
     * Lazily filled by getWindowManager, like the other service caches below. Once set, each cache
     * keeps the first instance for the life of the process.
     */
    private static WindowManager wm;
    private static TimeZone tz;
    /**
     * Shared by getMacAddressStr and getIpFromWifi through getWifiManager.
     */
    private static WifiManager wifiManager;
    private static PackageManager pm;
    private static ApplicationInfo ai;
    private static ConnectivityManager cm;
    /**
     * Once non-empty, getIMEI returns this value directly, even if the permission has been revoked
     * since.
     */
    private static String imei;//手机码
    private static String mac;//mac地址
    private static String androidId;//安卓id
    /**
     * Stays null while there is no active network, so getNetworkTypeStr tries again on the next
     * call.
     */
    private static String networkType;//网络类型
    private static long timeZoneOffset;//时差
    private static String timeZoneName;//时区名称
    private static String imsi;//用户识别码
    private static String carrier;//电信运营商


    /**
     * Starts true, but the static block turns it off below API 23. It is cleared after the info
     * dialog has been dismissed once, so the dialog is shown at most once until
     * resetPermissionDialogStatus sets it back.
     */
    private static boolean isShowInfoDialog=true;
    /**
     * Optional caller-supplied dialog shown before the first system prompt; when it is null,
     * requests go straight to the system.
     */
    private static Dialog permissionInfoDialog;
    /**
     * Records how far the request history for a permission has gone: 0 means never asked, 1 means
     * asked, and -1 means asked again after the system stopped offering a rationale. The first
     * call always stores 1. Later calls store 1 while shouldShowRequestPermissionRationale is
     * true, and -1 once it turns false.
     */
    private static void setFlag(Activity activity, String permission) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(PERMISSION_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        int flag = 1;
        if (sharedPreferences.getInt(permission, 0) != 0) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                flag = 1;
            } else {
                flag = -1;
            }
        }
        editor.putInt(permission, flag);
        editor.commit();
    }

    /**
     * Returns 0 when the permission has never been recorded or its flag was removed.
     */
    private static int getFlag(Context context,  String permission ){
        SharedPreferences sharedPreferences = context.getSharedPreferences(PERMISSION_KEY, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(permission, 0);
    }

    /**
     * Called when a permission turns out to be granted, so that a later revocation starts again
     * from the never-asked state.
     */
    private static void removeFlag(Context context, String permission) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PERMISSION_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(permission);
        editor.commit();
    }

    /**
     * 设置权限信息窗口
     * @param permissionInfoDialog
     */
    public static void setPermissionInfoDialog(Dialog permissionInfoDialog) {
        // Takes effect on the next requestPermissionWithInfoDialog call; the dialog instance is
        // reused for every later request.
        PermissionUtils.permissionInfoDialog = permissionInfoDialog;
    }

    /**
     * 设置窗口显示flag
     * @param isShowInfoDialog true表任需要显示信息窗口
     */
    public static void setPermissionInfoDialogEnable(boolean isShowInfoDialog) {
        // Passing false skips the info dialog and sends requests straight to the system prompt.
        PermissionUtils.isShowInfoDialog = isShowInfoDialog;
    }

    /**
     * Re-arms the info dialog after it has been shown once, including below API 23, where the
     * static block had turned it off.
     */
    public static void resetPermissionDialogStatus(){
        isShowInfoDialog=true;
    }

    /**
     * 检查是否有《显示悬浮窗》的权限
     * @param activity
     * @return
     */
    public static boolean checkPermissionSystemAlertWindow(Activity activity) {
        // Overlay permission is a special setting from API 23 on and is read with canDrawOverlays.
        // Below that, it falls back to the ordinary self-permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(activity);
        } else {
            return checkPermission(activity,Manifest.permission.SYSTEM_ALERT_WINDOW);
        }
    }


    /**
     * 请求《显示悬浮窗》的权限
     * @param activity
     */
    public static void requestPermissionSystemAlertWindow(final Activity activity, final int requestCode) {
        // The overlay flow only runs when the manifest declares SYSTEM_ALERT_WINDOW. Below API 23,
        // or when it is undeclared, the method returns without starting anything or calling back.
        Set<String> permissionSet = getManifestPermissionList(activity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionSet.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            if (!Settings.canDrawOverlays(activity)) {
                try {
                    // The overlay settings action is read from the static field of Settings by
                    // reflection; field.get(null) works because the field is static.
                    Field field = Settings.class.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION");
                    Intent intent = new Intent(field.get(null).toString());
                    // NEW_TASK is set on an intent that is still started for result.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    // The settings screen is opened only when some activity resolves the intent;
                    // otherwise this falls back to an ordinary runtime request for the same
                    // permission.
                    if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                        activity.startActivityForResult(intent, requestCode);
                    } else {
                        Log.i(TAG, "can not find android.settings.action.MANAGE_OVERLAY_PERMISSION window");
                        // In this fallback, the callback only logs the outcome and reports nothing
                        // to the caller.
                        requestPermission(activity, requestCode, new Callback() {
                            @Override
                            public void onResult(Object result) {
                                Log.i(TAG, "get SYSTEM_ALERT_WINDOW permission");
                            }

                            @Override
                            public void onError(Exception e) {
                                Log.i(TAG, "can't get SYSTEM_ALERT_WINDOW permission");
                            }
                        }, Manifest.permission.SYSTEM_ALERT_WINDOW);
                    }
                } catch (Exception e) {
                    // Any failure, from the reflection lookup to launching the activity, ends in a
                    // toast asking the user to set the permission by hand.
                    Toast.makeText(activity, "进入设置页面失败，请手动设置", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * 申请权限
     * @param activity
     * @param requestCode
     */
    public static void requestPermission(final Activity activity, final int requestCode, final Callback callable, final String permission) {
        // init must run before the listener is installed, because notifyRequestPermissionListener
        // later clears the pending permission through the mContext that init stores.
        init(activity);
        // The pending permission is stored before the check, so that onActivityResult knows which
        // permission to re-read when the user comes back from the settings screen.
        setCurrentPermission(activity, permission);
        // Already granted: the callback fires synchronously, the listener is not touched, and the
        // stored flag is dropped.
        if (checkPermission(activity, permission)) {
            callable.onResult(null);
            removeFlag(activity, permission);
        } else {
            Log.d(TAG, "requestPermission:" + permission);
            // Only one listener exists at a time, so a new request replaces any earlier one that
            // has not finished. It fires from either onRequestPermissionsResult or
            // onActivityResult.
            currentPermissionListener = new RequestPermissionListener() {
                public void onCompile(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                    // Only the first result is read, since every request made here asks for a
                    // single permission. An empty array, as in a cancelled request, counts as a
                    // denial.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        callable.onResult(null);
                        removeCurrentPermission(activity);
                        removeFlag(activity, permission);
                    } else {
                        // On denial the flag is kept, so the next call can move on to the settings
                        // screen.
                        callable.onError(new Exception("deny " + permission + " permission"));
                    }
                }
            };
            // The previous flag must be read before setFlag overwrites it; the decision below
            // depends on the old value and on the current rationale state.
            int flag = getFlag(activity,permission);
            setFlag(activity, permission);
            //之前拒绝过且不再显示时打开设置页面
            if (flag == -1 || (flag == 1 && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))) {
                Log.i(TAG, "should to setting activity");
                // The result comes back through onActivityResult, which rebuilds the grant result
                // from checkSelfPermission and passes it to the listener above.
                openApplicationSetting(activity, requestCode);
            } else {
                // Reached when the system prompt is still allowed to appear.
                requestPermissionWithInfoDialog(activity,requestCode,callable,permission);
            }
        }
    }

    /**
     * 不为空且未显示过则显示信息窗
     * @param activity
     * @param requestCode
     * @param callable
     * @param permission
     */
    public static void requestPermissionWithInfoDialog(final Activity activity, final int requestCode, final Callback callable, final String permission){
        // The info dialog is used only when one was supplied and it has not been shown yet;
        // otherwise the system prompt is requested at once.
        if(permissionInfoDialog!=null&&isShowInfoDialog){
                // Made non-cancelable so that the user must dismiss it explicitly; the actual
                // system request happens only on dismissal.
                permissionInfoDialog.setCancelable(false);
                permissionInfoDialog.show();
                permissionInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Turned off before requesting, so later permissions in the same session
                        // skip the info dialog.
                        setPermissionInfoDialogEnable(false);
                        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                    }
                });

        }else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * Callbacks waiting on each permission queued by requestPermission1. All of them fire together
     * when that permission is granted.
     */
    private static Map<String, List<Callback>> requestCallbackMap = new HashMap<String, List<Callback>>();

    /**
     * Creates and stores an empty list on first use, so the same list instance is shared by both
     * adding and draining.
     */
    private static List<Callback> getRequestCallbackList(String permission) {
        List<Callback> list = requestCallbackMap.get(permission);
        if (list == null) {
            list = new ArrayList<Callback>();
            requestCallbackMap.put(permission, list);
        }
        return list;
    }

    /**
     * Permissions waiting in the requestPermission1 chain. A non-empty list means a request chain
     * is already running.
     */
    private static List<String> permissionList = new ArrayList<String>();


    /**
     * Only a caller that finds the queue empty starts a request; later callers just add their
     * callback and wait. Example: getIMEI and getIMSI called together without the permission both
     * queue READ_PHONE_STATE once, and a single grant answers both. The requestCode argument is
     * not used, because requestPermission2 takes the code from getRequestCode.
     */
    public static void requestPermission1(Activity activity, int requestCode, Callback callback, final String permission) {
        boolean isNeedRequest = permissionList.isEmpty();
        if (!permissionList.contains(permission)) {
            permissionList.add(permission);
        }
        List<Callback> callbackList = getRequestCallbackList(permission);
        callbackList.add(callback);
        if (isNeedRequest) {
            requestPermission2(activity);
        }
    }

    public static void requestPermission2(final Activity activity) {
        if (!permissionList.isEmpty()) {
            // The most recently added permission is requested first, so the list works as a stack.
            String permission = permissionList.get(permissionList.size() - 1);
            int requestCode = getRequestCode(permission);
            // The request code comes from the permission itself, so the same permission always
            // gets the same code within one process.
            reqestPermission3(activity, requestCode, permission);
        }
    }

    /**
     * Requests one queued permission. On a grant it answers every waiting callback, drops the
     * permission and moves on to the next one. On a denial it shows the help dialog, whose OK
     * button asks again and whose exit button ends the process, so queued callers never receive
     * onError from here.
     */
    private static void reqestPermission3(final Activity activity, final int requestCode, final String permission) {
        requestPermission(activity, requestCode, new Callback() {
            @Override
            public void onResult(Object result) {
                Log.i(TAG, "callback:" + this);
                List<Callback> callbackList = getRequestCallbackList(permission);
                for (Callback callback : callbackList) {
                    callback.onResult(null);
                }
                // The permission is removed before the next one is requested; otherwise
                // requestPermission2 would pick it again.
                permissionList.remove(permission);
                for (int i = 0; i < permissionList.size(); i++) {
                    Log.i(TAG, "index:" + i + "   permission:" + permissionList.get(i));
                }
                // The list is emptied in place because the map still refers to the same instance
                // for later requests.
                callbackList.clear();
                requestPermission2(activity);
            }

            @Override
            public void onError(Exception e) {
                // The dialog's OK button repeats this same request, which may now lead to the
                // settings screen, depending on the stored flag.
                showAfterDialog(activity, permission, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        reqestPermission3(activity, requestCode, permission);
                    }
                });
            }
        }, permission);
    }

    /**
     * The cached value is used first, then a direct read when the permission is already granted.
     * Otherwise the queued request path runs and the device ID is read after the grant.
     */
    public static AsyncJob<String> getIMEI(final Activity activity) {
        return new AsyncJob<String>() {
            @Override
            public void start(final Callback<String> callback) {
                if (!TextUtils.isEmpty(imei)) {
                    callback.onResult(imei);
                } else if (checkPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
                    callback.onResult(getImei(activity));
                } else {
                    // Wraps requestPermission1 in an AsyncJob so that its result can be chained.
                    // The value passed to onResult there is null and is ignored; the ID is read
                    // afterwards.
                    AsyncJob<String> task = new AsyncJob<String>() {
                        @Override
                        public void start(Callback<String> callback) {
                            requestPermission1(activity, REQUEST_CODE_PERMISSION_READ_PHONE_STATE, callback, Manifest.permission.READ_PHONE_STATE);
                        }
                    };
                    task.start(new Callback<String>() {
                        @Override
                        public void onResult(String result) {
                            // getImei is called only after the grant, so reading the
                            // TelephonyManager here has the needed permission.
                            callback.onResult(getImei(activity));
                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                            Log.i(TAG, "onError");
                            callback.onError(e);
                        }
                    });
                }
            }
        };
    }

    /**
     * Same flow as getIMEI but for the subscriber ID. Both share READ_PHONE_STATE, so a pending
     * queue serves them together.
     */
    public static AsyncJob<String> getIMSI(final Activity activity) {
        return new AsyncJob<String>() {
            @Override
            public void start(final Callback<String> callback) {
                if (!TextUtils.isEmpty(imsi)) {
                    callback.onResult(imsi);
                } else if (checkPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
                    callback.onResult(getImsi(activity));
                } else {
                    AsyncJob<String> task = new AsyncJob<String>() {
                        @Override
                        public void start(Callback<String> callback) {
                            requestPermission1(activity, REQUEST_CODE_PERMISSION_READ_PHONE_STATE, callback, Manifest.permission.READ_PHONE_STATE);
                        }
                    };
                    task.start(new Callback<String>() {
                        @Override
                        public void onResult(String result) {
                            callback.onResult(getImsi(activity));
                        }

                        @Override
                        public void onError(Exception e) {
                            callback.onError(e);
                        }
                    });
                }
            }
        };

    }

    /**
     * Unlike the phone getters, this checks the manifest first and fails at once when
     * ACCESS_WIFI_STATE is undeclared. It also calls requestPermission directly, so a denial
     * reaches the caller as onError.
     */
    public static AsyncJob<String> getMacAddress(final Activity activity) {
        return new AsyncJob<String>() {
            @Override
            public void start(final Callback<String> callback) {
                if (!TextUtils.isEmpty(mac)) {
                    callback.onResult(mac);
                } else if (checkPermission(activity, Manifest.permission.ACCESS_WIFI_STATE)) {
                    callback.onResult(getMacAddressStr(activity));
                } else {
                    Set<String> permissionSet = getManifestPermissionList(activity);
                    if (!permissionSet.contains(Manifest.permission.ACCESS_WIFI_STATE)) {
                        callback.onError(new Exception("not request permission android.permission.ACCESS_WIFI_STATE in manifest"));
                    } else {
                        AsyncJob<String> task = new AsyncJob<String>() {
                            @Override
                            public void start(Callback<String> callback) {
                                requestPermission(activity, REQUEST_CODE_PERMISSION_ACCESS_WIFI_STATE, callback, Manifest.permission.ACCESS_WIFI_STATE);
                            }
                        };
                        task.start(new Callback<String>() {
                            @Override
                            public void onResult(String result) {
                                callback.onResult(getMacAddressStr(activity));
                            }

                            @Override
                            public void onError(Exception e) {
                                callback.onError(e);
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * The ID is read when this method is called, not when the job starts, and needs no runtime
     * permission.
     */
    public static AsyncJob<String> getAndroidId(final Context context) {

        return AsyncJob.wrapper(getAndroidIdStr(context));
    }

    /**
     * Same structure as getMacAddress, but for ACCESS_NETWORK_STATE; it can call back with null
     * when no network is active.
     */
    public static AsyncJob<String> getNetworkType(final Activity activity) {
        return new AsyncJob<String>() {
            @Override
            public void start(final Callback<String> callback) {
                if (!TextUtils.isEmpty(networkType)) {
                    callback.onResult(networkType);
                } else if (checkPermission(activity, Manifest.permission.ACCESS_NETWORK_STATE)) {
                    callback.onResult(getNetworkTypeStr(activity));
                } else {
                    Set<String> permissionSet = getManifestPermissionList(activity);
                    if (!permissionSet.contains(Manifest.permission.ACCESS_NETWORK_STATE)) {
                        callback.onError(new Exception("not request permission android.permission.ACCESS_NETWORK_STATE in manifest"));
                    } else {
                        AsyncJob<String> task = new AsyncJob<String>() {
                            @Override
                            public void start(Callback<String> callback) {
                                requestPermission(activity, REQUEST_CODE_PERMISSION_ACCESS_NETWORK_STATE, callback, Manifest.permission.ACCESS_NETWORK_STATE);
                            }
                        };
                        task.start(new Callback<String>() {
                            @Override
                            public void onResult(String result) {
                                callback.onResult(getNetworkTypeStr(activity));
                            }

                            @Override
                            public void onError(Exception e) {
                                callback.onError(e);
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * Resolves to true when overlays are already allowed. Otherwise it opens the overlay settings
     * screen and reports canDrawOverlays once the user returns, and false below API 23 or when the
     * manifest lacks the permission.
     */
    public static AsyncJob<Boolean> hasAlertWindowPermission(final Activity activity) {
        return new AsyncJob<Boolean>() {
            @Override
            public void start(final Callback<Boolean> callback) {
                boolean isPermission = checkPermissionSystemAlertWindow(activity);
                if (isPermission) {
                    callback.onResult(true);
                } else {
                    AsyncJob<Boolean> task = new AsyncJob<Boolean>() {
                        @Override
                        public void start(final Callback<Boolean> callback) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !getManifestPermissionList(activity).contains(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                                callback.onResult(false);
                                return;
                            }
                            // init and setCurrentPermission are needed so that onActivityResult
                            // finds a pending permission and calls the listener installed below.
                            init(activity);
                            setCurrentPermission(activity, Manifest.permission.SYSTEM_ALERT_WINDOW);
                            currentPermissionListener = new RequestPermissionListener() {
                                // The grant array is ignored because checkSelfPermission does not
                                // reflect the overlay setting; the state is read again with
                                // canDrawOverlays.
                                public void onCompile(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                                    callback.onResult(checkPermissionSystemAlertWindow(activity));
                                }
                            };
                            requestPermissionSystemAlertWindow(activity, REQUEST_CODE_PERMISSION_SYSTEM_ALERT_WINDOW);
                        }
                    };
                    task.start(new Callback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            callback.onResult(result);
                        }

                        @Override
                        public void onError(Exception e) {
                            callback.onError(e);
                        }
                    });
                }
            }
        };
    }

    /**
     * 写权限
     *
     * @param activity
     * @return
     */
    public static AsyncJob<Boolean> reqestWritePermission(final Activity activity) {
        // Resolves to false when WRITE_EXTERNAL_STORAGE is not declared in the manifest, and
        // otherwise to the state after any request.
        return checkAndRequestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 读权限
     *
     * @param activity
     * @return
     */
    public static AsyncJob<Boolean> reqestReadPermission(final Activity activity) {
        // Below API 16, checkPermission treats this permission as always granted, so no request is
        // made there.
        return checkAndRequestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_PERMISSION_READ_EXTERNAL_STORAGE);
    }

    /**
     * The result is read only after the permission check or request has succeeded. A connection
     * counts as Wi-Fi when the active network's type name is WIFI.
     */
    public static AsyncJob<Boolean> isWifiConnected(final Activity activity) {

        return new AsyncJob<Boolean>() {

            @Override
            public void start(final Callback<Boolean> callback) {
                if (checkPermission(activity, Manifest.permission.ACCESS_WIFI_STATE)) {
                    callback.onResult(isWifiConnectedBoolen(activity));
                } else {
                    AsyncJob<Boolean> task = new AsyncJob<Boolean>() {
                        @Override
                        public void start(Callback<Boolean> callback) {
                            requestPermission(activity, REQUEST_CODE_PERMISSION_ACCESS_WIFI_STATE, callback, Manifest.permission.ACCESS_NETWORK_STATE);
                        }
                    };
                    task.start(new Callback<Boolean>() {
                        @Override
                        public void onResult(Boolean result) {
                            callback.onResult(isWifiConnectedBoolen(activity));
                        }

                        @Override
                        public void onError(Exception e) {
                            callback.onError(e);
                        }
                    });
                }
            }
        };
    }



    public static AsyncJob<String> getIp(final Activity activity) {
        // The permission request happens inside isWifiConnected; the chained step then chooses the
        // address source from the connection type.
        return isWifiConnected(activity).flatMap(new Func<Boolean, AsyncJob<String>>() {
            @Override
            public AsyncJob<String> call(Boolean isWifi) {
                String ip = "";
                if (isWifi) {
                    // Wi-Fi uses the address held by WifiManager; any other connection scans the
                    // network interfaces, which may give null.
                    ip = getIpFromWifi(activity);
                } else {
                    ip = getIpFromMobileNetwork(activity);
                }
                return AsyncJob.wrapper(ip);
            }
        });

    }

    /**
     * These three wrappers resolve to false when the permission is not in the manifest, to true
     * when it is already granted, and otherwise to the state after a request.
     */
    public static AsyncJob<Boolean> hasReadSMSPermission(Activity activity) {
        return checkAndRequestPermission(activity, Manifest.permission.READ_SMS, REQUEST_CODE_PERMISSION_READ_SMS);
    }

    public static AsyncJob<Boolean> hasGetAccountsPermission(Activity activity) {
        return checkAndRequestPermission(activity, Manifest.permission.GET_ACCOUNTS, REQUEST_CODE_PERMISSION_GET_ACCOUNTS);
    }

    public static AsyncJob<Boolean> hasAccountManagerPermission(Activity activity) {
        return checkAndRequestPermission(activity, Manifest.permission.ACCOUNT_MANAGER, REQUEST_CODE_PERMISSION_ACCOUNT_MANAGER);
    }

    /**
     * Nothing is cached: every start reads the SIM serial again.
     */
    public static AsyncJob<String> getSimSerialNum(final Activity activity) {
        return new AsyncJob<String>() {
            @Override
            public void start(Callback<String> callback) {
                if (checkPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
                    callback.onResult(getSimSerialNumStr(activity));
                } else {
                    AsyncJob<String> task = new AsyncJob<String>() {
                        @Override
                        public void start(Callback<String> callback) {
                            requestPermission(activity, REQUEST_CODE_PERMISSION_READ_PHONE_STATE, callback, Manifest.permission.READ_PHONE_STATE);
                        }
                    };
                    task.start(new Callback<String>() {
                        @Override
                        public void onResult(String result) {
                            callback.onResult(getSimSerialNumStr(activity));
                        }

                        @Override
                        public void onError(Exception e) {
                            callback.onError(e);
                        }
                    });
                }
            }
        };
    }

    /**
     * Needs READ_PHONE_STATE; callers check or request it first.
     */
    private static String getSimSerialNumStr(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        return tm.getSimSerialNumber();
    }


    /**
     * The number is read twice, once for the log line and once for the return value.
     */
    private static String getLine1NumberStr(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        Log.d(TAG, "getLine1NumberStr:" + tm.getLine1Number());
        return tm.getLine1Number();
    }

    /**
     * READ_PHONE_STATE is preferred when the manifest declares it; otherwise READ_SMS is used;
     * with neither, the job resolves to an empty string. Request code 0 is passed, and an
     * ungranted permission also gives an empty string.
     */
    public static AsyncJob<String> getLine1Number(final Activity activity) {
        AsyncJob<String> job = null;
        Set<String> permissionSet = getManifestPermissionList(activity);
        if (permissionSet.contains(Manifest.permission.READ_PHONE_STATE)) {
            job = checkAndRequestPermission(activity, Manifest.permission.READ_PHONE_STATE, 0).flatMap(new Func<Boolean, AsyncJob<String>>() {
                @Override
                public AsyncJob<String> call(Boolean aBoolean) {
                    String num = "";
                    if (aBoolean) {
                        num = getLine1NumberStr(activity);
                    }
                    return AsyncJob.wrapper(num);
                }
            });
        } else if (permissionSet.contains(Manifest.permission.READ_SMS)) {
            Log.d(TAG, "getLine1Number-READ_SMS");
            job = checkAndRequestPermission(activity, Manifest.permission.READ_SMS, 0).flatMap(new Func<Boolean, AsyncJob<String>>() {
                @Override
                public AsyncJob<String> call(Boolean aBoolean) {
                    String num = "";
                    if (aBoolean) {
                        num = getLine1NumberStr(activity);
                    }
                    return AsyncJob.wrapper(num);
                }
            });
        } else {
            job = AsyncJob.wrapper("");
        }
        return job;
    }

    /**
     * WifiInfo packs the IPv4 address with the first octet in the lowest byte. Example: 0x0101A8C0
     * gives 192.168.1.1. With no Wi-Fi address the value is 0 and the text is 0.0.0.0.
     */
    private static String getIpFromWifi(Context context) {
        WifiManager wm = getWifiManager(context);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        String ip;
        ip = String.format("%d.%d.%d.%d",
                (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
        return ip;
    }

    /**
     * Every interface is scanned, and the last non-loopback IPv4 address found wins. The result is
     * null when none exists or when listing the interfaces fails.
     */
    private static String getIpFromMobileNetwork(Context context) {
        try {
            String ip = null;
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        ip = inetAddress.getHostAddress().toString();
                    }
                }
            }
            return ip;
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * False when there is no active network, when it is not connected, or when its type name is
     * anything other than WIFI (case-insensitive).
     */
    private static boolean isWifiConnectedBoolen(Context context) {
        boolean isConnected = false;
        ConnectivityManager cm = getConnectivityManager(context);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                isConnected = true;
            }
        }
        return isConnected;
    }

    /**
     * An empty or null result is not cached, so the next call asks the TelephonyManager again.
     */
    private static String getImei(Context context) {
        if (TextUtils.isEmpty(imei)) {
            imei = getTelephonyManager(context).getDeviceId();
        }
        return imei;
    }

    /**
     * Same caching rule as getImei: only a non-empty subscriber ID is kept.
     */
    private static String getImsi(Context context) {
        if (TextUtils.isEmpty(imsi)) {
            imsi = getTelephonyManager(context).getSubscriberId();
        }
        return imsi;
    }

    /**
     * The first non-empty MAC value is kept and reused.
     */
    private static String getMacAddressStr(Context context) {
        if (TextUtils.isEmpty(mac)) {
            mac = getWifiManager(context).getConnectionInfo().getMacAddress();
        }
        return mac;
    }

    /**
     * Cached once non-empty; the secure-settings read needs no runtime permission.
     */
    private static String getAndroidIdStr(Context context) {
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    /**
     * This assigns the shared cm field directly and only stores a type name when an active network
     * exists.
     */
    private static String getNetworkTypeStr(Context context) {
        if (TextUtils.isEmpty(networkType)) {
            cm = getConnectivityManager(context);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                networkType = info.getTypeName();
            }
        }
        return networkType;
    }

    /**
     * Each getter below creates its service on the first call and returns the cached instance
     * afterwards; the context of that first call is used.
     */
    private static ConnectivityManager getConnectivityManager(Context context) {
        if (cm == null) {
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return cm;
    }


    private static TelephonyManager getTelephonyManager(Context context) {
        if (tm == null) {
            tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        return tm;
    }

    private static WindowManager getWindowManager(Context context) {
        if (wm == null) {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return wm;
    }



    private static TimeZone getTimeZone() {
        if (tz == null) {
            tz = TimeZone.getDefault();
        }
        return tz;
    }


    private static WifiManager getWifiManager(Context context) {
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        }
        return wifiManager;
    }

    /**
     * Uses the application context, so the cached manager is not tied to the calling activity.
     */
    private static PackageManager getPackageManager(Context context) {
        if (pm == null) {
            pm = context.getApplicationContext().getPackageManager();
        }
        return pm;
    }

    /**
     * Stays null when the lookup throws, and is tried again on the next call.
     */
    private static ApplicationInfo getApplicationInfo(Context context) {
        if (ai == null) {
            try {
                ai = getPackageManager(context).getApplicationInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e(TAG, "Error get ApplicationInfo", e);
            }
        }
        return ai;
    }

    /**
     * The host activity must forward its own permission result here; without it, listeners for
     * prompt-based requests never fire.
     */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i(TAG, "requestCode:" + requestCode);
        // Logs the array reference, not its contents.
        Log.i(TAG, "permissions:" + permissions);
        notifyRequestPermissionListener(requestCode, permissions, grantResults);
    }



    /**
     * One-shot completion hook installed by requestPermission and hasAlertWindowPermission.
     */
    private interface RequestPermissionListener {
        void onCompile(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
    }

    /**
     * The listener is cleared before it runs, so that a callback which starts the next request, as
     * the queue and registration chains do, can install a new listener without it being wiped
     * afterwards. mContext is set because any listener is installed only after init.
     */
    private static void notifyRequestPermissionListener(int requestCode, String[] permissions, int[] grantResults) {
        if (currentPermissionListener != null) {
            RequestPermissionListener temp = currentPermissionListener;
            currentPermissionListener = null;
            removeCurrentPermission(mContext);
            temp.onCompile(requestCode, permissions, grantResults);
        }
    }

    private static RequestPermissionListener currentPermissionListener;

    /**
     * The requestCode and resultCode are ignored. The grant result for the pending permission is
     * rebuilt from checkSelfPermission, so returning from the settings screen with the permission
     * turned on counts as a grant.
     */
    public static void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult");
        if (!TextUtils.isEmpty(currentPermission)) {
            Log.i(TAG, "currentPermission:" + currentPermission);
            Log.i(TAG, "sss:" + ContextCompat.checkSelfPermission(activity, currentPermission));
            notifyRequestPermissionListener(getRequestCode(currentPermission), new String[]{currentPermission}, new int[]{ContextCompat.checkSelfPermission(activity, currentPermission)});
        }
    }

    /**
     * Lifecycle hooks with no effect; they are kept so the host can forward every callback.
     */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    /**
     * Forgets the flag of a request still pending when the activity goes away, so the next attempt
     * starts again from the system prompt, and drops the listener so it cannot fire later.
     */
    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
        if (currentPermission != null) {
            removeFlag(activity, currentPermission);
        }
        removeCurrentPermission(activity);
        currentPermissionListener = null;
    }

    /**
     * Below API 16, READ_EXTERNAL_STORAGE is reported as granted without asking the system.
     */
    public static boolean checkPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < 16 && permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return true;
        } else {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Receives the names of optional permissions that were denied; it is called with no arguments
     * when nothing was missing.
     */
    public static interface OnRegisterPermissionListener {
        void onRegisterPermissionsComplete(String... permissions);
    }

    /**
     * Registered permissions still to be requested, each mapped to whether it is required. Entries
     * are removed as each one resolves.
     */
    private static Map<String, Boolean> regestPermissionMap = new HashMap<String, Boolean>();

    /**
     * Permissions already granted have their flag cleared and are skipped. The others go into the
     * shared map with their required setting and are then requested one at a time. The listener
     * runs at once with no names when everything is already granted.
     */
    public static void registerPermissions(Activity activity, Map<String, Boolean> permissionMap, OnRegisterPermissionListener regestPermissionListener) {
        StringBuilder permissionNameBuilder = new StringBuilder();
        StringBuilder unmusterPermissionNameBuilder = new StringBuilder();
        final List<String> permissionTemp = new ArrayList<String>();
        final List<Boolean> isMustTemp = new ArrayList<Boolean>();
        Set<String> keySet = null;
        Iterator<String> it = null;
        if (permissionMap != null && !permissionMap.isEmpty()) {
            keySet = permissionMap.keySet();
        }
        if (keySet != null && !keySet.isEmpty()) {
            it = keySet.iterator();
        }
        if (it != null) {
            while (it.hasNext()) {
                String permission = it.next();
                if (checkPermission(activity, permission)) {
                    removeFlag(activity, permission);
                } else {
                    // The map value is unboxed here, so each key needs a non-null Boolean.
                    boolean isMust = permissionMap.get(permission);
                    regestPermissionMap.put(permission, isMust);
                    isMustTemp.add(isMust);
                    permissionTemp.add(permission);
                    permissionNameBuilder.append("「");
                    permissionNameBuilder.append(LCMResource.getInstance(activity).getString(permission));
                    permissionNameBuilder.append("」");
                    if (isMust) {
                        unmusterPermissionNameBuilder.append("「");
                        unmusterPermissionNameBuilder.append(LCMResource.getInstance(activity).getString(permission));
                        unmusterPermissionNameBuilder.append("」");
                    }
                }
            }
        }
        final int length = isMustTemp.size();
        boolean[] temp = new boolean[length];
        String[] strTemp = new String[length];
        for (int i = 0; i < length; i++) {
            temp[i] = isMustTemp.get(i);
            strTemp[i] = permissionTemp.get(i);
        }
        if (permissionTemp.isEmpty()) {
            regestPermissionListener.onRegisterPermissionsComplete();
        } else {
            // A new list collects the optional permissions the user declined during this chain.
            requestRegestPermission(activity, regestPermissionListener, new ArrayList<String>());
        }
    }

    /**
     * 请求注册的权限
     *
     * @param activity
     * @param regestPermissionListener
     */
    private static void requestRegestPermission(final Activity activity, final OnRegisterPermissionListener regestPermissionListener, final List<String> unPermssions) {
        // Takes the first key in HashMap order, which is not the order in which permissions were
        // registered.
        Set<String> keySet = regestPermissionMap.keySet();
        Iterator<String> it = null;
        if (keySet != null) {
            it = keySet.iterator();
        }
        Log.i(TAG, "regestPermissionMap:" + regestPermissionMap);
        if (it != null && it.hasNext()) {
            final String permission = it.next();
            Log.i(TAG, "requestRegestPermission:" + permission);
            requestPermission(activity, getRequestCode(permission), new Callback() {
                @Override
                public void onResult(Object result) {
                    Log.i(TAG, "requestRegestPermission:onResult");
                    // A granted permission leaves the map before the recursion, so the next round
                    // picks a different key.
                    regestPermissionMap.remove(permission);
                    requestRegestPermission(activity, regestPermissionListener, unPermssions);
                }

                @Override
                public void onError(Exception e) {

                    // A required permission stays in the map, so pressing OK in the help dialog
                    // requests it again; the exit button ends the app. An optional denial is
                    // recorded and removed.
                    if (regestPermissionMap.get(permission)) {
                        showAfterDialog(activity, permission, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                requestRegestPermission(activity, regestPermissionListener, unPermssions);
                            }
                        });
                    } else {
                        unPermssions.add(permission);
                        regestPermissionMap.remove(permission);
                        requestRegestPermission(activity, regestPermissionListener, unPermssions);
                    }
                }
            }, permission);
        } else {
            // The map is empty: the collected optional denials are handed to the listener as an
            // array.
            int length = unPermssions.size();
            String[] unp = new String[length];
            for (int i = 0; i < length; i++) {
                unp[i] = unPermssions.get(i);
            }
            regestPermissionListener.onRegisterPermissionsComplete(unp);
        }
    }

    /**
     * Keeps request codes stable per permission; getRequestCode adds unknown permissions to it.
     */
    private static Map<String, Integer> permissionRequestCodeMap = new HashMap<String, Integer>();

    static {
        permissionRequestCodeMap.put(Manifest.permission.READ_PHONE_STATE, REQUEST_CODE_PERMISSION_READ_PHONE_STATE);
        permissionRequestCodeMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, REQUEST_CODE_PERMISSION_READ_EXTERNAL_STORAGE);
        permissionRequestCodeMap.put(Manifest.permission.READ_SMS, REQUEST_CODE_PERMISSION_READ_SMS);
        permissionRequestCodeMap.put(Manifest.permission.GET_ACCOUNTS, REQUEST_CODE_PERMISSION_GET_ACCOUNTS);
        permissionRequestCodeMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_CODE_PERMISSION_WRITE_EXTERNAL_STORAGE);
        // Below API 23 there are no runtime prompts, so the info dialog is turned off from the
        // start.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            isShowInfoDialog = false;
            Log.i(TAG, "PermissionUtils isShowInfoDialog:" + isShowInfoDialog);
        }
    }

    /**
     * A permission without a fixed code gets a random code from 1 to 20000, which is stored so the
     * same permission reuses it for the rest of the process.
     */
    private static int getRequestCode(String permission) {
        Integer requestCode = permissionRequestCodeMap.get(permission);
        if (requestCode == null) {
            requestCode = new Random(System.currentTimeMillis()).nextInt(20000) + 1;
            permissionRequestCodeMap.put(permission, requestCode);
        }
        return requestCode.intValue();
    }

    /**
     * Lists every permission name and, separately, the required ones (missing entries in isMusts
     * count as required), and formats both into one message. Any dialog this class is already
     * showing is dismissed first.
     */
    private static void showBeforDialog(Context context, DialogInterface.OnClickListener onClickListener, String[] permissions, boolean[] isMusts) {
        StringBuilder permissionNameBuilder = new StringBuilder();
        StringBuilder unmusterPermissionNameBuilder = new StringBuilder();
        if (permissions != null) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                boolean isMust = true;
                if (isMusts != null && i < isMusts.length) {
                    isMust = isMusts[i];
                }
                permissionNameBuilder.append("「");
                permissionNameBuilder.append(LCMResource.getInstance(context).getString(permission));
                permissionNameBuilder.append("」");
                if (isMust) {
                    unmusterPermissionNameBuilder.append("「");
                    unmusterPermissionNameBuilder.append(LCMResource.getInstance(context).getString(permission));
                    unmusterPermissionNameBuilder.append("」");
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(LCMResource.getInstance(context).getString("lcm_permission_dialog_title_text"));
        String message = LCMResource.getInstance(context).getString("lcm_permission_dialog_message", permissionNameBuilder.toString(), unmusterPermissionNameBuilder.toString());
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(LCMResource.getInstance(context).getString("lcm_permission_dialog_ok"), onClickListener);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Shared by both dialog helpers, so at most one of their dialogs is visible at a time.
     */
    private static AlertDialog dialog;

    /**
     * Help dialog shown after a denial. It cannot be cancelled, so the user either presses OK,
     * which runs the supplied retry listener, or exits.
     */
    private static void showAfterDialog(final Activity activity, String permission, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(LCMResource.getInstance(activity).getString("lcm_permission_dialog_help_text", LCMResource.getInstance(activity).getString(permission)));
        builder.setCancelable(false);
        builder.setNegativeButton(LCMResource.getInstance(activity).getString("lcm_permission_dialog_exit"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Exit finishes the activity and then ends the whole process.
                activity.finish();
                System.exit(0);
            }
        });
        builder.setPositiveButton(LCMResource.getInstance(activity).getString("lcm_permission_dialog_ok"), onClickListener);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = builder.create();
        dialog.show();
    }


/**
 * Opens this app's details page in system settings. The outcome arrives through onActivityResult
 * with this request code.
 */
private static void openApplicationSetting(Activity activity, int requestCode) {
    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    i.addCategory(Intent.CATEGORY_DEFAULT);
    i.setData(Uri.parse("package:" + activity.getPackageName()));
    activity.startActivityForResult(i, requestCode);
}

    /**
     * Reads the declared permissions through a hidden platform class by reflection. When that
     * leaves the set empty, the requested permissions are read from the package manager instead.
     */
    private static void getPermissionList(Context context) {
        try {
            // Any of the five checked reflection failures is printed and skipped, leaving the set
            // empty so the package-manager fallback below runs.
            Class clazz = Class.forName("android.widget.AppSecurityPermissions");
            Constructor constructor = clazz.getConstructor(Context.class, String.class);
            List permissonList = (List) getFieldValue(constructor.newInstance(context, context.getPackageName()), "mPermsList");
            for (Object obj : permissonList) {
                getFieldValue(obj, "name").toString();
                String per = getFieldValue(obj, "name").toString();
                Log.i(TAG, obj + ":" + per);
                // Adds to the static set shared by getManifestPermissionList.
                manifestPermissionList.add(per);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Requested permissions from the package manager are used only when reflection added
        // nothing.
        if (manifestPermissionList.isEmpty()) {
            try {
                String[] requested = getPackageManager(context).getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
                if (requested != null) {
                    for (String per : requested) {
                        manifestPermissionList.add(per);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when no class in the hierarchy declares the field or when reading it throws;
     * private fields are made accessible first.
     */
    public static Object getFieldValue(Object object, String fieldName) {
        Field field = getDeclaredField(object, fieldName);//使用定义方法getDeclaredField,getSuperClass
        Object o = null;
        if (field != null) {
            field.setAccessible(true);//对私有变量的访问能力开启。
            try {
                o = field.get(object);//获取值
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return o;
    }

    /**
     * Walks from the object's class up through its superclasses, stopping before Object, and
     * returns the first declaration found, so a subclass field hides a same-named field higher up.
     */
    public static Field getDeclaredField(Object object, String fieldName) {
        Field field = null;
        Class<?> clazz = object.getClass();
        for (; clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                field = clazz.getDeclaredField(fieldName);
                return field;
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Static cache of declared permissions, filled once and reused by every manifest check.
     */
    private static Set<String> manifestPermissionList = new HashSet<String>();

    /**
     * The lookup runs again on each call while the set is still empty, for example when the app
     * declares no permissions.
     */
    public static Set<String> getManifestPermissionList(Context context) {
        if (manifestPermissionList.isEmpty()) {
            getPermissionList(context);
        }
        return manifestPermissionList;
    }

    /**
     * An undeclared permission resolves to false without prompting, and a granted one resolves to
     * true. Otherwise a request is made, and after its success the chained step reads the
     * permission state again, so the value reflects the real grant.
     */
    public static AsyncJob<Boolean> checkAndRequestPermission(final Activity activity, final String permission, final int requestCode) {
        Set<String> permissionSet = getManifestPermissionList(activity);
        if (!permissionSet.contains(permission)) {
            return AsyncJob.wrapper(false);
        } else if (checkPermission(activity, permission)) {
            return AsyncJob.wrapper(true);
        } else {
            AsyncJob<Boolean> task = new AsyncJob<Boolean>() {
                @Override
                public void start(Callback<Boolean> callback) {
                    requestPermission(activity, requestCode, callback, permission);
                }
            };

            return task.flatMap(new Func<Boolean, AsyncJob<Boolean>>() {
                @Override
                public AsyncJob<Boolean> call(Boolean aBoolean) {
                    return AsyncJob.wrapper(checkPermission(activity, permission));
                }
            });
        }
    }



    /**
     * Names the preferences file that holds both the per-permission flags (keyed by permission
     * name) and the pending-permission entry.
     */
    private static final String PERMISSION_KEY = "lcm.dena.permission";
    private static final String CURRENT_PERMISSION_KEY = PERMISSION_KEY + ".current_permission";
    /**
     * In-memory copy of the pending permission; setCurrentPermission and removeCurrentPermission
     * keep it in step with the stored entry.
     */
    private static String currentPermission;
    /**
     * Application context captured by init and used by notifyRequestPermissionListener.
     */
    private static Context mContext;

    /**
     * The permission is also written to preferences so that, if the process ends mid-request, the
     * next init can find it and clear its flag.
     */
    private static void setCurrentPermission(Context context, String permission) {
        currentPermission = permission;
        SharedPreferences preferences = context.getSharedPreferences(PERMISSION_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CURRENT_PERMISSION_KEY, permission);
        editor.commit();
    }

    /**
     * Clears both the field and the stored entry, so onActivityResult then has nothing to report.
     */
    private static void removeCurrentPermission(Context context) {
        currentPermission = null;
        SharedPreferences preferences = context.getSharedPreferences(PERMISSION_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(CURRENT_PERMISSION_KEY);
        editor.commit();
    }

    private static String getCurrentPermission(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PERMISSION_KEY, Context.MODE_PRIVATE);
        return sharedPreferences.getString(CURRENT_PERMISSION_KEY, null);
    }

    private static boolean isInit = false;

    /**
     * Runs once per process. Any permission left pending by an earlier process has its flag
     * removed, so it starts again from the system prompt instead of being sent to settings. The
     * application context is stored rather than the activity.
     */
    private static void init(Activity activity) {
        if (!isInit) {
            isInit = true;
            mContext = activity.getApplication();
            String permission = getCurrentPermission(mContext);
            if (!TextUtils.isEmpty(permission)) {
                removeFlag(mContext, permission);
            }
            removeCurrentPermission(mContext);
        }
    }
}
