/*
 * Drives AppActivity's static entry points after a real login on screen, with LcmServer and
 * GameServer running. It checks what reaches each side: server records, the ad wrapper's logs,
 * notifications, toasts, started activities and the messages to Unity that Host.messagesSince
 * returns. setUp launches AppActivity and names the Unity listener "Game", and each test then logs
 * in through login(). Messages are searched only from an index taken just before the action, so
 * earlier traffic cannot satisfy a check.
 */
package com.sydelix.g13002001.denacn;

import static host.Host.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sydelix.lcm.common.LCMDBHelper;

import host.Host;
import host.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import standin.GameServer;
import standin.LcmServer;

/** AppActivity's entry points after a login, as Unity calls them, with the server stand-ins running. */
@RunWith(RobolectricTestRunner.class)
public class AfterLoginTest {
    private LcmServer lcm;
    private GameServer game;
    private Host host;
    /**
     * Application context for the package manager, notification service, cache directory and
     * LCMDBHelper used below.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        lcm = Host.serve(() -> LcmServer.start(LcmServer.DEFAULT_PORT));
        game = Host.serve(() -> GameServer.start(18081));
        Host.install();
        host = new Host();
        host.launch(AppActivity.class);
        // Unity messages go to the object named Game, which is why every prefix checked below
        // starts with "Game ".
        AppActivity.setLcmListener("Game");
    }

    @After
    public void tearDown() {
        // Host is closed before the servers stop, and the null checks let tearDown run after a
        // failed setUp.
        if (host != null) host.close();
        if (lcm != null) lcm.stop();
        if (game != null) game.stop();
    }

    /** Logs in as a person does (host.Login); answers the user LCMLoginComplete reports. */
    private JsonObject login() {
        String payload = Login.asPerson(host, "player16", "secret16");
        // the stand-in's after-login announcement
        assertTrue(host.until(() -> host.find("关闭") != null, 5000));
        // Tapping the 关闭 label closes it so later taps reach the game, and pump(300) gives the
        // dismissal time to run.
        host.tap("关闭");
        host.pump(300);
        // Takes the JSON between "#user#" and the next "#": for "x#user#{...}#y" it yields
        // "{...}".
        return JsonParser.parseString(payload.split("#user#")[1].split("#")[0]).getAsJsonObject();
    }

    /** The first message since from that starts with the prefix, without it; null if none. */
    private static String sent(int from, String prefix) {
        // Matches in send order from the given index, so the earliest match wins. Stripping the
        // prefix lets callers parse the rest directly: "Game WeiBoShareResult true" with that
        // prefix gives "true".
        for (String m : Host.messagesSince(from)) {
            if (m.startsWith(prefix)) return m.substring(prefix.length());
        }
        return null;
    }

    @Test
    public void roleEventsReachTheServerAndTheAdProviders() {
        JsonObject user = login();
        String lid = user.get("userId").getAsString();
        // LevelUp and ExitGame receive no role or zone, yet the loop below requires roleId 1001
        // and zoneId s1 in all four records, so those values must carry over from CreateRole and
        // StartPlay.
        AppActivity.CreateRole("1001", "勇者", "1700000000", "s1", "一区");
        AppActivity.LevelUp("5");
        AppActivity.StartPlay("1001", "勇者", "5", "1700000000", "s1", "一区");
        AppActivity.ExitGame();
        // Exactly four records, one for each call above.
        assertTrue(host.until(() -> lcm.extraRecords.size() == 4, 5000));

        Set<String> events = new HashSet<>();
        for (JsonObject r : lcm.extraRecords) {
            events.add(r.get("event_name").getAsString());
            assertEquals(lid, r.get("lid").getAsString());
            // The record's value holds the role as a JSON string, so it is parsed a second time.
            JsonObject role = JsonParser.parseString(r.get("value").getAsString()).getAsJsonObject();
            assertEquals("1001", role.get("roleId").getAsString());
            assertEquals("s1", role.get("zoneId").getAsString());
        }
        // Comparing as a set ignores arrival order; together with the size of four, it means each
        // event came exactly once.
        assertEquals(Set.of("CreateRole", "LevelUp", "StartPlay", "ExitGame"), events);
        // AppsFlyer's wrapper gets each as trackLevel (it reports only purchases to AppsFlyer)
        long tracked = ShadowLog.getLogsForTag("AppsFlyerAdProvider").stream()
                .filter(l -> l.msg.startsWith("trackEvent event=trackLevel")).count();
        assertEquals(4, tracked);
        // the channel: ObraTix.createRole reports the role, notifyZone the zone and role played
        assertTrue(host.until(() -> GameServer.recorded().stream()
                .anyMatch(r -> r.contains("actionname=create_role") && r.contains("role_id=1001")), 5000));
        String uid = user.get("storeUserId").getAsString();
        // zoneOf can be null until the zone report arrives, which is why it is checked before its
        // role_id is read.
        assertTrue(host.until(() -> GameServer.zoneOf(uid) != null && "1001".equals(GameServer.zoneOf(uid).get("role_id")), 5000));
    }

