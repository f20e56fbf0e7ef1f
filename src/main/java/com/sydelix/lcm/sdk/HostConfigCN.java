package com.sydelix.lcm.sdk;

import android.app.Application;
import android.content.res.Resources;

/**
 * HostConfig of region CN. The domain of each environment is a setting shipped with the app: the
 * string resource "lcm_host_<env>" (live, stage, dev), or "lcm_host_<env>_sandbox" for a sandbox
 * app, in res/values/lcm_hosts.xml.
 */
public class HostConfigCN extends HostConfig {
    private static final String TAG = HostConfigCN.class.getSimpleName();

    private String domain;

    public HostConfigCN(boolean sandbox, String env) {
        String name = "lcm_host_" + env + (sandbox ? "_sandbox" : "");
        // LCMSDK builds this class with no Context, so the resources are read through the running
        // application.
        Application application = currentApplication();
        if (application == null) {
            LCMLog.e(TAG, "no application to read " + name + " from");
            return;
        }
        Resources res = application.getResources();
        int id = res.getIdentifier(name, "string", application.getPackageName());
        if (id == 0) {
            LCMLog.e(TAG, "string resource " + name + " not found");
            return;
        }
        domain = res.getString(id);
    }

    @Override
    public String getDomain() {
        return domain;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            LCMLog.e(TAG, "can not get the current application", e);
            return null;
        }
    }
}
