package com.obratix.android;

import android.app.Activity;

import com.obratix.android.callbacklistener.InitCallbackListener;

import org.robolectric.Robolectric;

import standin.GameServer;

/**
 * ObraTix.initialize builds its one instance per process: the first test that needs it
 * initializes it (against the running stand-in, with the realname switch on) and the others reuse it.
 */
public final class SdkInit {
    public static volatile Boolean initResult;

    private SdkInit() {
    }

    public static ObraTix obraTix() {
        if (ObraTix.getInstance() == null) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            GameServer.setSwitch("realname", true);
            ObraTix.initialize(true, activity, "m1", "a1", "s1", "k1", new InitCallbackListener() {
                @Override
                public void onSuccess() {
                    initResult = true;
                }

                @Override
                public void onFailed() {
                    initResult = false;
                }
            });
            Await.until(() -> initResult != null);
        } else {
            // Robolectric gives each test a fresh application: the game's activity and the SDK's
            // helpers are those of this test.
            ObraTix.getInstance().context = Robolectric.buildActivity(Activity.class).setup().get();
            SdkLoader.load(ObraTix.getInstance().context);
        }
        return ObraTix.getInstance();
    }
}