    @Test
    public void heartbeatRunsAfterLoginAndPausesWhileTheGameIsAway() {
        // The heartbeat is matched by the channel's storeUserId, not by the LCM userId.
        String uid = login().get("storeUserId").getAsString();
        // the first heartbeat goes at the login, then one at each tick of the app's two-minute timer
        assertTrue(host.until(() -> heartbeats(uid).size() == 1, 10000));
        host.leave();
        // 125 s is just over one two-minute tick, and until must return false: no second heartbeat
        // while the app is in the background.
        assertFalse("a heartbeat while away", host.until(() -> heartbeats(uid).size() > 1, 125_000));

        host.comeBack();
        // After coming back, the next tick within another 125 s must send the second heartbeat.
        assertTrue(host.until(() -> heartbeats(uid).size() > 1, 125_000));
        // the tick while away was not counted
        assertTrue(heartbeats(uid).get(1), heartbeats(uid).get(1).contains("client_count=1&"));
    }

    /**
     * Heartbeats are recorded /app/time/conf requests with "&uid=<uid>&" in the query; the
     * ampersands on both sides keep uid 12 from matching uid=123.
     */
    private static List<String> heartbeats(String uid) {
        return GameServer.recorded().stream()
                .filter(r -> r.startsWith("/app/time/conf?") && r.contains("&uid=" + uid + "&")).collect(Collectors.toList());
    }

    @Test
    public void pushTokenGoesToTheServerAndMessagesReachUnity() {
        String lid = login().get("userId").getAsString();
        // The push token upload must name the LCM userId, the baidu push type and a non-empty
        // device token.
        assertTrue(host.until(() -> !lcm.uploadTokenRecords.isEmpty(), 5000));
        JsonObject token = lcm.uploadTokenRecords.get(0);
        assertEquals("baidu", token.get("pushType").getAsString());
        assertEquals(lid, token.get("lid").getAsString());
        assertFalse(token.get("deviceToken").getAsString().isEmpty());

        // The index is taken before the push, so only messages it causes are searched.
        int from = Host.messagesSince(0).size();
        // While logged in, the push goes straight to Unity as a remoteMessage whose msg and extra
        // fields hold the text and the extra JSON string.
        push("活动开始", "{\"page\":\"event\"}");
        assertTrue(host.until(() -> sent(from, "Game remoteMessage ") != null, 5000));
        JsonObject message = JsonParser.parseString(sent(from, "Game remoteMessage ")).getAsJsonObject();
        assertEquals("活动开始", message.get("msg").getAsString());
        assertEquals("{\"page\":\"event\"}", message.get("extra").getAsString());
    }

