/*
 * Checks ScreenHelper's register and login tasks against GameServer. A registered name logs in to
 * an auth whose mMid equals the registration result, and a wrong password is reported through
 * onFailed with an error code and a message. setUp fills ResourceIds and runs SdkLoader.load on a
 * fresh Activity before any helper call, and each task's report is gathered in a Result whose
 * await waits for onFinish.
 */
package com.obratix.android.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;

import com.obratix.android.Await;
import com.obratix.android.SdkLoader;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.utils.ResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ScreenHelperTest {
    private GameServer server;

    /** Records what a task reports. */
    static class Result implements TaskCallBackListener {
        Bundle success;
        Bundle failed;
        boolean finished;

        @Override
        public void onSuccess(Bundle bundle) {
            success = bundle;
        }

        @Override
        public void onFailed(Bundle bundle) {
            failed = bundle;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
            finished = true;
        }

        Result await() {
            Await.until(() -> finished);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(18081);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ResourceIds is filled from the activity before SdkLoader.load runs.
        ResourceIds.init(activity);
        SdkLoader.load(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginGivesAuthAndWrongPasswordGivesServerError() {
        Result reg = new Result();
        SdkLoader.screenHelper.registerByUsername("alice01", "", "secret1", reg);
        // The registration's result is the new account's id; it is compared with mMid below.
        assertNotNull(reg.await().success.getString("result"));

        Result ok = new Result();
        SdkLoader.screenHelper.login("alice01", "secret1", "", "", ok);
        ObraTixAuth auth = ok.await().success.getParcelable("auth");
        assertEquals(reg.success.getString("result"), auth.mMid);
        assertNotNull(auth.mAccessKey);

        Result bad = new Result();
        SdkLoader.screenHelper.login("alice01", "wrong99", "", "", bad);
        // On a wrong password success stays null, and failed carries e_code and the server's
        // message.
        assertNull(bad.await().success);
        assertEquals(ObraTixExceptionCode.E_PASSWORD_ERROR, bad.failed.getInt("e_code"));
        assertEquals("密码错误", bad.failed.getString("message"));
    }
}
