/*
 * Checks AppActivity's static entry points that need no login: SDKinit against LcmServer,
 * updateMoney and logout before any login, the Unicom web screen with its proxy state, and WeChat
 * sharing when WeChat is not installed. Each test launches AppActivity with the Unity listener
 * named Game and reads results from Host's Unity message log, toasts and the front activity.
 */
package com.sydelix.g13002001.denacn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tm.sdk.proxy.Proxy;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.LcmServer;

/** AppActivity's static entry points, called as Unity calls them, with the LCM stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private LcmServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        server = Host.serve(() -> LcmServer.start(LcmServer.DEFAULT_PORT));
        Host.install();
        host = new Host();
        host.launch(AppActivity.class);
        AppActivity.setLcmListener("Game");
    }

    @After
    public void tearDown() {
        host.close();
        server.stop();
    }

    /** Init succeeds, so the SDK goes on past init to its agreement step before login. */
    private void init() {
        AppActivity.SDKinit();
        // Init counts as successful once a dialog comes to the front within 10 s; the first test
        // checks that this is the agreement dialog.
        assertTrue(host.until(() -> host.frontDialog() != null, 10000));
    }

    @Test
    public void sdkInitCompletesAgainstTheServer() {
        init();
        assertTrue(host.describe().contains("用户协议"));
    }

    @Test
    public void beforeLoginMoneyAndLogoutGiveNothing() {
        init();
        // Messages are counted after init, so only updateMoney and logout could add any.
        int sent = Host.messagesSince(0).size();
        AppActivity.updateMoney();
        // before the channel's login its logout has nothing to end: the store provider logs it
        AppActivity.logout();
        // The pump gives any late reply time to arrive before the test asserts that none came.
        host.pump(300);
        assertTrue(Host.messagesSince(sent).isEmpty());
    }

    @Test
    public void unicomWebOpensTheUrlAndStateIsTheProxyStatus() {
        AppActivity.GoUnicomWeb("http://127.0.0.1:1/flow");
        assertTrue(host.until(() -> host.front() instanceof TMActivity, 5000));
        // The URL reaches TMActivity's web view unchanged.
        assertEquals("http://127.0.0.1:1/flow", shadowOf(((TMActivity) host.front()).mWebview).getLastLoadedUrl());
        // GetUnicomState must return the proxy's status unchanged.
        assertEquals(Proxy.getWspxStatus(), AppActivity.GetUnicomState());
    }

    @Test
    public void weChatShareWithoutWeChatShowsInstallToast() {
        AppActivity.WeChatShare("/no/such/file.png");
        host.pump(300);
        assertTrue(ShadowToast.showedToast("分享失败,请安装微信"));
        List<String> sent = Host.messagesSince(0);
        // No share result goes to Unity; the message list serves as the failure text.
        assertTrue(sent.toString(), sent.stream().noneMatch(m -> m.contains("WeChatShareResult")));
    }
}
