/*
 * A lazily created singleton that stores the Resources and package name of the activity passed to
 * initialize, then resolves resources by name against them.
 */
package com.sydelix.alliance.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

/**
 * Looks the channel layer's resources up by name in the app package.
 */
public class MobageResource {
    private static MobageResource mInstance;

    private Resources mResources;
    private String mPackageName;

    public static MobageResource getInstance() {
        if (mInstance == null) {
            mInstance = new MobageResource();
        }
        return mInstance;
    }

    /**
     * Has to run before getAllianceParser, whose lookup uses these two fields.
     */
    public void initialize(Activity activity) {
        mResources = activity.getResources();
        mPackageName = activity.getPackageName();
    }

    /**
     * The channel settings, res/xml/mobage_alliance.xml.
     */
    public XmlResourceParser getAllianceParser() {
        // getIdentifier returns 0 when the file is absent, and getXml then throws
        // Resources.NotFoundException.
        return mResources.getXml(mResources.getIdentifier("mobage_alliance", "xml", mPackageName));
    }
}
