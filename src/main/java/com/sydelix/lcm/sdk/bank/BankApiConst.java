/*
 * Builds the bank endpoints as AuthApiConst.getDomain plus a fixed path. They therefore follow the
 * same HostConfig and throw the same LCMException while none with a domain is installed.
 */
package com.sydelix.lcm.sdk.bank;

import com.sydelix.lcm.exception.LCMException;
import com.sydelix.lcm.sdk.authorize.AuthApiConst;

/**
 * Bank endpoints of the LCM server, built on the same domain as AuthApiConst.
 */
public class BankApiConst {
    private static final String GET_AS_LIST = "/bank/bundles";
    private static final String CREATE_ORDER = "/bank/order";
    private static final String NOTIFY = "/bank/notify";
    private static final String REPAY = "/bank/repay";
    // The caller appends the lid, so this one ends with a slash.
    private static final String GET_CURRENT_BALANCE = "/bank/balance/";
    private static final String RECOVERY = "/bank/recovery";
    private static final String TRACK = "/bank/track";

    public static String getGetAsListApi() throws LCMException {
        return AuthApiConst.getDomain() + GET_AS_LIST;
    }

    public static String getGetCreateOrderApi() throws LCMException {
        return AuthApiConst.getDomain() + CREATE_ORDER;
    }

    public static String getNotifyApi() throws LCMException {
        return AuthApiConst.getDomain() + NOTIFY;
    }

    public static String getRepayApi() throws LCMException {
        return AuthApiConst.getDomain() + REPAY;
    }

    /**
     * Returns a prefix, which becomes a full URL such as domain + "/bank/balance/" + lid once the
     * caller adds the lid.
     */
    public static String getGetCurrentBalanceApi() throws LCMException {
        return AuthApiConst.getDomain() + GET_CURRENT_BALANCE;
    }

    public static String getRecoveryApi() throws LCMException {
        return AuthApiConst.getDomain() + RECOVERY;
    }

    public static String getTrackApi() throws LCMException {
        return AuthApiConst.getDomain() + TRACK;
    }
}
