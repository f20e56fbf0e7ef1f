/*
 * Holds final request fields plus a start time that can be changed. Proxy fills appId, appKey and
 * cpId for init; phone number, idKey, productId and orderType for re-auth; and appId, appKey and
 * productId for the URL list. The remaining fields are null or 0.
 */
package com.tm.sdk.request;

/**
 * One queued request to the Xiaowo IpFlow SDK, run by IpFlowManager. The type says which call it
 * makes: 1 init (auth), 2 re-auth with an order type, 3 URL list.
 */
public class IpFlowTask {

    public static final int TYPE_INIT = 1;
    public static final int TYPE_REAUTH = 2;
    public static final int TYPE_URL_LIST = 3;

    private final int type;
    private final String appId;
    private final String appKey;
    private final String cpId;
    private final String phoneNumber;
    private final String idKey;
    private final String productId;
    private final int orderType;
    /**
     * This field is not set by the constructor, so it reads 0 until setStartTime is called.
     */
    private long startTime;

    /**
     * No checks are made: any type value and null strings are kept as given.
     */
    public IpFlowTask(int type, String appId, String appKey, String cpId, String phoneNumber,
                      String idKey, String productId, int orderType) {
        this.type = type;
        this.appId = appId;
        this.appKey = appKey;
        this.cpId = cpId;
        this.phoneNumber = phoneNumber;
        this.idKey = idKey;
        this.productId = productId;
        this.orderType = orderType;
    }

    public int getType() {
        return type;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getCpId() {
        return cpId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getIdKey() {
        return idKey;
    }

    public String getProductId() {
        return productId;
    }

    public int getOrderType() {
        return orderType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
