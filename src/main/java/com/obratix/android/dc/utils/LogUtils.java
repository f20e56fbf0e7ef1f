package com.obratix.android.dc.utils;

import android.util.Log;

public class LogUtils { 
    public static boolean DEBUG = false; 
    
    public static void v(String msg) { 
        v("ObraTix_Data", msg); 
    } 
    
    public static void v(String tag, String msg) { 
        if (DEBUG) { 
            Log.v(tag, msg); 
        } 
    } 
    
    public static void d(String msg) { 
        d("ObraTix_Data", msg); 
    } 
    
    public static void d(String tag, String msg) { 
        if (DEBUG) { 
            Log.d(tag, msg); 
        } 
    } 
    
    public static void i(String msg) { 
        i("ObraTix_Data", msg); 
    } 
    
    public static void i(String tag, String msg) { 
        if (DEBUG) { 
            Log.i(tag, msg); 
        } 
    } 
    
    public static void w(String msg) { 
        w("ObraTix_Data", msg); 
    } 
    
    public static void w(String tag, String msg) { 
        if (DEBUG) { 
            Log.w(tag, msg); 
        } 
    } 
    
    public static void e(String msg) { 
        e("ObraTix_Data", msg); 
    } 
    
    public static void e(String tag, String msg) { 
        if (DEBUG) { 
            Log.e(tag, msg); 
        } 
    } 
    
    public static void printExceptionStackTrace(Exception ex) { 
        if (ex instanceof Exception) { 
            if (DEBUG) { 
                ex.printStackTrace(); 
            } 
        } 
    } 
}
