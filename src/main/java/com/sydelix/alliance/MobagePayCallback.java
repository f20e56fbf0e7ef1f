package com.sydelix.alliance;

/**
 * message is the order info as JSON; errMessage is {"errMsg": ...} as JSON, or null.
 */
public interface MobagePayCallback {
    void onSuccess(int status, String message, String errMessage);

    void onFaild(int status, String message, String errMessage);

    void onCancel(int status, String message, String errMessage);
}
