/*
 * Error value given to CallbackListener and OrderCallbackListener callbacks: a numeric code and a
 * message, fixed at construction.
 */
package com.obratix.android.callbacklistener;

public class ObraTixError {
    private int errorCode;
    private String errorMessage;

    public ObraTixError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        // Used for logging, e.g. "ObraTixError [code=3002, message=...]".
        return "ObraTixError [code=" + errorCode + ", message=" + errorMessage + "]";
    }
}
