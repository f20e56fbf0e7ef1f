package com.sydelix.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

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
    private Activity activity;
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        lcm = Host.serve(() -> LcmServer.start(LcmServer.DEFAULT_PORT));
        Host.install();
        activity = host.launch(Activity.class);
        LCMSDK.init(activity, events);
        assertTrue(host.until(() -> !events.inits.isEmpty(), 10000));
        assertNull(events.inits.get(0).getLcmError());
    }

    @After
    public void tearDown() {
        lcm.stop();
    }

    @Test
    public void quitShowsAllianceDialogAndOkCompletes() {
        LCMSDK.quit();
        host.pump(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(events.quits.isEmpty());

        assertTrue(host.tap("tv_lcm_alliance_quit_ok"));
        assertFalse(dialog.isShowing());
        assertEquals(1, events.quits.size());
        assertNull(events.quits.get(0));
    }

    private static class Events implements LCMSDK.EventHandler {
        final List<LCMInitializer> inits = new ArrayList<>();
        final List<String> quits = new ArrayList<>();

        public void onInitComplete(LCMInitializer i) { inits.add(i); }
        public void onQuitComplete(String result) { quits.add(result); }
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
