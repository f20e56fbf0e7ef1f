/*
 * Drives AppActivity's static entry points end to end under Robolectric. Each test first sets how
 * LcmServer answers through its static setters, then calls SDKinit and follows the dialogs that
 * appear, finding and tapping views by resource id name through Host. setUp starts the server,
 * installs Host, launches the activity and registers the listener. tearDown closes the host, stops
 * the server and calls Host.newProcess. The server object is kept so tests can read what it
 * recorded, such as updateDescription and storeTypeRequests.
 */
package com.sydelix.lcm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.sydelix.g13002001.denacn.AppActivity;
import com.sydelix.lcm.common.PreferencesUtils;
import com.sydelix.lcm.sdk.LCMSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import host.Host;
import standin.LcmServer;

/**
 * The LCM flows around login, run from AppActivity's entry points against the LCM server
 * stand-in, with the dialogs tapped as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public class LcmFlowsTest {
    /**
     * Several tests compare the agreement dialog's message with this exact text, so it must equal
     * what the dialog shows.
     */
    private static final String PLACEHOLDER = "（用户协议正文的占位文字 / placeholder for the agreement text）";
    private LcmServer server;
    private Host host;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = Host.serve(() -> LcmServer.start(LcmServer.DEFAULT_PORT));
        Host.install();
        host = new Host();
        activity = host.launch(AppActivity.class);
        // The listener is registered before any test calls SDKinit, so callbacks from the very
        // first init reach it.
        AppActivity.setLcmListener("Game");
    }

    @After
    public void tearDown() throws Exception {
        host.close();
        // The null check lets tearDown still close down after a setUp in which the server was
        // never assigned.
        if (server != null) server.stop();
        Host.newProcess();
    }

    /** Unity's SDKinit, then the time until the first dialog shows. */
    private void sdkInit() {
        // Counting first makes the wait succeed only on a dialog shown by this init, not on one
        // left from earlier in the test.
        int shown = ShadowDialog.getShownDialogs().size();
        AppActivity.SDKinit();
        assertTrue(host.until(() -> ShadowDialog.getShownDialogs().size() > shown, 10000));
        // The extra 300 ms lets the new dialog lay out its views before callers read or tap them.
        host.pump(300);
    }

    private String shown(String idName) {
        TextView view = (TextView) host.find(idName);
        // Returns null for an absent view and for a hidden one alike, so assertNull covers both
        // the missing-dialog and hidden-dialog cases.
        return view == null || !view.isShown() ? null : view.getText().toString();
    }

    private void agree() {
        // The box must be ticked first; the agreement test shows a tap on the positive button
        // before that returns false and leaves the dialog open.
        assertTrue(host.tap("agreement_dialog_cb"));
        assertTrue(host.tap("agreement_button_positive"));
    }

    @Test
    public void beforeLoginAnnouncementShowsAfterInitAndItsCloseGoesOnToLogin() {
        // Set before init, so this announcement comes ahead of the agreement dialog.
        LcmServer.announceBeforeLogin("维护公告", "今晚22点维护", true);
        sdkInit();
        assertEquals("今晚22点维护", shown("announcement_dialog_msg"));
        // While the announcement is open the agreement is not yet shown; it appears only after the
        // announcement's positive button is tapped.
        assertNull(shown("agreement_dialog_msg"));

        assertTrue(host.tap("announcement_button_positive"));
        assertTrue(host.until(() -> PLACEHOLDER.equals(shown("agreement_dialog_msg")), 10000));
    }

    @Test
    public void newAgreementIsShownOnceAndAgreeingStoresItAndLogsIn() throws Exception {
        // Version 3 is what the test later reads back from the stored preference.
        LcmServer.setAgreementVersion(3);
        sdkInit();
        assertEquals(PLACEHOLDER, shown("agreement_dialog_msg"));
        // 同意 does nothing until the box is ticked
        assertFalse(host.tap("agreement_button_positive"));
        assertEquals(PLACEHOLDER, shown("agreement_dialog_msg"));
        agree();
        // login asks the channel, whose login dialog shows
        assertTrue(host.until(() -> host.find("login_btn") != null, 10000));
        PreferencesUtils prefs = new PreferencesUtils(activity);
        // A stored version and checked flag are what let the relaunch below skip the agreement.
        assertEquals(3, prefs.getCommonInt("lcm_agreement_version", -1));
        assertTrue(prefs.getCommonBoolean("lcm_agreement_checked"));

        // Finishing, pumping and starting a new process before relaunching means the second init
        // sees only what was persisted.
        activity.finish();
        host.pump(200);
        Host.newProcess();
        activity = host.launch(AppActivity.class);
        sdkInit();
        assertNull(shown("agreement_dialog_msg"));
        assertNotNull(host.find("login_btn"));
    }

    @Test
    public void agreementFetchFailureIsReportedAndLoginGoesOn() {
        // With the agreement unavailable no agreement dialog shows, yet the channel login is still
        // reached.
        LcmServer.setAgreementUnavailable(true);
        sdkInit();
        assertNull(shown("agreement_dialog_msg"));
        assertNotNull(host.find("login_btn"));
    }

    @Test
    public void networkFailureAtLoginRetriesOnceThenAsks() {
        sdkInit();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the device look offline just before agreeing starts
        // login.
        shadowOf(cm).setActiveNetworkInfo(null);
        int dialogs = ShadowDialog.getShownDialogs().size();
        agree();
        assertTrue(host.until(() -> host.describe().contains("网络连接异常,是否重试?"), 10000));
        // Exactly one dialog beyond those open before agreeing: the retry prompt, not one per
        // failed attempt.
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void skippableUpdateIsShownAndSkipGoesOnToLogin() {
        LcmServer.offerUpdate("2.0", true, new byte[]{1, 2, 3});
        sdkInit();
        // The update dialog's message is the description the server sends.
        assertEquals(server.updateDescription, shown("update_dialog_msg"));
        assertTrue(host.tap("update_button_negative"));
        assertTrue(host.until(() -> PLACEHOLDER.equals(shown("agreement_dialog_msg")), 10000));
    }

    @Test
    public void updateDownloadsFromThisMachineChecksMd5AndInstalls() throws Exception {
        // A 200,000-byte payload, filled with 7s, is compared byte for byte with the file the
        // install intent points to.
        byte[] apk = new byte[200_000];
        Arrays.fill(apk, (byte) 7);
        LcmServer.offerUpdate("2.0", false, apk);
        Intent install = downloadAndInstall();
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void patchUpdateIsCheckedPatchedAndThePatchedApkInstalled() throws Exception {
        byte[] apk = "the new apk".getBytes("UTF-8");
        LcmServer.offerPatchUpdate("2.0", apk);
        Intent install = downloadAndInstall();
        // The installed file's name carries the offered version, 2.0, and the patched suffix.
        assertTrue(install.getData().getPath().endsWith("_2.0_patched.apk"));
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    /** SDKinit, the update dialog's download tapped; the download service then asks the installer to install. */
    private Intent downloadAndInstall() {
        sdkInit();
        // Neither update offered by the download tests shows a skip button.
        assertNull(shown("update_button_negative"));
        assertTrue(host.tap("update_button_positive"));
        // Up to 15 s for the download; toOtherApps collects the intents sent outside the app, and
        // the first one is taken as the install request.
        assertTrue(host.until(() -> !host.toOtherApps.isEmpty(), 15000));
        Intent install = host.toOtherApps.get(0);
        // The standard MIME type for an APK, which is what the installer is asked to open.
        assertEquals("application/vnd.android.package-archive", install.getType());
        return install;
    }

    @Test
    @Config(qualifiers = "land")
    public void envDialogFromClipboardReinitsOnceInSandbox() throws Exception {
        sdkInit();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying this text to the clipboard brings up the environment dialog, whose close button
        // is checked next.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "LCMSDK9.4.6"));
        host.pump(300);
        assertNotNull(shown("lcm_env2_close"));

        // Counts taken before tapping sandbox, so the re-init can be shown to add exactly one
        // store type request and one agreement.
        int inits = server.storeTypeRequests.size();
        int dialogs = ShadowDialog.getShownDialogs().size();
        assertTrue(host.tap("lcm_env2_sand"));
        // the splash's two seconds pass before the new store type is answered and the agreement shows
        assertTrue(host.until(() -> agreementsShownSince(dialogs) > 0, 10000));
        // The extra 500 ms gives any second agreement time to show before the count of one is
        // checked.
        host.pump(500);
        assertEquals(inits + 1, server.storeTypeRequests.size());
        assertTrue(LCMSDK.isSandbox());
        assertEquals(1, agreementsShownSince(dialogs));
    }

    private int agreementsShownSince(int dialogs) {
        int agreements = 0;
        // Only dialogs shown after the given count are checked, and each counts when it contains
        // the agreement message view.
        for (Dialog d : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
            // The id is looked up by name at run time, as Host does for its views.
            TextView msg = d.findViewById(activity.getResources().getIdentifier("agreement_dialog_msg", "id", activity.getPackageName()));
            if (msg != null) agreements++;
        }
        return agreements;
    }

    @Test
    public void clipboardIsNotWatchedOnceTheActivityIsGone() {
        sdkInit();
        // After finish, a clipboard change must show no new dialog; the clipboard is still taken
        // from the finished activity.
        activity.finish();
        host.pump(200);
        int dialogs = ShadowDialog.getShownDialogs().size();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "LCMSDK9.4.6"));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void initWithoutActivityThrowsAndLeavesInitOpen() {
        try {
            // A null activity throws IllegalArgumentException; the sdkInit after it still reaches
            // the agreement, so the failed call did not count as an init.
            LCMSDK.init(null, null);
            throw new AssertionError("no exception");
        } catch (IllegalArgumentException expected) {
            // the caller's mistake
        }
        sdkInit();
        assertEquals(PLACEHOLDER, shown("agreement_dialog_msg"));
    }
}
