package com.obratix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;

import com.obratix.android.Await;
import com.obratix.android.ObraTix;
import com.obratix.android.SdkInit;
import com.obratix.android.SdkLoader;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.utils.ResourceIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class LoginBridgeTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = GameServer.start(18081);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginStartsLoginScreenForCallerAndItsCloseButtonAnswers6002() {
        ObraTix sdk = SdkInit.obraTix();
        SdkLoader.utils.loginout(sdk.getContext());
        final ObraTixError[] failure = new ObraTixError[1];
        sdk.login(new CallbackListener() {
            public void onSuccess(Bundle bundle) {
            }

            public void onFailed(ObraTixError error) {
                failure[0] = error;
            }

            public void onError(ObraTixError error) {
            }
        });
        final Intent[] started = new Intent[1];
        Await.until(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Login_RegActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("login", started[0].getStringExtra("intent"));
        assertEquals(Binder.getCallingPid(), started[0].getIntExtra("CallingPid", -1));

        Login_RegActivity screen = Robolectric.buildActivity(Login_RegActivity.class, started[0]).setup().get();
        screen.findViewById(ResourceIds.ViewIds.obratixTitleClose).performClick();

        Await.until(() -> failure[0] != null);
        assertEquals(6002, failure[0].getErrorCode());
    }
}
