/*
 * Exercises linked accounts after a tourist login: AppActivity.link, unlink and loadaccount
 * against LcmServer, plus WeChat's share reply, each answered to Unity. login() runs the real
 * screens, waits on AppActivity's private isLogin through reflection, and then sets mark. answer()
 * searches only messages after mark and moves mark forward, so each call reads the next answer.
 * tearDown clears UnityPlayer.messages so no answer carries into the next test.
 */
package com.sydelix.g13002001.denacn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.sydelix.lcm.LCMApplication;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import java.lang.reflect.Field;

import host.Host;
import host.Login;
import standin.GameServer;
import standin.LcmServer;

/**
 * Linked accounts from AppActivity's entry points after a login: link, unlink and load against the
 * LCM server stand-in, with the phone and WeChat social providers, and WeChat's share answer.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkTest {
    private static final String PHONE = "13800138000";
    private final Host host = new Host();
    private LcmServer lcm;
    private GameServer game;
    private LCMApplication app;
    /**
     * Index into Host's Unity messages, set by login() and moved by answer(); only messages after
     * it count as answers.
     */
    private int mark;

    @Before
    public void setUp() throws Exception {
        lcm = Host.serve(() -> LcmServer.start(LcmServer.DEFAULT_PORT));
        game = Host.serve(() -> GameServer.start(18081));
        Host.install();
        app = (LCMApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
        if (lcm != null) lcm.stop();
        if (game != null) game.stop();
        // The list is cleared while holding its own lock, the same lock other code may hold while
        // adding to it.
        synchronized (UnityPlayer.messages) {
            UnityPlayer.messages.clear();
        }
    }

    /**
     * Launch, SDKinit, agree; the channel's login dialog opens the game platform's login screen,
     * where the player logs in as a tourist.
     */
    private void login() throws Exception {
        host.launch(AppActivity.class);
        AppActivity.setLcmListener("Game");
        Login.toLoginScreen(host);
        host.tap("obratix_textview_login_toursitLogin");
        // logged in once AppActivity has the user's link info too
        Field isLogin = AppActivity.class.getDeclaredField("isLogin");
        isLogin.setAccessible(true);
        assertTrue(host.until(() -> {
            try {
                return (Boolean) isLogin.get(AppActivity.getInstance());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 15000));
        // mark is taken after login, so the login's own messages are never taken as answers.
        mark = Host.messagesSince(0).size();
    }

    /** Waits for the next Unity message of the method and gives its payload. */
    private String answer(String method) {
        // A one-element array lets the lambda hand the payload out.
        String[] found = new String[1];
        // The result of until is ignored: on a timeout found[0] stays null, and the caller's
        // assertEquals fails.
        host.until(() -> {
            for (String line : Host.messagesSince(mark)) {
                if (line.startsWith("Game " + method + " ")) {
                    found[0] = line.substring(("Game " + method + " ").length());
                    return true;
                }
            }
            return false;
        }, 10000);
        // mark moves to the end of the log whether or not a match was found, which also skips any
        // other messages that arrived in the meantime.
        mark = Host.messagesSince(0).size();
        return found[0];
    }

    @Test
    public void linkCellphoneWithTheCodeTheServerSent() throws Exception {
        login();
        AppActivity.link("cellphone");
        assertTrue(host.until(() -> host.find("dena_store_cn_auth_mobile_id_mobile_et") != null, 5000));
        // the area spinner, once the dialog has settled: the code goes to the area picked
        host.pump(300);
        // Opens the area list and then taps 中国香港 once it appears; the tap's boolean result serves
        // as the wait condition.
        host.tap("中国大陆 +86");
        assertTrue(host.until(() -> host.tap("中国香港"), 5000));
        host.type("dena_store_cn_auth_mobile_id_mobile_et", PHONE);
        host.tap("dena_store_cn_auth_mobile_id_verification_obtain_tv");
        // the dialog says the code was sent; the person then reads it from the SMS
        String sent = RuntimeEnvironment.getApplication().getString(RuntimeEnvironment.getApplication().getResources()
                .getIdentifier("social_provider_cellphone_send_verify_msg_success", "string", RuntimeEnvironment.getApplication().getPackageName()));
        assertTrue(host.until(() -> ShadowToast.showedToast(sent), 10000));
        // The typed code is the one LcmServer recorded for 852 + PHONE, so the code must have gone
        // to the 中国香港 number and not to +86.
        host.type("dena_store_cn_auth_mobile_id_verification_et", lcm.phoneCodes.get("852" + PHONE));
        host.tap("dena_store_cn_auth_mobile_id_login_tv");

        assertEquals("true", answer("LCMLink"));
        // The server's link record is the phone number with its 852 area code.
        assertEquals("852" + PHONE, lcm.linkedAccount(AppActivity.mUser.getUserId(), "cellphone"));
    }

    @Test
    public void linkCellphoneWithAWrongCodeGivesTheServerError() throws Exception {
        login();
        AppActivity.link("cellphone");
        assertTrue(host.until(() -> host.find("dena_store_cn_auth_mobile_id_mobile_et") != null, 5000));
        host.type("dena_store_cn_auth_mobile_id_mobile_et", PHONE);
        // A code the server never sent, so the link answer is the server's 400.
        host.type("dena_store_cn_auth_mobile_id_verification_et", "000000");
        host.tap("dena_store_cn_auth_mobile_id_login_tv");

        assertEquals("400", answer("LCMLink"));
    }

    @Test
    public void unlinkWithoutAFacebookEntry() throws Exception {
        login();
        AppActivity.unlink();
        // Facebook is not among the server's social types here, so unlink answers with this text.
        assertEquals("linktype is not exists", answer("LCMUnlink"));
    }

    @Test
    public void unlinkRemovesTheFacebookLink() throws Exception {
        lcm.socialTypes.add("facebook");
        login();
        // The Facebook link is made only on the server, after login.
        lcm.linkElsewhere(AppActivity.mUser.getUserId(), "facebook", "fb-1");
        AppActivity.unlink();
        assertEquals("true", answer("LCMUnlink"));
        assertEquals(null, lcm.linkedAccount(AppActivity.mUser.getUserId(), "facebook"));

        // A second unlink finds no link left and answers 404.
        AppActivity.unlink();
        assertEquals("404", answer("LCMUnlink"));
    }

    @Test
    public void linkWechatWithoutTheWechatApp() throws Exception {
        login();
        AppActivity.link("wechat");
        // Without the WeChat app, link answers 704 and shows the no-WeChat toast.
        assertEquals("704", answer("LCMLink"));
        assertEquals(app.getString(app.getResources().getIdentifier("link_wechat_error_message_no_wechat", "string",
                app.getPackageName())), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadAnotherPlayersAccountSwitchesTheSession() throws Exception {
        login();
        // A second player on the server; loading with its one-time code must move the app to that
        // account.
        long other = lcm.newPlayer("bilibili", "other");
        String token = app.getAccessToken();
        AppActivity.loadaccount("oneTimeCode", lcm.oneTimeCodeOf(other));
        assertEquals("true", answer("LCMLoad"));
        assertEquals(other, app.getUser_2().getUserId());
        // The session changed: the user id is the other player's, and the access token differs
        // from the one before.
        assertNotEquals(token, app.getAccessToken());

        // qq is not a link type the server has, so the load answers with the server's text.
        AppActivity.loadaccount("qq", "1");
        assertEquals("linktype is not exists", answer("LCMLoad"));
    }

    @Test
    public void wechatShareAnswerReachesUnity() throws Exception {
        login();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // ERR_OK is the reply that must come back to Unity as "true".
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // as the WeChat app answers: its message channel starts the app's .wxapi.WXEntryActivity
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        assertEquals("true", answer("WeChatShareResult"));
    }
}
