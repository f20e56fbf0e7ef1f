package com.sydelix.lcm.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Looks resources up by name in the app package (getIdentifier), so the SDK needs no R class of
 * its own. A name that is not found gives 0, or null for drawables and views.
 */
public class LCMResource {
    private static LCMResource mInstance;

    protected Context mContext;

    protected LCMResource(Context context) {
        this.mContext = context;
    }

    /**
     * The last context passed is kept, so views are inflated with the caller's activity theme.
     */
    public static LCMResource getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LCMResource(context);
        } else {
            mInstance.mContext = context;
        }
        return mInstance;
    }

    protected int getIdentifier(String name, String type) {
        return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
    }

    public int getRaw(String name) {
        return getIdentifier(name, "raw");
    }

    public int getId(String name) {
        return getIdentifier(name, "id");
    }

    public int getArrayId(String name) {
        return getIdentifier(name, "array");
    }

    /**
     * Permission names such as android.permission.READ_PHONE_STATE are stored with '_' for '.'.
     */
    public String getString(String name) {
        int id = getIdentifier(name.replace('.', '_'), "string");
        return id == 0 ? name : mContext.getString(id);
    }

    public String getString(String name, Object... formatArgs) {
        int id = getIdentifier(name.replace('.', '_'), "string");
        return id == 0 ? name : mContext.getString(id, formatArgs);
    }

    public Drawable getDrawable(String name) {
        int id = getIdentifier(name, "drawable");
        return id == 0 ? null : mContext.getResources().getDrawable(id);
    }

    public View getLayoutForView(String name) {
        int id = getIdentifier(name, "layout");
        return id == 0 ? null : LayoutInflater.from(mContext).inflate(id, null);
    }
}
