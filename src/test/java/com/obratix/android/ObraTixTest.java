/*
 * Exercises the ObraTix facade under Robolectric against a GameServer started on port 18081 for
 * each test. Each test takes the shared SDK instance from SdkInit, logs a user in through
 * SdkLoader's screenHelper, and then checks what the facade's callbacks, the kept login and the
 * server's records report. Answers arrive on worker threads, so Answer and the done flags are
 * polled through Await.until before anything is asserted.
 */
package com.obratix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ApiConfig;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.SdkInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ObraTixTest {
    private GameServer server;
    private ObraTix sdk;

    /** Records the answer of an ObraTix call (given on its worker thread). */
    static class Answer implements CallbackListener {
        /**
         * Both slots are volatile because the callback writes them on a worker thread while the
         * test thread polls them in await; without volatile the poll need not see the write.
         */
        volatile Bundle success;
        volatile ObraTixError failure;

        @Override
        public void onSuccess(Bundle bundle) {
            success = bundle;
        }

        @Override
        public void onFailed(ObraTixError error) {
            failure = error;
        }

        /**
         * onError and onFailed both fill failure, so await ends on either kind and a test cannot
         * tell them apart.
         */
        @Override
        public void onError(ObraTixError error) {
            failure = error;
        }

        /**
         * Returns this so a test can chain .await().success; after a failure success is still
         * null, and a chained getBoolean then throws NullPointerException.
         */
        Answer await() {
            Await.until(() -> success != null || failure != null);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The server is started before SdkInit so that the first initialize, which SdkInit waits
        // on, can load its config from it.
        server = GameServer.start(18081);
        sdk = SdkInit.obraTix();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Registers and logs in through ScreenHelper and keeps the user as the login screen does. */
    private ObraTixAuth loginUser(String name) {
        // Single-element arrays let the anonymous listeners hand results back; done[0] marks the
        // registration and done[1] marks the login.
        final ObraTixAuth[] auth = new ObraTixAuth[1];
        final boolean[] done = new boolean[2];
        SdkLoader.screenHelper.registerByUsername(name, "", "secret1", listener(done, 0, null));
        Await.until(() -> done[0]);
        SdkLoader.screenHelper.login(name, "secret1", "", "", listener(done, 1, auth));
        Await.until(() -> done[1]);
        // If the login failed, auth[0] is still null at this point and is kept and returned as
        // null.
        SdkLoader.activityHelper.saveLoginUser(auth[0], name, "secret1");
        return auth[0];
    }

    /**
     * onFinish sets done[i] on success and on failure, so the waits never hang on a failed task;
     * onSuccess copies the "auth" parcelable only when an array is passed, and the registration
     * passes null.
     */
    private static TaskCallBackListener listener(final boolean[] done, final int i, final ObraTixAuth[] auth) {
        return new TaskCallBackListener() {
            public void onSuccess(Bundle bundle) {
                if (auth != null) {
                    auth[0] = bundle.getParcelable("auth");
                }
            }

            public void onFailed(Bundle bundle) {
            }

            public void onStart() {
            }

            public void onFinish() {
                done[i] = true;
            }
        };
    }

    @Test
    public void initializeLoadsServerConfigThenSucceeds() {
        // initResult is static and set only by the first initialize in the process, so a later
        // test checks that earlier result.
        assertEquals(Boolean.TRUE, SdkInit.initResult);
        assertTrue(ApiConfig.getInstance().isRealnameEnabled());
    }

    @Test
    public void loginStateCallsAnswerFromTheCaches() {
        loginUser("carol01");
        // Each double-brace Answer calls the facade from its instance initializer, passing itself
        // as the listener, and then waits for the answer.
        assertTrue(new Answer() {{ sdk.isLogin(this); }}.await().success.getBoolean("logined"));
        Bundle info = new Answer() {{ sdk.getUserInfo(this); }}.await().success;
        assertEquals("carol01", info.getString("username"));
        assertFalse(new Answer() {{ sdk.isRealNameAuth(this); }}.await().success.getBoolean("isRealNameAuth"));

        assertEquals(1, new Answer() {{ sdk.logout(this); }}.await().success.getInt("result"));
        assertFalse(new Answer() {{ sdk.isLogin(this); }}.await().success.getBoolean("logined"));
    }

    @Test
    public void notifyZoneNeedsLogin() throws Exception {
        Context context = sdk.getContext();
        String uid = loginUser("dave01").mMid;
        // Clears the kept login so that the next notifyZone call takes its logged-out path.
        SdkLoader.utils.loginout(context);
        sdk.notifyZone("s8", "zone8", "role8", "r8"); // logged out: nothing is sent or kept
        // The test has no handle on any thread notifyZone may start, so it joins every live
        // NotifyZoneThread for up to 10 s each before checking that nothing was recorded.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof NotifyZoneThread) t.join(10000);
        }
        assertEquals(null, SdkInfo.deviceModel);
        assertEquals(null, GameServer.zoneOf(uid));

        // Registering dave01 again may fail, but the listener marks done either way; the checks
        // below rely on the login returning the same mMid as uid.
        loginUser("dave01");
        sdk.notifyZone("s9", "zone9", "role9", "r9");
        Await.until(() -> GameServer.zoneOf(uid) != null);
        // The first argument, "s9", is recorded as zone_id, and the fourth argument, "r9", ends up
        // in SdkInfo.deviceModel.
        assertEquals("s9", GameServer.zoneOf(uid).get("zone_id"));
        assertEquals("r9", SdkInfo.deviceModel);
    }
}
