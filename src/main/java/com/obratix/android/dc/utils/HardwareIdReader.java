package com.obratix.android.dc.utils;

/**
 * Second hardware id of the fingerprint: the kernel's CPU serial (/proc/cpuinfo "Serial"), read
 * once; "" when there is none.
 */
public class HardwareIdReader
{
  static String cachedId = null;
  public static synchronized String readHardwareId()
  {
    if (cachedId != null) {
      return cachedId;
    }
    cachedId = "";
    try {
      java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader("/proc/cpuinfo"));
      String line;
      while ((line = reader.readLine()) != null) {
        if (line.startsWith("Serial")) {
          cachedId = line.substring(line.indexOf(':') + 1).trim();
          break;
        }
      }
      reader.close();
    } catch (Exception ex) {}
    return cachedId;
  }
}
