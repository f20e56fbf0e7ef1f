package com.sydelix.lcm.advertisementprovider;

import java.util.HashMap;

/**
 * Ad type (AdvertisementProvider.AdType) to the wrapper class built for it. Only the wrappers this
 * build ships are listed; other types get no provider.
 */
public class AdvertisementProviderClassMap extends HashMap<String, String> {

    public AdvertisementProviderClassMap() {
        put(AdvertisementProvider.AdType.TALKINGDATA, "com.sydelix.lcm.advertisementprovider.talkingdata.TalkingDataAdProvider");
        put(AdvertisementProvider.AdType.APPSFLYER, "com.sydelix.lcm.advertisementprovider.appsflyer.AppsFlyerAdProvider");
    }
}
