package com.obratix.android.dc.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class FileUtils
{
  public static String getSystemProperty(String property)
  {
    String ret = "";
    try
    {
      Class SystemProperties = Class.forName("android.os.SystemProperties");

      Method get = SystemProperties.getMethod("get", new Class[] { String.class });
      ret = (String)get.invoke(null, new Object[] { property });
      ret = ret == null ? "" : ret.trim();
    } catch (Exception e) {
    }
    return ret;
  }

  public static String readFirstLine(File filename) { FileInputStream in = null;
    BufferedReader input = null;
    try
    {
      in = new FileInputStream(filename.getAbsolutePath());
      input = new BufferedReader(new InputStreamReader(in));
      String line = input.readLine();
      if (line == null) {
        line = "";
      }
      else {
        line = line.trim();
      }
      return line;
    }
    catch (FileNotFoundException fe)
    {
      LogUtils.printExceptionStackTrace(fe);
      String str1 = "";
      return str1;
    }
    catch (IOException e)
    {
      LogUtils.printExceptionStackTrace(e);
    }
    finally
    {
      if (input != null)
        try {
          input.close(); } catch (IOException e) {
          LogUtils.printExceptionStackTrace(e);
        }
      if (in != null)
        try {
          in.close(); } catch (IOException e) {
          LogUtils.printExceptionStackTrace(e);
        }
    }

    return "";
  }
}
