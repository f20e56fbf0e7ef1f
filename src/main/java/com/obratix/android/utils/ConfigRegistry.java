package com.obratix.android.utils;

import com.obratix.android.model.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The country/area list of phone numbers and the entry the user picked. The list starts with
 * mainland China until the server's list (RegionTask) replaces it.
 */
public class ConfigRegistry {
    public static List<ChannelInfo> countryList = new ArrayList<ChannelInfo>();
    public static int selectedCountryIndex = 0;

    static {
        countryList.add(new ChannelInfo(1, "中国大陆", 86));
    }
}
