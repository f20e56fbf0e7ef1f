package com.obratix.android.utils;

/**
 * The SDK's log switch and log calls are those of dc.utils.LogUtils (one DEBUG flag for both).
 */
public class LogUtils extends com.obratix.android.dc.utils.LogUtils {
}
