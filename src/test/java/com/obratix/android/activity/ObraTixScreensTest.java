/*
 * Drives the SDK's own screens under Robolectric, with a GameServer on port 18081 and the shared
 * instance from SdkInit. Most screens are started through ApiClient.startProcess for a fixed
 * caller id, PID, after an entry for it is put in ApiClient.lockMap, and each screen's reply is
 * read as a JSON string from ApiClient.resultMap under that id. setUp clears resultMap so that a
 * reply left by an earlier test cannot answer this one. tearDown puts
 * guest_update_realname_verified back to 0, because the ApiConfig singleton outlives the test. The
 * tourist tests first log a tourist in and keep it in TouristLoginCache.
 */
package com.obratix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.obratix.android.ObraTix;
import com.obratix.android.SdkInit;
import com.obratix.android.SdkLoader;
import com.obratix.android.api.ApiConfig;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.helper.ApiClient;
import com.obratix.android.model.TouristLoginCache;
import com.obratix.android.model.TouristUserParceable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import host.Host;
import standin.GameServer;

/** The game-platform SDK's exit, notice, prompt, agreement and tourist screens, driven on the screen. */
@RunWith(RobolectricTestRunner.class)
public class ObraTixScreensTest {
    /**
     * The same value serves as key and value in lockMap and as the key of resultMap.
     */
    private static final int PID = 4242;
    private final Host host = new Host();
    private GameServer server;
    private ObraTix sdk;

    @Before
    public void setUp() throws Exception {
        server = Host.serve(() -> GameServer.start(18081));
        sdk = SdkInit.obraTix();
        ApiClient.resultMap.clear();
        // A plain Activity is launched so that host.front() can serve as the context for
        // startProcess and for the auth calls.
        host.launch(Activity.class);
    }

    @After
    public void tearDown() throws Exception {
        ApiConfig.getInstance().update(sdk.getContext(), new JSONObject().put("guest_update_realname_verified", 0));
        host.close();
        server.stop();
    }

    /** Starts a screen for the caller PID the way the SDK's bridge does. */
    private void open(Class<? extends Activity> screen, String intent) {
        Bundle bundle = new Bundle();
        bundle.putString("intent", intent);
        ApiClient.lockMap.put(PID, Integer.valueOf(PID));
        ApiClient.startProcess(host.front(), screen, PID, bundle);
        // Waits up to 10 s for the requested screen class to be in front.
        assertTrue(host.until(() -> screen.isInstance(host.front()), 10000));
    }

    /** The JSON the screen handed to the caller PID. */
    private JSONObject answer() throws Exception {
        assertTrue(host.until(() -> ApiClient.resultMap.containsKey(PID), 10000));
        // remove takes the reply out, so a second open in the same test waits for a fresh reply.
        return new JSONObject((String) ApiClient.resultMap.remove(PID));
    }

    /** A tourist logged in on the stand-in and kept as the login screen keeps it. */
    private TouristUserParceable loginTourist() throws Exception {
        // The auth's fields are copied over: mMid is parsed as an int uid, mAccessKey fills both
        // tokens, and mExpires is parsed as a long, so a non-numeric value throws
        // NumberFormatException.
        ObraTixAuth auth = SdkLoader.authApi.loginByAccount(host.front(), "");
        TouristUserParceable tourist = new TouristUserParceable();
        tourist.uid = Integer.valueOf(auth.mMid);
        tourist.nickname = auth.mUName;
        tourist.access_token = auth.mAccessKey;
        tourist.refresh_token = auth.mAccessKey;
        tourist.expire_in = Long.valueOf(auth.mExpires);
        tourist.last_login_time = ApiConfig.getServerTime();
        tourist.is_login = true;
        new TouristLoginCache(host.front()).saveTouristUser(tourist);
        return tourist;
    }

    private boolean shown(String id) {
        View view = host.find(id);
        // isShown is false when the view or any of its ancestors is not visible, so a view inside
        // a hidden panel does not count.
        return view != null && view.isShown();
    }

