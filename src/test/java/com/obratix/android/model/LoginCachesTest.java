/*
 * Checks with Robolectric that the user, tourist and remembered-password caches keep their data
 * across new cache instances, and that SdkUtils.checkLoginedStatus follows the saved user's two
 * expiry times. Each test writes through one cache object and reads back through new ones, so a
 * check only passes if the data reached storage.
 */
package com.obratix.android.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.obratix.android.api.ApiConfig;
import com.obratix.android.utils.LoginStatus;
import com.obratix.android.utils.SdkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginCachesTest {
    /**
     * The application context every cache and status check in both tests is built on, so each read
     * goes through the same context as the write before it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cachesGiveBackUserTouristAndRememberedPasswordsAfterRestart() {
        UserParcelable user = new UserParcelable();
        user.uid = 10001;
        user.username = "alice";
        user.access_token = "token-a";
        new UserLoginCache(context).saveUser(user);
        TouristUserParceable tourist = new TouristUserParceable();
        tourist.uid = 10002;
        tourist.access_token = "token-t";
        tourist.is_login = true;
        new TouristLoginCache(context).saveTouristUser(tourist);
        UNamePwdMap names = new UNamePwdMap();
        names.mUNamepwdMap.put("alice", "secret1");
        new UsernameListCache(context).saveUnamePwdMap(names);

        SdkInfo.deviceId = null; // as after a restart: the store key is worked out again

        UserParcelable readUser = new UserLoginCache(context).getUser();
        assertEquals(10001, readUser.uid);
        assertEquals("token-a", readUser.access_token);
        TouristUserParceable readTourist = new TouristLoginCache(context).getTouristUser();
        assertEquals(10002, readTourist.uid);
        assertEquals(true, readTourist.is_login);
        assertEquals("secret1", new UsernameListCache(context).getUnamePwdMap().mUNamepwdMap.get("alice"));
    }

    @Test
    public void loginStatusFollowsExpiryTimes() {
        // Expiry times are offsets from the server time: the short one an hour ahead and the long
        // one two hours ahead give VALID.
        long now = ApiConfig.getServerTime();
        UserParcelable user = new UserParcelable();
        user.uid = 10001;
        user.access_token = "token-a";
        user.expire_in = now + 3600000L;
        user.long_expire_in = now + 7200000L;
        UserLoginCache cache = new UserLoginCache(context);
        cache.saveUser(user);
        assertEquals(LoginStatus.VALID, new SdkUtils().checkLoginedStatus(context));

        // Only the short expiry is now an hour past while the long one is still ahead, which must
        // give EXPIRED rather than LONG_EXPIRED.
        user.expire_in = now - 3600000L;
        cache.saveUser(user);
        assertEquals(LoginStatus.EXPIRED, new SdkUtils().checkLoginedStatus(context));

        // With the long expiry a minute past as well, both are past and the expected status is
        // LONG_EXPIRED.
        user.long_expire_in = now - 60000L;
        cache.saveUser(user);
        assertEquals(LoginStatus.LONG_EXPIRED, new SdkUtils().checkLoginedStatus(context));
    }
}
