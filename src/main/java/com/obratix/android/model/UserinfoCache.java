package com.obratix.android.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Offline login cache: the same users by username and by uid.
 */
public class UserinfoCache implements Serializable {

    private static final long serialVersionUID = 1L;

    public Map<String, UserParcelable> mUserinfoList = new HashMap<String, UserParcelable>();
    public Map<String, UserParcelable> mUserinfoUidList = new HashMap<String, UserParcelable>();
}
