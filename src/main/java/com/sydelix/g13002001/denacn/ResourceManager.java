package com.sydelix.g13002001.denacn;

import android.content.Context;

import com.sydelix.lcm.common.LCMResource;

/**
 * The app's resource lookup by name: the LCM SDK's LCMResource, plus drawables and layouts as ids.
 */
public class ResourceManager extends LCMResource {
    private static ResourceManager mInstance;

    private ResourceManager(Context context) {
        super(context);
    }

    public static ResourceManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ResourceManager(context);
        } else {
            mInstance.mContext = context;
        }
        return mInstance;
    }

    public int getDrawableForId(String name) {
        return getIdentifier(name, "drawable");
    }

    public int getLayoutForId(String name) {
        return getIdentifier(name, "layout");
    }
}
