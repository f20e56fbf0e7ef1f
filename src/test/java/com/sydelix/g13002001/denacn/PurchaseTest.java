package com.sydelix.g13002001.denacn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.obratix.android.activity.PaymentActivity;
import com.obratix.android.model.SdkInfo;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.GameServer;
import standin.LcmServer;

/**
 * Purchases as Unity asks for them after a login on the screen: the LCM order, the channel's
 * cashier screen, and the answer back to Unity. The cashier page itself does not run here, so its
 * result arrives as the page would deliver it: as a link the payment screen's web client takes.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    private LcmServer lcm;
    private GameServer game;
    private Host host;
    /** Messages to Unity before this test's. */
    private static int base;

    @Before
    public void setUp() throws Exception {
        lcm = Host.serve(() -> LcmServer.start(LcmServer.DEFAULT_PORT));
        game = Host.serve(() -> GameServer.start(18081));
        get("http://127.0.0.1:18081/api/client/reg_name?user_name=buyer01&pwd=secret1");
        base = Host.messagesSince(0).size();
        Host.install();
        host = new Host();
        start();
    }

    @After
    public void tearDown() {
        host.close();
        LcmServer.paidForTests = false;
        game.stop();
        lcm.stop();
    }

    /** The game starts and Unity logs in; the person accepts the agreement and logs in on the screens. */
    private void start() {
        host.launch(AppActivity.class);
        AppActivity.setLcmListener("Game");
        AppActivity.setEventListenerName("Shop");
        AppActivity.SDKinit();
        assertTrue(host.until(() -> host.find("agreement_dialog_cb") != null || host.find("login_btn") != null, 10000));
        if (host.tap("agreement_dialog_cb")) {
            host.tap("同意");
        }
        assertTrue(host.until(() -> host.find("login_btn") != null, 10000));
        host.tap("login_btn");
        assertTrue(host.until(() -> host.find("obratix_edit_username_login") != null, 10000));
        // the screen logs a remembered account in by itself, its form not shown
        if (host.type("obratix_edit_username_login", "buyer01")) {
            host.type("obratix_edit_password_login", "secret1");
            host.tap("obratix_buttonLogin");
        }
        assertTrue(host.until(() -> sent("Game LCMLoginComplete ") != null, 15000));
        host.pump(500);
    }

    /** Enters a game server: the channel hears the role and zone, as the pay step needs. */
    private void startPlay() {
        AppActivity.StartPlay("r1", "hero", "1", "1500", "z1", "zone1");
        assertTrue(host.until(() -> !TextUtils.isEmpty(SdkInfo.deviceModel), 5000));
    }

    /** The first message this test sent to Unity that starts with the prefix, or null. */
    private static String sent(String prefix) {
        for (String m : Host.messagesSince(base)) {
            if (m.startsWith(prefix)) return m;
        }
        return null;
    }

    /** Waits for the cashier screen and its page; returns the page's web view. */
    private WebView cashier() {
        assertTrue(host.until(() -> host.front() instanceof PaymentActivity, 10000));
        WebView web = (WebView) host.find("obratix_webView");
        assertTrue(host.until(() -> shadowOf(web).getLastLoadedUrl() != null, 10000));
        return web;
    }

    /** The person presses 支付 on the cashier page (a form sent to /cashier/pay). */
    private void payOnPage(WebView web) throws Exception {
        String orderNo = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("order_no");
        assertTrue(host.open("http://127.0.0.1:18081/cashier/pay?order_no=" + orderNo));
    }

    private static void get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.getResponseCode();
        c.disconnect();
    }

    @Test
    public void payItemListSendsTheAskedProductsFromTheBundles() {
        AppActivity.getPayItemList("diamond_60#monthly_card", 2);
        assertEquals("Shop __PaymentKit__OnUpdateProductDetails {\"products\":["
                + "{\"id\":\"diamond_60\",\"localizedDescription\":\"60颗钻石\",\"localizedPrice\":\"6.0 元\",\"localizedTitle\":\"60钻石\",\"price\":6.0},"
                + "{\"id\":\"monthly_card\",\"localizedDescription\":\"30天内每日领取钻石\",\"localizedPrice\":\"25.0 元\",\"localizedTitle\":\"月卡\",\"price\":25.0}]}",
                sent("Shop __PaymentKit__OnUpdateProductDetails"));
    }

    @Test
    public void unknownProductFailsAtOnce() {
        AppActivity.startPayment("unknown");
        assertEquals("Shop __PaymentKit__OnPurchaseFailed PurchaseFailed", sent("Shop "));
    }

    @Test
    public void unpaidCashierOrLeavingItFails() throws Exception {
        startPlay();
        AppActivity.startPayment("diamond_60");
        cashier();
        host.back();
        assertTrue(host.tap("OK"));
        assertTrue(host.until(() -> sent("Shop ") != null, 10000));
        assertTrue(sent("Shop "), sent("Shop ").startsWith("Shop __PaymentKit__OnPurchaseFailed Purchase error."));
        assertTrue(sent("Shop "), sent("Shop ").contains("用户取消交易"));

        base = Host.messagesSince(0).size();
        AppActivity.startPayment("diamond_60");
        payOnPage(cashier());
        assertTrue(host.until(() -> sent("Shop ") != null, 10000));
        assertTrue(sent("Shop "), sent("Shop ").startsWith("Shop __PaymentKit__OnPurchaseFailed Purchase error."));
        assertTrue(sent("Shop "), sent("Shop ").contains("订单未支付"));
    }

    @Test
    public void whiteListPurchaseSettledOnTheTestDialogCancelsOrSucceeds() {
        lcm.user(Long.parseLong(sent("Game LCMLoginComplete ").replaceAll(".*\"userId\":\"(\\d+)\".*", "$1"))).white = true;
        LcmServer.paidForTests = true;
        AppActivity.startPayment("diamond_60");
        assertTrue(host.until(() -> host.find("取消购买") != null, 10000));
        host.tap("取消购买");
        assertTrue(host.until(() -> sent("Shop ") != null, 10000));
        assertTrue(sent("Shop "), sent("Shop ").startsWith("Shop __PaymentKit__OnPurchaseCanceled Purchase error."));

        base = Host.messagesSince(0).size();
        AppActivity.startPayment("diamond_60");
        assertTrue(host.until(() -> host.find("购买成功") != null, 10000));
        host.tap("购买成功");
        assertTrue(host.until(() -> sent("Shop ") != null, 10000));
        assertTrue(sent("Shop "), sent("Shop ").matches("Shop __PaymentKit__OnPurchaseSucceeded "
                + "\\{\"orderId\":\"LCM\\d+\",\"payType\":\"android_sand\",\"productId\":\"diamond_60\"\\}"));
    }

    @Test
    public void paidCashierSucceedsAndMoneyShowsTheNewBalance() throws Exception {
        startPlay();
        GameServer.setPaid(true);
        LcmServer.paidForTests = true;
        AppActivity.startPayment("diamond_60");
        payOnPage(cashier());
        assertTrue(host.until(() -> sent("Shop ") != null, 10000));
        // The order id is the LCM order's transaction id ("LCM<lid><number>").
        assertTrue(sent("Shop "), sent("Shop ").matches("Shop __PaymentKit__OnPurchaseSucceeded "
                + "\\{\"orderId\":\"LCM\\d+\",\"payType\":\"android_sand\",\"productId\":\"diamond_60\"\\}"));

        int from = Host.messagesSince(0).size();
        AppActivity.updateMoney();
        assertTrue(host.until(() -> Host.messagesSince(from).contains("Game setLMoney 60"), 5000));
    }

    @Test
    public void orderPaidButNotCreditedIsRestoredAtTheNextLogin() throws Exception {
        startPlay();
        GameServer.setPaid(true);
        AppActivity.startPayment("diamond_60");
        payOnPage(cashier());
        // The channel took the money; the LCM server has not credited the order by the last poll.
        assertTrue(host.until(() -> sent("Shop ") != null, 15000));
        assertTrue(sent("Shop "), sent("Shop ").contains("BANK_PURCHASE_SUCCESS_WITH_SERVER_ORDER_UNKNOWN"));

        // The game starts again later, when the order is credited.
        LcmServer.paidForTests = true;
        host.close();
        base = Host.messagesSince(0).size();
        Host.newProcess();
        host = new Host();
        start();
        // the recovery at login credits the order; the balance asked for after it shows the money
        long lid = Long.parseLong(sent("Game LCMLoginComplete ").replaceAll(".*\"userId\":\"(\\d+)\".*", "$1"));
        assertTrue(host.until(() -> lcm.user(lid).paidBalance == 60, 15000));
        int from = Host.messagesSince(0).size();
        AppActivity.updateMoney();
        assertTrue(host.until(() -> Host.messagesSince(from).contains("Game setLMoney 60"), 5000));
    }

    @Test
    public void payBeforeEnteringAZoneReports8001() {
        AppActivity.CreateRole("r1", "hero", "1500", "z1", "zone1");
        AppActivity.startPayment("diamond_60");
        assertTrue(host.until(() -> sent("Shop ") != null, 10000));
        assertTrue(sent("Shop "), sent("Shop ").contains("8001"));
    }

    @Test
    public void leavingThePayPalScreenCancelsThePurchase() throws Exception {
        startPlay();
        AppActivity.startPayment("diamond_60");
        WebView web = cashier();
        String orderNo = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("order_no");
        // the page's PayPal link, in a currency the PayPal SDK takes (it refuses CNY at once)
        assertTrue(host.open("http://quickpay_paypal/amount=6&cry=USD&subject=diamond&clientId=cid1&rechargeOrderNo=" + orderNo));
        assertTrue(host.until(() -> host.front() instanceof com.paypal.android.sdk.payments.PaymentActivity, 10000));
        host.back();
        assertTrue(host.until(() -> sent("Shop ") != null, 10000));
        assertTrue(sent("Shop "), sent("Shop ").startsWith("Shop __PaymentKit__OnPurchaseFailed"));
        assertTrue(sent("Shop "), sent("Shop ").contains("paypal支付取消"));
    }

    @Test
    public void weChatPayResultReachesTheCashier() throws Exception {
        startPlay();
        AppActivity.startPayment("diamond_60");
        WebView web = cashier();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://quickpay_wechat/appid=wxtest"
                + "&noncestr=n1&partnerid=p1&prepayid=pp1&sign=s1&timestamp=1500");
        assertTrue(ShadowToast.showedToast("未安装微信无法进行微信支付"));

        // WeChat answers the app's pay entry with the person's cancel.
        PayResp resp = new PayResp();
        resp.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = "com.sydelix.g13002001.bili.wxapi.WXPayEntryActivity";
        args.token = "com.tencent.mm.openapi.token";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);

        assertTrue(host.until(() -> sent("Shop ") != null, 10000));
        assertTrue(sent("Shop "), sent("Shop ").startsWith("Shop __PaymentKit__OnPurchaseFailed"));
        assertTrue(sent("Shop "), sent("Shop ").contains("微信取消支付"));
    }
}
