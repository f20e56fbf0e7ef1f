/*
 * Exercises the LCM SDK's jobs against LcmServer from a plain Robolectric Activity. setUp starts a
 * new process and the server, grants the normal network permissions, gives the package a signature
 * and sets a CN "live" HostConfig before any SDK call. The await helper runs the main looper until
 * a condition holds, and login creates a session for a store user and stores its token and user in
 * LCMApplication. Events records only init and announcement callbacks. The tests cover app info
 * with its test-env override, the permission flow, an init error with the server down, session
 * create and update, and announcement targeting.
 */
package com.sydelix.lcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.sydelix.lcm.common.Utils;
import com.sydelix.lcm.sdk.HostConfig;
import com.sydelix.lcm.sdk.HostConfigCN;
import com.sydelix.lcm.sdk.LCMError;
import com.sydelix.lcm.sdk.LCMInitializer;
import com.sydelix.lcm.sdk.LCMSDK;
import com.sydelix.lcm.sdk.activation.LCMActivation;
import com.sydelix.lcm.sdk.announcement.LCMAnnouncement;
import com.sydelix.lcm.sdk.authorize.LCMSessionTask;
import com.sydelix.lcm.sdk.env.ChangeEnvSpUtils;
import com.sydelix.lcm.sdk.update.LCMUpdater;
import com.sydelix.lcm.sdk.user.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import host.Host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.LcmServer;

