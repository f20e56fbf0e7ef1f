package com.sydelix.lcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sydelix.g13002001.denacn.AppActivity;
import com.sydelix.lcm.sdk.LCMSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.Host;
import host.Login;
import standin.GameServer;
import standin.LcmServer;

/**
 * The LCM flows after login, from AppActivity's entry points against the LCM and game-platform
 * server stand-ins: the player logs in on the channel's login screens as a tourist.
 */
@RunWith(RobolectricTestRunner.class)
public class LcmSessionFlowsTest {
    private LcmServer server;
    private GameServer game;
    private Host host;
    private Activity activity;
    private int sent;

    @Before
    public void setUp() throws Exception {
        server = Host.serve(() -> LcmServer.start(LcmServer.DEFAULT_PORT));
        game = Host.serve(() -> GameServer.start(18081));
        Host.install();
        host = new Host();
        activity = host.launch(AppActivity.class);
        AppActivity.setLcmListener("Game");
        sent = Host.messagesSince(0).size();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
        if (server != null) server.stop();
        if (game != null) game.stop();
    }

    /** SDKinit, the agreement agreed to, and the player's login on the channel's screens as a tourist. */
    private void startAndLogIn() {
        Login.toLoginScreen(host);
        assertTrue(host.tap("obratix_textview_login_toursitLogin"));
    }

    private List<String> logins() {
        List<String> out = new ArrayList<>();
        for (String m : Host.messagesSince(sent)) {
            if (m.startsWith("Game LCMLoginComplete ")) out.add(m);
        }
        return out;
    }

    /**
     * Session updates LCMSDK has asked for and not yet had answered. When AppActivity comes back to
     * the front after the session is made, its resume asks for one, and its answer sends
     * LCMLoginComplete once more; which comes first is not fixed.
     */
    private static long updatesUnanswered() {
        long open = 0;
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("LCMSDK")) {
            if (l.msg.endsWith("Already logged in, so update session.")) open++;
            if (l.msg.startsWith("Update session success") || l.msg.startsWith("updateSession error")) open--;
        }
        return open;
    }

    /** Logged in, with the after-login announcement read and closed, and the session settled. */
    private void logIn() {
        startAndLogIn();
        assertTrue(host.until(() -> !logins().isEmpty() && host.find("announcement_button_positive") != null, 10000));
        assertTrue(host.tap("announcement_button_positive"));
        assertTrue(host.until(() -> updatesUnanswered() == 0, 10000));
        host.pump(300);
    }

    @Test
    public void afterLoginAnnouncementIsShownAfterLoginComplete() {
        startAndLogIn();
        assertTrue(host.until(() -> !logins().isEmpty(), 10000));
        assertTrue(logins().get(0).contains("#storetype#LCM_A_CN"));
        assertTrue(host.until(() -> host.describe().contains("欢迎来到游戏！"), 10000));
    }

    @Test
    public void activationAsksForACodeRefusesAWrongOneAndLogsInWithTheRightOne() {
        String code = LcmServer.requireActivationCode();
        startAndLogIn();
        assertTrue(host.until(() -> host.find("activate_code_input") != null, 10000));

        assertTrue(host.type("activate_code_input", "wrong"));
        assertTrue(host.tap("activate_button_positive"));
        assertTrue(host.until(() -> ShadowToast.showedToast("激活码错误，请重新输入"), 10000));
        assertTrue(host.until(() -> host.find("activate_code_input") != null, 10000));
        assertTrue(logins().isEmpty());

        assertTrue(host.type("activate_code_input", code));
        assertTrue(host.tap("activate_button_positive"));
        assertTrue(host.until(() -> !logins().isEmpty(), 10000));
    }

    @Test
    public void loginInfoIsResentAndPauseAndResumeRefreshTheSession() {
        logIn();
        int settled = logins().size();
        AppActivity.getSDKLoginInfo();
        assertEquals(settled + 1, logins().size());
        assertTrue(logins().get(settled).startsWith("Game LCMLoginComplete " + LCMSDK.getAccessToken() + "#user#"));

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        assertTrue(host.until(() -> logins().size() == settled + 2, 10000));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        assertTrue(host.until(() -> logins().size() == settled + 3, 10000));
    }

    @Test
    public void frozenUserGetsTheFreezeDialogWhoseCloseEndsTheGame() {
        logIn();
        LcmServer.freezeUser(LCMSDK.getCurrentUser().getUserId(), 1);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        assertTrue(host.until(() -> host.describe().contains("很抱歉，您的账号已被暂时冻结。"), 10000));
        assertTrue(host.tap("关闭"));
        host.pump(300);
        assertNull(host.front());
    }

    @Test
    public void sessionTakenByAnotherDeviceIsLeftAlone() {
        logIn();
        int settled = logins().size();
        int dialogs = ShadowDialog.getShownDialogs().size();
        LcmServer.occupyUser(LCMSDK.getCurrentUser().getUserId());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        host.pump(1000);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(settled, logins().size());
        assertNotNull(host.front());
    }
}
