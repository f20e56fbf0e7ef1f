/*
 * Checks that SdkLoader.load reads the API config JSON kept in the obratix_api_config preferences
 * under the key config and fills the ApiConfig singleton from it, with no server running.
 */
package com.obratix.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obratix.android.api.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkLoaderTest {

    @Test
    public void loadReadsTheKeptConfig() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The config a former run kept.
        activity.getSharedPreferences("obratix_api_config", 0).edit()
                .putString("config", "{\"guest_update_realname_verified\":7,\"config_version\":\"2\"}").commit();

        // load runs after commit, which writes the preferences synchronously, so the values are
        // there when load reads them.
        SdkLoader.load(activity);

        assertEquals(7, ApiConfig.getInstance().getGuestUpdateRealnameVerified());
        assertEquals("2", ApiConfig.getInstance().getConfigVersion());
    }
}
