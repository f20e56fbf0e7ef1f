package com.obratix.android.dc.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.URLEncoder;

import org.json.JSONObject;

public class PhoneInfoCollector {
  private Context context = null;

  public PhoneInfoCollector(Context context) {
    this.context = context;
  }

  private String nullToEmpty(String str) {
    return str == null ? "" : str;
  }

  public JSONObject collectPhoneInfo() {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    JSONObject root = new JSONObject();
    try {
      root.put("brand", android.os.Build.BRAND);
      root.put("model", android.os.Build.MODEL);
      root.put("sdk", Build.VERSION.SDK_INT);
      root.put("release", Build.VERSION.RELEASE);

      root.put("SoftwareVersion", nullToEmpty(tm.getDeviceSoftwareVersion()));
      root.put("Line1Number", nullToEmpty(tm.getLine1Number()));

      root.put("NetworkCountryIso", tm.getNetworkCountryIso());
      root.put("NetworkOperator", tm.getNetworkOperator());
      root.put("NetworkOperatorName", URLEncoder.encode(tm.getNetworkOperatorName(), "UTF-8"));
      root.put("NetworkType", String.valueOf(tm.getNetworkType()));

      root.put("PhoneType", String.valueOf(tm.getPhoneType()));
      root.put("SimCountryIso", tm.getSimCountryIso());

      root.put("SimOperator", tm.getSimOperator());
      root.put("SimOperatorName", tm.getSimOperatorName());

      root.put("SimSerialNumber", nullToEmpty(tm.getSimSerialNumber()));
      root.put("SimState", tm.getSimState() + "");

      root.put("imsi", nullToEmpty(tm.getSubscriberId()));
      root.put("imei", nullToEmpty(tm.getDeviceId()));

      // 取得运营商名称
      String ProvidersName = null;
      if (tm.getSubscriberId() != null) {
        if (tm.getSubscriberId().startsWith("46000") || tm.getSubscriberId().startsWith("46002")) {
          ProvidersName = "CHINA_MOBILE";
        } else if (tm.getSubscriberId().startsWith("46001")) {
          ProvidersName = "CHINA_UNICOM";
        } else if (tm.getSubscriberId().startsWith("46003")) {
          ProvidersName = "CHINA_TELCOM";
        }
      } else {
        ProvidersName = "UNKNOW";
      }

      root.put("ProvidersName ", ProvidersName);

      root.put("VoiceMailNumber", nullToEmpty(tm.getVoiceMailNumber()));

      DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
      if (dm != null) {
        int dw = dm.widthPixels;
        int dh = dm.heightPixels;
        int width = Math.min(dw, dh);
        int height = Math.max(dw, dh);
        int density = dm.densityDpi;
        String display = width + "*" + height + "*" + density;

        root.put("Display", display);
      }
    } catch (Exception e) {
      LogUtils.printExceptionStackTrace(e);
    }
    LogUtils.d("head:" + root.toString());
    return root;
  }
}
