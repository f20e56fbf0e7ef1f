package com.sydelix.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.Signature;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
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
        // The SDKs keep their singletons for the life of the process; each test is a new process here.
        for (String c : new String[]{"com.sydelix.lcm.http.VolleyManager", "com.sydelix.lcm.common.LCMResource",
                "com.sydelix.lcm.sdk.authorize.LCMAuthorizationTask", "com.sydelix.lcm.sdk.authorize.LCMSessionTask"}) {
            setStatic(Class.forName(c), "mInstance", null);
        }
        setStatic(Class.forName("com.sydelix.lcm.common.Utils$ChangeEnvSpUtils"), "instance", null);
        setStatic(LCMSDK.class, "isSDKInited", false);
        setStatic(LCMSDK.class, "isInitComplete", false);
        ((java.util.Map<?, ?>) getStatic(Class.forName("com.sydelix.lcm.store.StoreProvider"), "insMap")).clear();
        // the port is the app's setting; another build on this machine may hold it for a while
        for (int i = 0; lcm == null; i++) {
            try {
                lcm = LcmServer.start(LcmServer.DEFAULT_PORT);
            } catch (java.net.BindException e) {
                if (i == 600) throw e;
                Thread.sleep(100);
            }
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // an installed app is signed; LCMSDK.init sends the signature's MD5
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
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

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static Object getStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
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
