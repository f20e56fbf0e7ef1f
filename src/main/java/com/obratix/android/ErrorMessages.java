/*
 * Holds a fixed table from integer error codes to message strings, filled once in the static block
 * and read by the worker threads and ObraTix.pay when they build an ObraTixError.
 */
package com.obratix.android;

import java.util.HashMap;

/**
 * Maps the SDK's numeric error codes to the message text passed in ObraTixError.
 */
public class ErrorMessages {
    private static HashMap messages = new HashMap();

    static {
        messages.put(2001, "服务器返回数据异常");
        messages.put(2002, "网络未连接");
        messages.put(3001, "注销失败");
        messages.put(3002, "未登录或者登录已过期");
        messages.put(6001, "用户取消注册");
        messages.put(6002, "用户取消登录");
        messages.put(7004, "查单失败");
        messages.put(7005, "uid不统一,支付失败");
        messages.put(8001, "支付前请先调用nofiyZone方法通知区服，并确保与支付参数相符");
        messages.put(91001, "关闭登入");
    }

    /**
     * Keys are autoboxed ints, and a code with no entry, such as 1234, yields null.
     */
    public static String getErrorMessage(int key) {
        return (String) messages.get(key);
    }

}
