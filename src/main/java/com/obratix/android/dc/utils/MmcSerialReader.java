package com.obratix.android.dc.utils;

import java.io.File;

public class MmcSerialReader
{
  static String cachedSerial = null;
  public static synchronized String readMmcSerial()
  {
    if (cachedSerial != null) {
      return cachedSerial;
    }

    String devPath = "/sys/bus/mmc/devices";
    File devDir = new File(devPath);
    if (!devDir.exists()) {
      cachedSerial = "";
      return cachedSerial;
    }

    File[] mmcDevDirs = devDir.listFiles();
    if ((mmcDevDirs == null) || (mmcDevDirs.length == 0)) {
      cachedSerial = "";
      return cachedSerial;
    }

    for (File mmcDevDir : mmcDevDirs) {
      File blockDevDir = new File(mmcDevDir, "block");
      File[] blockDevList = blockDevDir.listFiles();
      if ((blockDevList != null) && (blockDevList.length != 0))
      {
        for (File blockDev : blockDevList) {
          if (blockDev.getName().equals(""))
          {
            cachedSerial = new StringBuffer().append(FileUtils.readFirstLine(new File(mmcDevDir, "serial"))).append("@").append(FileUtils.readFirstLine(new File(mmcDevDir, "name"))).toString();

            if (cachedSerial.startsWith("")) {
              cachedSerial = cachedSerial.substring(2);
            }
            return cachedSerial;
          }
        }

      }
    }

    cachedSerial = "";
    return cachedSerial;
  }
}
