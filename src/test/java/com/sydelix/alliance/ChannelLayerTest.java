/*
 * Runs LCMSDK against LcmServer and GameServer to check that LCMSDK.login, after a successful
 * init, shows the channel's LoginDialog with ObraTix set up from the alliance settings. setUp
 * starts both servers, installs the Host, launches an activity and calls LCMSDK.init. It then
 * waits for the first onInitComplete and requires that callback to carry no LCMError, so the test
 * only runs once init has succeeded.
 */
package com.sydelix.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obratix.android.ObraTix;
import com.obratix.android.model.SdkInfo;
import com.sydelix.bilibili.LoginDialog;
import com.sydelix.lcm.sdk.LCMError;
import com.sydelix.lcm.sdk.LCMInitializer;
import com.sydelix.lcm.sdk.LCMSDK;
import com.sydelix.lcm.sdk.activation.LCMActivation;
import com.sydelix.lcm.sdk.announcement.LCMAnnouncement;
import com.sydelix.lcm.sdk.update.LCMUpdater;
import com.sydelix.lcm.sdk.user.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import host.Host;
import standin.GameServer;
import standin.LcmServer;

/**
 * The channel layer as LCMSDK reaches it: the store LCMSDK.init picks from the LCM stand-in's
 * store type is the alliance store, which hands on to the channel adapter of the shipped
 * channel_name.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelLayerTest {
    private final Host host = new Host();
    private LcmServer lcm;
    private GameServer game;
    private Activity activity;
    /**
     * Records each init callback; setUp polls its list, and every other callback is ignored.
     */
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        // The servers start before Host.install and the launch, so they are up when init calls
        // them; GameServer listens on 18081.
        lcm = Host.serve(() -> LcmServer.start(LcmServer.DEFAULT_PORT));
        game = Host.serve(() -> GameServer.start(18081));
        Host.install();
        activity = host.launch(Activity.class);
        LCMSDK.init(activity, events);
        // Polls for up to 10 s rather than reading the list straight after init, since the
        // callback is awaited instead of expected at once.
        assertTrue(host.until(() -> !events.inits.isEmpty(), 10000));
        assertNull(events.inits.get(0).getLcmError());
    }

    @After
    public void tearDown() {
        // The null checks keep tearDown from throwing when setUp failed before a server had
        // started.
        if (lcm != null) lcm.stop();
        if (game != null) game.stop();
    }

    @Test
    public void loginRunsChannelInitialWithAllianceSettingsAndShowsLoginDialog() {
        showLoginDialog();
        // A view named login_btn must be present once the dialog is showing.
        assertNotNull(host.find("login_btn"));
        // ObraTix initialised from res/xml/mobage_alliance (appid, merchant_id)
        assertNotNull(ObraTix.getInstance());
        // These SdkInfo values are what the ObraTix set-up left after login.
        assertEquals("1001", SdkInfo.appKey);
        assertEquals("1", SdkInfo.gameId);
    }

    private void showLoginDialog() {
        LCMSDK.login();
        // The latest dialog must be a LoginDialog and also showing; a dialog that was created but
        // is not showing fails.
        assertTrue(host.until(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
    }

    /**
     * Implements the handler's callbacks as no-ops, except onInitComplete, which stores the
     * initializer for setUp.
     */
    private static class Events implements LCMSDK.EventHandler {
        final List<LCMInitializer> inits = new ArrayList<>();

        public void onInitComplete(LCMInitializer i) { inits.add(i); }
        public void onQuitComplete(String result) { }
        public void onAnnouncement(LCMAnnouncement a) { }
        public void onLoginComplete(String token, User user) { }
        public void onSessionUpdate(String token, User user) { }
        public void onSessionError(LCMError error) { }
        public void onActivation(LCMActivation activation) { }
        public void onUpdate(LCMUpdater updater) { }
        public void onLogoutComplete(String extra) { }
        public void onRemoteMessage(String message, String extras) { }
    }
}