    @Test
    public void messageBeforeLoginIsANotificationReadBackAtLogin() {
        // Before login the same kind of push does not reach Unity: it becomes one notification and
        // one row in LCMDBHelper.
        push("补偿已发放", "{}");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(host.until(() -> shadowOf(notifications).size() == 1, 5000));
        assertEquals(1, new LCMDBHelper(app).selectAll().size());

        int from = Host.messagesSince(0).size();
        // The test relies on the stored message having been sent by the time login() returns,
        // because sent is read here without waiting. After that the row is gone and the
        // notification is cleared.
        login();
        JsonObject message = JsonParser.parseString(sent(from, "Game remoteMessage ")).getAsJsonObject();
        assertEquals("补偿已发放", message.get("msg").getAsString());
        assertTrue(new LCMDBHelper(app).selectAll().isEmpty());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void customerServiceOpensAndAccountScreenIsNotDeclared() {
        login();
        AppActivity.openCSView();
        // A front dialog whose description contains 客服 counts as the customer service view, and
        // back closes it.
        assertTrue(host.until(() -> host.frontDialog() != null && host.describe().contains("客服"), 5000));
        host.back();

        AppActivity.openPlayerCenter();
        // openPlayerCenter only shows the not-found toast, and AppActivity stays in front.
        assertTrue(host.until(() -> "未找到账号管理界面".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(host.front() instanceof AppActivity);
    }

    @Test
    public void weiboShareAsksToInstallWeiboThenSharesThroughItAndItsAnswerReachesUnity() throws Exception {
        login();
        // A real 300x200 PNG in the cache directory gives the share a picture that can be decoded.
        File png = new File(app.getCacheDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppActivity.WeiBoShare(png.getPath());
        // Without the Weibo package installed, sharing shows only the install toast.
        assertTrue(host.until(() -> ShadowToast.showedToast("分享失败,请安装新浪微博"), 5000));

        PackageInfo weibo = new PackageInfo();
        weibo.packageName = WeiboShareSDK.WEIBO_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(weibo);
        // as on a device, a missing file decodes to no picture
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Application application = (Application) app;
        AppActivity.WeiBoShare("/no/such/file.png");
        // Even with Weibo installed, a file that cannot be decoded starts no activity.
        assertNull(shadowOf(application).getNextStartedActivity());
        AppActivity.WeiBoShare(png.getPath());
        Intent request = shadowOf(application).getNextStartedActivity();
        assertEquals(WeiboShareSDK.WEIBO_PACKAGE, request.getPackage());
        // The picture reaches Weibo scaled: the 300-pixel-wide PNG arrives 150 wide.
        assertEquals(150, ((Bitmap) request.getParcelableExtra(WeiboShareSDK.EXTRA_IMAGE)).getWidth());

        // the Weibo app has shared the picture and starts the caller again with its answer
        int from = Host.messagesSince(0).size();
        // Replays Weibo's answer to the caller component named in the request, reusing its
        // transaction id and reporting ERR_OK, which must reach Unity as "true".
        app.startActivity(new Intent().setComponent(request.getParcelableExtra(WeiboShareSDK.EXTRA_CALLER))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra(WeiboShareSDK.EXTRA_TRANSACTION, request.getStringExtra(WeiboShareSDK.EXTRA_TRANSACTION))
                .putExtra(WeiboShareSDK.EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_OK));
        assertTrue(host.until(() -> sent(from, "Game WeiBoShareResult ") != null, 5000));
        assertEquals("true", sent(from, "Game WeiBoShareResult "));
    }

    @Test
    public void moneyThenLogoutRestartsThenExitQuitsThroughTheChannel() {
        login();
        int from = Host.messagesSince(0).size();
        // Before any purchase the balance sent to Unity is 0.
        AppActivity.updateMoney();
        assertTrue(host.until(() -> sent(from, "Game setLMoney ") != null, 5000));
        assertEquals("0", sent(from, "Game setLMoney "));

        // logout sends RestartGame to Unity, and afterwards the channel's login must show again.
        AppActivity.logout();
        assertTrue(host.until(() -> sent(from, "Game RestartGame ") != null, 5000));
        // the channel's login again
        assertTrue(host.until(() -> host.find("login_btn") != null, 5000));

        // exitSDK opens the alliance quit dialog; its OK view is only waited for, not tapped.
        AppActivity.exitSDK();
        assertTrue(host.until(() -> host.find("tv_lcm_alliance_quit_ok") != null, 5000));
    }
}