    @Test
    public void exitShowsExitScreenAndOutOrBackCallsOnExit() {
        AtomicInteger exits = new AtomicInteger();
        // The callback counts exits: the out button brings the count to 1, and the back key after
        // a second exit brings it to 2.
        sdk.exit(exits::incrementAndGet);
        assertTrue(host.until(() -> host.front() instanceof ExitActivity, 10000));
        assertTrue(host.describe().contains("退出游戏"));
        host.tap("obratix_id_gameout_out");
        assertTrue(host.until(() -> exits.get() == 1 && !(host.front() instanceof ExitActivity), 10000));

        sdk.exit(exits::incrementAndGet);
        assertTrue(host.until(() -> host.front() instanceof ExitActivity, 10000));
        host.back();
        assertTrue(host.until(() -> exits.get() == 2 && !(host.front() instanceof ExitActivity), 10000));
    }

    @Test
    public void noticeShowsServerTextAndBackAnswersNoticeClosed() throws Exception {
        open(NoticeActivity.class, "notice");
        assertTrue(host.until(() -> host.describe().contains("服务器维护时间"), 10000));
        assertTrue(host.describe().contains("公告"));
        host.back();
        JSONObject answer = answer();
        assertEquals(1, answer.getInt("result"));
        // Closing with back answers result 1, with notice set to false.
        assertFalse(answer.getBoolean("notice"));
        assertTrue(host.until(() -> !(host.front() instanceof NoticeActivity), 10000));
    }

    @Test
    public void noNoticeClosesScreenWith91001WhenLoginIsNotOpen() throws Exception {
        GameServer.setSwitch("notice", false);
        // With both switches off, the screen answers without being shown, giving result -1 and
        // error_code 91001.
        GameServer.setSwitch("open_login", 0);
        open(NoticeActivity.class, "notice");
        JSONObject answer = answer();
        assertEquals(-1, answer.getInt("result"));
        assertEquals(91001, answer.getInt("error_code"));
        assertTrue(host.until(() -> !(host.front() instanceof NoticeActivity), 10000));
    }

    @Test
    public void noticeThatCannotLoadShowsNetworkErrorAndConfirmCloses() throws Exception {
        // The server is stopped before the screen opens so that the notice load fails; the confirm
        // button still answers with notice false.
        server.stop();
        open(NoticeActivity.class, "notice");
        assertTrue(host.until(() -> host.describe().contains("网络错误"), 10000));
        host.tap("obratix_id_notice_btn");
        assertFalse(answer().getBoolean("notice"));
    }

    @Test
    public void pointConfirmAndBackAnswerResult1() throws Exception {
        open(PointActivity.class, "point");
        assertTrue(host.describe().contains("提示"));
        host.tap("obratix_id_point_determine");
        // The reply is compared as the exact JSON text, with result as the string "1"; the confirm
        // button and back give the same reply.
        assertEquals("{\"result\":\"1\"}", answer().toString());

        open(PointActivity.class, "point");
        host.back();
        assertEquals("{\"result\":\"1\"}", answer().toString());
    }

