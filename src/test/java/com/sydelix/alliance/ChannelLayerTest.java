package com.sydelix.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.obratix.android.ObraTix;
import com.obratix.android.SdkLoader;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.SdkInfo;
import com.obratix.android.model.UserLoginCache;
import com.obratix.android.model.UserParcelable;
import com.sydelix.bilibili.BilibiliUtility;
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
import java.util.concurrent.atomic.AtomicReference;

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
    private final Events events = new Events();

    @Before
    public void setUp() throws Exception {
        lcm = Host.serve(() -> LcmServer.start(LcmServer.DEFAULT_PORT));
        game = Host.serve(() -> GameServer.start(18081));
        Host.install();
        activity = host.launch(Activity.class);
        LCMSDK.init(activity, events);
        assertTrue(host.until(() -> !events.inits.isEmpty(), 10000));
        assertNull(events.inits.get(0).getLcmError());
    }

    @After
    public void tearDown() {
        if (lcm != null) lcm.stop();
        if (game != null) game.stop();
    }

    @Test
    public void loginRunsChannelInitialWithAllianceSettingsAndShowsLoginDialog() {
        showLoginDialog();
        assertNotNull(host.find("login_btn"));
        // ObraTix initialised from res/xml/mobage_alliance (appid, merchant_id)
        assertNotNull(ObraTix.getInstance());
        assertEquals("1001", SdkInfo.appKey);
        assertEquals("1", SdkInfo.gameId);
    }

    @Test
    public void roleDataReachesLcmServerAndGamePlatform() throws Exception {
        showLoginDialog();
        logInAtGamePlatform("hero01", "secret1");
        SdkInfo.gameName = null;

        LCMSDK.setExtra("StartPlay", "{\"roleId\":\"r1\",\"roleName\":\"hero\",\"zoneName\":\"zone1\"}");
        assertTrue(host.until(() -> lcm.extraRecords.size() == 1, 10000));
        assertEquals("StartPlay", lcm.extraRecords.get(0).get("event_name").getAsString());
        // ObraTix.notifyZone keeps the zone it reported for the logged-in user
        assertTrue(host.until(() -> "zone1".equals(SdkInfo.gameName), 10000));

        LCMSDK.setExtra("CreateRole", "{\"roleId\":\"r2\",\"roleName\":\"mage\",\"zoneName\":\"zone1\"}");
        // ObraTix.createRole reports the new role to the game platform's stats
        assertTrue(host.until(() -> GameServer.recorded().stream()
                .anyMatch(r -> r.contains("actionname=create_role") && r.contains("role_id=r2")), 10000));
    }

    private void showLoginDialog() {
        LCMSDK.login();
        assertTrue(host.until(() -> ShadowDialog.getLatestDialog() instanceof LoginDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
    }

    /** What the game platform's login screen leaves behind: the user of the account, with its token. */
    private void logInAtGamePlatform(String name, String password) {
        AtomicReference<Bundle> reg = new AtomicReference<>();
        SdkLoader.screenHelper.registerByUsername(name, "", password, new Answer(reg));
        assertTrue(host.until(() -> reg.get() != null, 10000));
        AtomicReference<Bundle> login = new AtomicReference<>();
        SdkLoader.screenHelper.login(name, password, "", "", new Answer(login));
        assertTrue(host.until(() -> login.get() != null, 10000));
        ObraTixAuth auth = login.get().getParcelable("auth");
        UserParcelable user = new UserParcelable();
        user.uid = Integer.parseInt(auth.mMid);
        user.username = name;
        user.access_token = auth.mAccessKey;
        user.expire_in = Long.parseLong(auth.mExpires);
        new UserLoginCache(activity).saveUser(user);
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

    private static class Answer implements TaskCallBackListener {
        final AtomicReference<Bundle> out;

        Answer(AtomicReference<Bundle> out) { this.out = out; }
        public void onSuccess(Bundle bundle) { out.set(bundle); }
        public void onFailed(Bundle bundle) { throw new AssertionError(bundle); }
        public void onStart() { }
        public void onFinish() { }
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
