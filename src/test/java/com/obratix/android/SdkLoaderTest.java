package com.obratix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obratix.android.api.ApiClient;
import com.obratix.android.api.ApiConfig;
import com.obratix.android.helper.ScreenHelper;
import com.obratix.android.helper.UserManager;
import com.obratix.android.utils.SdkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkLoaderTest {

    @Test
    public void loadSetsBuiltInsAndKeptConfigWhenNoPluginJar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The config a former run kept.
        activity.getSharedPreferences("obratix_api_config", 0).edit()
                .putString("config", "{\"guest_update_realname_verified\":7,\"config_version\":\"2\"}").commit();

        SdkLoader.load(activity);

        assertTrue(SdkLoader.constants instanceof SdkConstants);
        assertTrue(SdkLoader.utils instanceof SdkUtils);
        assertTrue(SdkLoader.authApi instanceof ApiClient);
        assertSame(ScreenHelper.getInstance(), SdkLoader.screenHelper);
        assertSame(UserManager.getInstance(), SdkLoader.activityHelper);
        assertSame(ApiConfig.getInstance(), SdkLoader.sdkCore);
        assertEquals(7, ApiConfig.getInstance().getGuestUpdateRealnameVerified());
        assertEquals("2", ApiConfig.getInstance().getConfigVersion());
    }
}