    @Test
    public void agreementLinkOpensServicePageAndBackCloses() throws Exception {
        loginTourist();
        open(TouristActivity.class, "tourist");
        // The welcome panel's upgrade button leads to the form that has the agreement button.
        host.tap("obratix_id_tourist_wel_up");
        host.tap("obratix_id_buttonAgreement_custom");
        assertTrue(host.until(() -> host.front() instanceof ObraTixAgreementActivity, 10000));
        WebView page = (WebView) host.find("obratix_agreement_webView");
        // Robolectric's WebView shadow records the last URL loaded; Scanner with the \A delimiter
        // then reads the whole asset as one token.
        assertEquals("file:///android_asset/service.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream in = host.front().getAssets().open("service.html")) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<title>"));
        }
        host.tap("obratix_id_buttonBack");
        assertTrue(host.until(() -> host.front() instanceof TouristActivity, 10000));
    }

    @Test
    public void welcomeShowsTouristAndEnterAnswersItsLogin() throws Exception {
        TouristUserParceable tourist = loginTourist();
        open(TouristActivity.class, "tourist");
        assertTrue(host.describe().contains(tourist.nickname));
        host.tap("obratix_id_tourist_enter");
        JSONObject answer = answer();
        // Here result is read as the string "1", and uid and token must match the kept tourist.
        assertEquals("1", answer.getString("result"));
        assertEquals(String.valueOf(tourist.uid), answer.getString("uid"));
        assertEquals(tourist.access_token, answer.getString("access_token"));
    }

    @Test
    public void switchAccountLogsTouristOutAndAnswersNotLoggedIn() throws Exception {
        loginTourist();
        open(TouristActivity.class, "tourist");
        host.tap("obratix_id_tourist_switch");
        // Switching account answers error_code 3002 and drops the tourist login.
        assertEquals(3002, answer().getInt("error_code"));
        assertFalse(SdkLoader.utils.checkIsTouristLogined(host.front()));
    }

    /** From the tourist screen's welcome panel, binds the tourist to 13800138000 with its SMS code. */
    private void upgradeToPhoneAccount() {
        open(TouristActivity.class, "tourist");
        host.tap("obratix_id_tourist_wel_up");
        host.type("obratix_edit_username_bind", "13800138000");
        host.tap("obratix_id_bind_obtain");
        // Waits for the obtain button to be clickable again before reading the SMS code back from
        // the server.
        assertTrue(host.until(() -> host.find("obratix_id_bind_obtain").isClickable(), 10000));
        host.type("obratix_edit_captcha_bind", GameServer.lastSmsCode("13800138000"));
        host.type("obratix_edit_password_bind", "secret1");
        host.tap("obratix_id_checkboxAgree_custom");
        host.tap("obratix_Submit_bind");
    }

    @Test
    public void upgradeWithoutRealNameStepAnswersTheNewLogin() throws Exception {
        loginTourist();
        // With the real-name switches left off, the reply comes straight after the bind is
        // submitted.
        upgradeToPhoneAccount();
        JSONObject answer = answer();
        assertEquals(1, answer.getInt("result"));
        assertEquals("13800138000", answer.getString("username"));
    }

    @Test
    public void upgradeToPhoneAccountWithSmsCodeThenRealNameAnswersTheNewLogin() throws Exception {
        GameServer.setSwitch("realname", true);
        GameServer.setSwitch("guest_update_realname_verified", 1);
        final boolean[] loaded = new boolean[1];
        // The config is requested again so that ApiConfig picks up the two switches before the
        // tourist upgrades.
        new ApiClient(host.front()).requestConfig(new InitCallbackListener() {
            public void onSuccess() {
                loaded[0] = true;
            }

            public void onFailed() {
            }
        }, "test");
        assertTrue(host.until(() -> loaded[0], 10000));
        TouristUserParceable tourist = loginTourist();
        upgradeToPhoneAccount();
        assertTrue(host.until(() -> shown("auth_submitLayout"), 10000));
        assertTrue(host.describe().contains("实名认证"));

        host.type("obratix_edit_authentication_name", "张三");
        host.type("obratix_edit_authentication_id_number", "110101199003077777");
        host.tap("obratix_authentication_submit");
        assertTrue(host.until(() -> shown("auth_successLayout"), 10000));
        host.tap("bagamesdk_auth_success_comfirm");
        JSONObject answer = answer();
        assertEquals(1, answer.getInt("result"));
        // After the upgrade the reply keeps the tourist's uid but carries the new phone username.
        assertEquals(String.valueOf(tourist.uid), answer.getString("uid"));
        assertEquals("13800138000", answer.getString("username"));
        assertTrue(SdkLoader.utils.checkIsLogined(sdk.getContext()));
    }
}
