// Stand-in for the Baidu Cloud Push SDK (com.baidu.android.pushservice), which no registry here
// serves: the constants of the stand-in's PushManager and PushMessageReceiver. The push service
// reaches the app's receiver (declared in the manifest with these actions) by broadcast: ACTION_RECEIVE
// carries the result of a method (EXTRA_METHOD, EXTRA_ERROR_CODE, EXTRA_APP_ID, EXTRA_USER_ID,
// EXTRA_CHANNEL_ID, EXTRA_REQUEST_ID), ACTION_MESSAGE a pass-through message
// (EXTRA_PUSH_MESSAGE_STRING and its custom content EXTRA_EXTRA).
package com.baidu.android.pushservice;

public class PushConstants {
    public static final int LOGIN_TYPE_API_KEY = 0;

    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_ERROR_CODE = "error_msg";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_REQUEST_ID = "request_id";
    public static final String EXTRA_PUSH_MESSAGE_STRING = "message_string";
    public static final String EXTRA_EXTRA = "extra_extra_custom_content";

    public static final String METHOD_BIND = "method_bind";
}