/**
 * The LCM SDK's jobs against the LCM server stand-in, started in-process on the port of the app's
 * setting (res/values/lcm_hosts.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class LcmSdkTest {
    private LcmServer server;
    private Activity activity;
    private LCMApplication app;

    @Before
    public void setUp() throws Exception {
        // Here the new process is started before the server and activity, so each test begins
        // without state from an earlier one.
        Host.newProcess();
        server = Host.serve(() -> LcmServer.start(LcmServer.DEFAULT_PORT));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The cast requires the test application to be LCMApplication.
        app = (LCMApplication) activity.getApplication();
        // normal permissions are granted at install
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
        // an installed app is signed
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("30820122")};
        // Set before any SDK call, so every request in these tests uses this CN "live"
        // configuration.
        HostConfig.setInstance(new HostConfigCN(false, "live"));
    }

    @After
    public void tearDown() {
        // The server-down test restarts the server at its end, so there is always one to stop
        // here.
        server.stop();
    }

    /** Runs the main looper (where Volley delivers) until the condition holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds; each idle delivers responses posted to
        // the main looper, and the final assert reports a timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A session of a store user, set in the application as LCMSDK.createSession does. */
    private User login(String uid) throws Exception {
        Map<String, String> storeInfo = new HashMap<>();
        // LCM_A_CN is also the store type the announcement test lists among its targets.
        storeInfo.put("storeType", "LCM_A_CN");
        storeInfo.put("apiProvider", "LCM_A_CN");
        app.setStoreInfoMap(storeInfo);
        AtomicReference<JSONObject> result = new AtomicReference<>();
        // The uid goes into the credential and comes back as the user's store user id, as the
        // session test checks with "7".
        String credential = "{\"loginMethod\":\"bilibili\",\"credential\":{\"uid\":\"" + uid + "\"}}";
        LCMSessionTask.getInstance(activity).createSession(credential, new JSONObject().put("storeType", "LCM_A_CN"),
                new LCMSessionTask.OnSessionListener() {
                    public void onSuccess(JSONObject response) {
                        result.set(response);
                    }

                    public void onError(VolleyError error) {
                        // An error fails the test at once, thrown from the looper run inside
                        // await.
                        throw new AssertionError(error);
                    }
                });
        await(() -> result.get() != null);
        User user = User.parseFromJson(result.get().getJSONObject("userInfo").toString());
        // Storing the token and user in the application is what lets later calls such as
        // updateSession and checkAnnouncement act for this user.
        app.setAccessToken(result.get().getString("accessToken"));
        app.setUser(user);
        return user;
    }

    /**
     * Records init and announcement callbacks in order; every other event is ignored.
     */
    private static class Events implements LCMSDK.EventHandler {
        final List<LCMInitializer> inits = new ArrayList<>();
        final List<LCMAnnouncement> announcements = new ArrayList<>();

        public void onInitComplete(LCMInitializer i) { inits.add(i); }
        public void onAnnouncement(LCMAnnouncement a) { announcements.add(a); }
        public void onLoginComplete(String token, User user) { }
        public void onSessionUpdate(String token, User user) { }
        public void onSessionError(LCMError error) { }
        public void onActivation(LCMActivation activation) { }
        public void onUpdate(LCMUpdater updater) { }
        public void onLogoutComplete(String extra) { }
        public void onQuitComplete(String result) { }
        public void onRemoteMessage(String message, String extras) { }
    }

    @Test
    public void applicationReadsAppInfoAndTestEnvOverridesIt() {
        // These values come from the app's own configuration, before any override.
        Map<String, String> info = app.loadAppInfo();
        assertEquals("CN", info.get("region"));
        assertEquals("live", info.get("env"));
        assertEquals("13002001", info.get("productId"));
        assertEquals("LCM_A_CN", info.get("storeType"));

        ChangeEnvSpUtils env = new ChangeEnvSpUtils(app);
        // Test-env values written through ChangeEnvSpUtils replace env and add sandbox in
        // Utils.loadAppInfo, while region keeps its configured value.
        env.setCommonString(ChangeEnvSpUtils.TEST_ENV, "stage");
        env.setCommonString(ChangeEnvSpUtils.TEST_SANDBOX, "true");
        Map<String, String> changed = Utils.loadAppInfo(app);
        assertEquals("stage", changed.get("env"));
        assertEquals("true", changed.get("sandbox"));
        assertEquals("CN", changed.get("region"));
    }

    @Test
    public void registerPermissionsAsksInTurnAndHelpsOnMandatoryDenial() throws Exception {
        // A LinkedHashMap keeps the order in which permissions are asked; true marks
        // READ_PHONE_STATE, the one whose denial brings the help dialog.
        Map<String, Boolean> perms = new LinkedHashMap<>();
        perms.put(Manifest.permission.READ_PHONE_STATE, true);
        perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        AtomicReference<String[]> denied = new AtomicReference<>();
        LCMSDK.registerPermissions(activity, perms, unPermissions -> denied.set(unPermissions));

        // each permission is asked in turn; the mandatory one, denied, brings the help dialog
        boolean helped = false;
        // At most four rounds; the loop ends as soon as the callback has delivered the denied
        // list.
        for (int i = 0; i < 4 && denied.get() == null; i++) {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            String asked = request.requestedPermissions[0];
            // Each request is answered by denying the single permission it asked for.
            LCMSDK.onRequestPermissionsResult(request.requestCode, new String[]{asked}, new int[]{PackageManager.PERMISSION_DENIED});
            shadowOf(Looper.getMainLooper()).idle();
            if (asked.equals(Manifest.permission.READ_PHONE_STATE)) {
                AlertDialog help = (AlertDialog) ShadowDialog.getLatestDialog();
                assertTrue(shadowOf(help).getMessage().toString().contains("读取手机状态"));
                helped = true;
                // Granting it before tapping the help dialog's button keeps READ_PHONE_STATE out
                // of the denied list, which ends with only the optional permission.
                shadowOf(app).grantPermissions(asked);
                help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertTrue(helped);
        assertEquals(1, denied.get().length);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, denied.get()[0]);

        // all granted: complete at once, nothing denied
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        denied.set(null);
        LCMSDK.registerPermissions(activity, perms, unPermissions -> denied.set(unPermissions));
        // With everything granted the callback runs before registerPermissions returns, with an
        // empty array.
        assertEquals(0, denied.get().length);
    }

    @Test
    public void initWithServerDownReportsStoreTypeError() throws Exception {
        // With the server stopped the store type request fails, and init reports
        // AUTH_STORE_TYPE_ERROR.
        server.stop();
        Events events = new Events();
        LCMSDK.init(activity, events);
        await(() -> !events.inits.isEmpty());
        assertEquals(LCMError.ErrorType.AUTH_STORE_TYPE_ERROR, events.inits.get(0).getLcmError().getErrorType());
        // Restarted so tearDown's stop and later tests find a running server.
        server = Host.serve(() -> LcmServer.start(LcmServer.DEFAULT_PORT));
    }

    @Test
    public void sessionCreatesAndUpdates() throws Exception {
        User user = login("7");
        // The server assigns a positive user id to the new session.
        assertTrue(user.getUserId() > 0);
        assertEquals("7", user.getStoreAccount().getStoreUserId());

        AtomicReference<Object> result = new AtomicReference<>();
        LCMSessionTask.OnSessionListener listener = new LCMSessionTask.OnSessionListener() {
            public void onSuccess(JSONObject response) { result.set(response); }
            public void onError(VolleyError error) { result.set(error); }
        };
        LCMSessionTask.getInstance(activity).updateSession("update", listener);
        await(() -> result.get() != null);
        JSONObject updated = (JSONObject) result.get();
        assertFalse(updated.getString("accessToken").isEmpty());
        // The updated session carries a non-empty new token for the same user id.
        assertEquals(user.getUserId(), User.parseFromJson(updated.getJSONObject("userInfo").toString()).getUserId());
    }

    @Test
    public void announcementsFollowTheirTargets() throws Exception {
        Events events = new Events();
        LCMSDK.init(activity, events);
        // Init, then login, must both finish before the announcement check.
        await(() -> !events.inits.isEmpty());
        login("10");
        JsonObject ours = new JsonObject();
        ours.addProperty("announcementId", 3);
        ours.addProperty("layoutJson", "{\"title\":\"G\",\"content\":\"ours\"}");
        ours.addProperty("startTime", 0);
        // A start of 0 and an end of Long.MAX_VALUE keep the announcement current at any clock
        // time.
        ours.addProperty("endTime", Long.MAX_VALUE);
        ours.addProperty("targetStoreType", "GOOGLE,LCM_A_CN");
        // Cleared first, so the check returns only this announcement.
        server.announcements.clear();
        server.announcements.add(ours);
        LCMSDK.checkAnnouncement();
        await(() -> !events.announcements.isEmpty());
        LCMAnnouncement after = events.announcements.get(0);
        assertNull(after.getLCMError());
        // Fetched after login, so it is not a before-login announcement.
        assertFalse(after.isBeforeLoginAnnouncement());
        AtomicReference<Boolean> dismissed = new AtomicReference<>(false);
        after.showDefaultUI(() -> dismissed.set(true));
        // showDefaultUI shows a dialog and does not run the dismiss callback while that dialog
        // stays open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(dismissed.get());

        // the client checks targets too: another affcode is not shown at all
        LCMAnnouncement notOurs = new LCMAnnouncement(activity, 4, "{}", 0, 0, 1, "", "", "other", "", "", "", false);
        AtomicReference<Boolean> skipped = new AtomicReference<>(false);
        notOurs.showDefaultUI(() -> skipped.set(true));
        assertTrue(skipped.get());
    }
}
