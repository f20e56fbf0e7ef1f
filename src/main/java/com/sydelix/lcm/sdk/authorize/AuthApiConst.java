/*
 * Builds every server endpoint as the current domain plus a fixed path. getDomain reads HostConfig
 * on each call instead of caching it, so each URL follows whatever HostConfig is installed at that
 * moment. BankApiConst builds its URLs through the same getDomain and so shares these rules.
 */
package com.sydelix.lcm.sdk.authorize;

import android.text.TextUtils;

import com.sydelix.lcm.exception.LCMException;
import com.sydelix.lcm.sdk.HostConfig;

/**
 * Endpoints of the LCM server: the domain of the installed HostConfig plus one path each. Every
 * getter throws LCMException while no HostConfig with a domain is installed (before LCMSDK.init).
 * getDomain is also reached by reflection (MobileLinkDialog), so it stays public static with no
 * arguments.
 */
public class AuthApiConst {
    /**
     * Each path starts with a slash and is appended to the domain unchanged.
     */
    private static final String GET_STORE_TYPE = "/auth/storetype";
    private static final String CREATE_SESSION = "/auth/session";
    private static final String UPDATE_SESSION = "/auth/session/update";
    private static final String GET_LINK_INFO = "/auth/link/info";
    private static final String LINK_ACCOUNT = "/auth/link";
    private static final String UNLINK_ACCOUNT = "/auth/unlink";
    private static final String LOAD_ACCOUNT = "/auth/load";
    private static final String LINK_OR_LOAD_ACCOUNT = "/auth/linkorload";
    private static final String GET_ALL_USER_IDS = "/auth/lids";
    private static final String RESET_USER = "/auth/user/reset";
    private static final String SWITCH_USER = "/auth/user/switch";
    private static final String SET_EXTRA = "/auth/extra";
    // The caller appends "<productId>/<type>?lid=...", so this one ends with a slash.
    private static final String TRACK_DATA = "/track/data/";
    private static final String ANNOUNCEMENT = "/announcement";
    private static final String AGREEMENT = "/agreement";
    private static final String UPLOAD_TOKEN = "/push/token";

    /**
     * An empty domain counts as unset, the same as a missing HostConfig. With domain D,
     * getCreateSessionApi returns D + "/auth/session". No separator is added, so a domain that
     * already ends in a slash gives two slashes.
     */
    public static String getDomain() throws LCMException {
        HostConfig hostConfig = HostConfig.getInstance();
        if (hostConfig == null || TextUtils.isEmpty(hostConfig.getDomain())) {
            throw new LCMException("LCM domain not set: HostConfig is not initialized");
        }
        return hostConfig.getDomain();
    }

    public static String getGetStoreTypeApi() throws LCMException {
        return getDomain() + GET_STORE_TYPE;
    }

    public static String getCreateSessionApi() throws LCMException {
        return getDomain() + CREATE_SESSION;
    }

    public static String getUpdateSessionApi() throws LCMException {
        return getDomain() + UPDATE_SESSION;
    }

    public static String getGetLinkInfoApi() throws LCMException {
        return getDomain() + GET_LINK_INFO;
    }

    public static String getLinkAccountApi() throws LCMException {
        return getDomain() + LINK_ACCOUNT;
    }

    public static String getUnlinkAccountApi() throws LCMException {
        return getDomain() + UNLINK_ACCOUNT;
    }

    public static String getLoadAccountApi() throws LCMException {
        return getDomain() + LOAD_ACCOUNT;
    }

    public static String getLinkOrLoadAccountApi() throws LCMException {
        return getDomain() + LINK_OR_LOAD_ACCOUNT;
    }

    public static String getGetAllUserIdsApi() throws LCMException {
        return getDomain() + GET_ALL_USER_IDS;
    }

    public static String getResetUserApi() throws LCMException {
        return getDomain() + RESET_USER;
    }

    public static String getSwitchUserApi() throws LCMException {
        return getDomain() + SWITCH_USER;
    }

    public static String getSetExtraApi() throws LCMException {
        return getDomain() + SET_EXTRA;
    }

    /**
     * Returns a prefix rather than a full endpoint, and the caller completes it as described at
     * TRACK_DATA.
     */
    public static String getTrackDataApi() throws LCMException {
        return getDomain() + TRACK_DATA;
    }

    /**
     * LCMAnnouncementTask appends its query string to this URL itself.
     */
    public static String getAnnouncementApi() throws LCMException {
        return getDomain() + ANNOUNCEMENT;
    }

    public static String getAgreementApi() throws LCMException {
        return getDomain() + AGREEMENT;
    }

    /**
     * UploadTokenTask sends its POST of the device token to this URL.
     */
    public static String getUploadTokenApi() throws LCMException {
        return getDomain() + UPLOAD_TOKEN;
    }
}
