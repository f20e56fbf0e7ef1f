/*
 * Keeps one shared resource lookup for the phone provider and adds lookups by resource name for
 * each kind its dialog uses. The id getters return whatever getIdentifier gives for that kind, and
 * the array getters also load the array.
 */
package com.sydelix.lcm.socialprovider.cellphone;

import android.content.Context;

import com.sydelix.lcm.common.LCMResource;

/**
 * The phone social provider's resource lookup: the SDK's LCMResource plus the kinds of resource
 * its dialog needs as ids (dimen, drawable, style, layout) or arrays.
 */
public class SPResource extends LCMResource {
    private static SPResource mInstance;

    private SPResource(Context context) {
        super(context);
    }

    /**
     * The instance is created on the first call only. Later calls keep it but replace its context
     * with the one given, so lookups use the latest caller's context.
     */
    public static SPResource getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SPResource(context);
        } else {
            mInstance.mContext = context;
        }
        return mInstance;
    }

    public int getDimenId(String name) {
        return getIdentifier(name, "dimen");
    }

    public int getDrawableForId(String name) {
        return getIdentifier(name, "drawable");
    }

    public int getStyle(String name) {
        return getIdentifier(name, "style");
    }

    public int getLayoutForId(String name) {
        return getIdentifier(name, "layout");
    }

    public int[] getIntArray(String name) {
        int id = getIdentifier(name, "array");
        // An id of 0 yields null instead of asking the resources for the array; getStringArray
        // below does the same.
        return id == 0 ? null : mContext.getResources().getIntArray(id);
    }

    public String[] getStringArray(String name) {
        int id = getIdentifier(name, "array");
        return id == 0 ? null : mContext.getResources().getStringArray(id);
    }
}
