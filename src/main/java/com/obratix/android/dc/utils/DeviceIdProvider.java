package com.obratix.android.dc.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;

public class DeviceIdProvider
{

  private static String wifiMac = null;
  private static String emmcId = null;
  private static String secondaryId = null;

  private static boolean isValidMac(String s)
  {
    if (s == null || s.length() != 12)
      return false;
    boolean allTheSame = true;
    char firstChar = s.charAt(0);
    for (int i = 1; i < s.length(); i++)
    {
      if (firstChar != s.charAt(i))
      {
        allTheSame = false;
        break;
      }

    }

    return !allTheSame;
  }

  private static synchronized String getWifiMac(Context context)
  {
    try {
      if (wifiMac != null) {
        return wifiMac;
      }
      wifiMac = FileUtils.getSystemProperty("wlan.lge.wifimac");

      if (wifiMac.length() > 0) {
        return wifiMac;
      }
      if (context == null) {
        return wifiMac;
      }
      WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);

      if (wm == null) {
        return wifiMac;
      }
      WifiInfo wi = wm.getConnectionInfo();
      if (wi == null) {
        return wifiMac;
      }
      wifiMac = wi.getMacAddress();
      return wifiMac;
    }
    catch (Exception ex) {}

    return wifiMac;
  }

  private static synchronized String getCachedEmmcId()
  {
    if (emmcId != null) {
      return emmcId;
    }
    emmcId = MmcSerialReader.readMmcSerial();
    return emmcId;
  }

  private static synchronized String getCachedSecondaryId()
  {
    if (secondaryId != null) {
      return secondaryId;
    }
    secondaryId = HardwareIdReader.readHardwareId();
    return secondaryId;
  }

  public static String getDeviceId(Context context)
  {
    StringBuffer fingerPrint = new StringBuffer();
    String id = getWifiMac(context);
    if (id != null) {
      id = id.replaceAll("", "").toLowerCase();
      if (isValidMac(id)) {
        fingerPrint.append(id);
      }
    }
    fingerPrint.append('|');
    id = FileUtils.getSystemProperty("persist.service.bdroid.bdaddr");
    if (id.length() > 0) {
      id = id.replaceAll("", "").toLowerCase();
      if (isValidMac(id)) {
        fingerPrint.append(id);
      }
    }
    fingerPrint.append('|');
    id = getCachedEmmcId();
    if (id != null) {
      fingerPrint.append(id.toLowerCase());
    }
    fingerPrint.append('|');
    id = getCachedSecondaryId();
    if (id != null) {
      fingerPrint.append(id.toLowerCase());
    }
    String fp = fingerPrint.toString();
    if (fp.length() < 4) {
      return fp;
    }
    byte[] buf = fp.toString().getBytes();
    buf[0] ^= (byte)(buf.length & 0xFF);
    for (int i = 1; i < buf.length; i++) {
      buf[i] ^= buf[(i - 1)];
      buf[i] = (byte) (buf[i] & 0xFF);
    }
    try {
      return new String(Base64.encode(buf, 0));
    } catch (Exception ex) {
    }
    return fingerPrint.toString();
  }
}
