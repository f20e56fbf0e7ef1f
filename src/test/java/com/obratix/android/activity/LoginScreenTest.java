/*
 * Drives the login screen end to end under Robolectric: Host installs the app, launches
 * AppActivity, and the tests tap and type into views found by resource name or shown text.
 * LcmServer and GameServer are served through Host for each test, and GameServer switches turn on
 * steps such as captcha, activation, coupon, real-name and agreement. Tests note the count of
 * Host.messagesSince(0) before an action, so they can check that nothing new arrives before
 * Login.complete sees the login finish. restart replaces the Host while the app's kept data stays
 * on the device, so the next start can be tested.
 */
package com.obratix.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.obratix.android.model.LicenseAgreementStore;
import com.obratix.android.model.UserLoginCache;
import com.obratix.android.utils.ResourceIds;
import com.sydelix.bilibili.LoginDialog;
import com.sydelix.g13002001.denacn.AppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import host.Host;
import host.Login;
import standin.GameServer;
import standin.LcmServer;

/** The game platform's login screen, reached from AppActivity as Unity and the person reach it. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    /**
     * The field is not final because restart swaps in a new Host.
     */
    private Host host = new Host();
    private LcmServer lcm;
    private GameServer game;

    @Before
    public void setUp() throws Exception {
        lcm = Host.serve(() -> LcmServer.start(LcmServer.DEFAULT_PORT));
        game = Host.serve(() -> GameServer.start(18081));
        start();
    }

    /**
     * Both setUp and restart call this, so each fresh Host goes through the same install, launch
     * and listener steps.
     */
    private void start() throws Exception {
        Host.install();
        host.launch(AppActivity.class);
        AppActivity.setLcmListener("Game");
    }

    /** The app's process ends and the app starts again; what it keeps on the device stays. */
    private void restart() throws Exception {
        // Only the Host is replaced; nothing kept on the device is cleared here, and the
        // next-start tests rely on that.
        host.close();
        host = new Host();
        start();
    }

    @After
    public void tearDown() {
        // After a restart this closes the replacement Host, since the old one was already closed
        // in restart.
        host.close();
        lcm.stop();
        game.stop();
    }

    private String title() {
        return ((TextView) host.find("obratix_title_content")).getText().toString();
    }

    /**
     * Each form has its own agree layout that holds a checkbox with the same id, so the checkbox
     * is looked up inside the given layout.
     */
    private void agree(String agreeLayout) {
        host.find(agreeLayout).findViewById(ResourceIds.ViewIds.obratixIdCheckboxAgreeCustom).performClick();
    }

    /**
     * The login screen switches panels while the same Login_RegActivity stays in front, so a step
     * is recognised by the title text; the wait gives up after 10 s.
     */
    private boolean shows(String title) {
        return host.until(() -> host.front() instanceof Login_RegActivity && title.equals(title()), 10000);
    }

    @Test
    public void registeredAccountLogsInToUnity() {
        // The payload is passed as the assertion message, so a mismatch shows the whole string.
        String payload = Login.asPerson(host, "hero01", "secret1");
        // access token, the LCM user, the store type of the channel that logged in
        assertTrue(payload, payload.matches("\\w+#user#\\{\"userId\":\"\\d+\".*\"storeType\":\"LCM_A_CN\".*#storetype#LCM_A_CN"));
    }

    @Test
    public void emptyPasswordIsRefused() {
        Login.toLoginScreen(host);
        // The count taken before the login tap marks where this test's messages begin.
        int from = Host.messagesSince(0).size();
        host.type("obratix_edit_username_login", "hero01");
        host.tap("obratix_buttonLogin");
        // Pumps for 500 ms so the toast has time to show before it is read.
        host.pump(500);
        assertEquals("请输入密码", Host.toastText());
        assertTrue(host.front() instanceof Login_RegActivity);
        // No message arrives because the login is refused before it is sent anywhere.
        assertTrue(Host.messagesSince(from).isEmpty());
    }

    /** Phone registration up to the login form filled with the new account. */
    private void registerByPhone(String phone, String password) {
        host.tap("obratix_buttonReg");
        assertTrue(shows("手机号注册"));
        // the area picker: the area picked shows on the screen
        host.tap("中国大陆");
        // tap returns whether it found the item, so until keeps retrying until the picker list has
        // shown the option.
        assertTrue(host.until(() -> host.tap("中国香港"), 5000));
        assertEquals("中国香港", ((TextView) host.find("obratix_id_reg_area_name")).getText().toString());
        host.type("obratix_edit_username_reg", phone);
        host.tap("obratix_id_register_obtain");
        // The code is read back from the server once it has been issued, and the code panel is
        // awaited until it shows the same number.
        assertTrue(host.until(() -> GameServer.lastSmsCode(phone) != null, 10000));
        assertTrue(host.until(() -> phone.equals(((TextView) host.find("obratix_id_txt_tel_number")).getText().toString()), 10000));
        // For "13800000001", substring(7) gives "0001", so the nickname is "nick0001".
        host.type("obratix_edit_nicename_reg", "nick" + phone.substring(7));
        host.type("obratix_edit_captcha_reg", GameServer.lastSmsCode(phone));
        host.type("obratix_edit_password_reg", password);
        agree("obratix_id_checkboxAgreeLayout_register_submit");
        host.tap("obratix_Submit_reg");
        // The method returns on the login panel, with the new account filled into it, as the
        // calling test checks.
        assertTrue(shows("登录"));
    }

    @Test
    public void phoneRegistrationFillsLoginFormAndLogsIn() {
        Login.toLoginScreen(host);
        registerByPhone("13800000001", "secret1");
        assertEquals("13800000001", ((TextView) host.find("obratix_edit_username_login")).getText().toString());
        // The count is taken after registration, so any messages sent during registration are not
        // counted.
        int from = Host.messagesSince(0).size();
        host.tap("obratix_buttonLogin");
        Login.complete(host, from);
    }

    @Test
    public void nameRegistrationAsksForPictureCaptcha() {
        GameServer.setSwitch("captcha", true);
        Login.toLoginScreen(host);
        host.tap("obratix_buttonReg");
        // Leaves phone registration for the account-name form.
        host.tap("obratix_id_other_reg");
        assertTrue(shows("账号注册"));
        host.type("obratix_edit_username_reg_uname", "hero02");
        host.type("obratix_edit_password_reg_uname", "secret2");
        agree("obratix_id_checkboxAgreeLayout_register_uname");
        host.tap("obratix_Submit_reg_uname");
        // -105: the captcha step, its picture loaded from the server
        assertTrue(shows("验证"));
        // Waits until the server has recorded a captcha, then types that captcha back in.
        assertTrue(host.until(() -> GameServer.lastCaptcha() != null, 10000));
        host.type("obratix_edit_captcha", GameServer.lastCaptcha());
        host.tap("obratix_captcha_login");
        assertTrue(shows("提示"));
        // Confirming the prompt after the captcha returns the screen to the login panel.
        host.tap("obratix_login_point_determine");
        assertTrue(shows("登录"));
        int from = Host.messagesSince(0).size();
        host.tap("obratix_buttonLogin");
        Login.complete(host, from);
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() {
        Login.toLoginScreen(host);
        registerByPhone("13800000002", "secret1");
        host.tap("obratix_textview_login_forgetPwd");
        assertTrue(shows("找回密码"));
        host.type("obratix_edit_username_reset_pwd", "13800000002");
        host.tap("obratix_id_reset_pwd_obtain");
        assertTrue(host.until(() -> GameServer.lastSmsCode("13800000002") != null, 10000));
        host.type("obratix_edit_captcha_reset_pwd", GameServer.lastSmsCode("13800000002"));
        host.type("obratix_edit_password_reset_pwd", "secret9");
        host.tap("obratix_determine_reset_pwd");
        assertTrue(shows("登录"));
        // Logging in with secret9 shows that the reset took effect on the server.
        Login.withPassword(host, "13800000002", "secret9");
    }

    @Test
    public void notActivatedAccountLogsInWithActivationCode() {
        GameServer.setSwitch("activation", true);
        Login.toLoginScreen(host);
        Login.register(host, "hero03", "secret3");
        host.type("obratix_edit_username_login", "hero03");
        host.type("obratix_edit_password_login", "secret3");
        host.tap("obratix_buttonLogin");
        assertTrue(shows("激活"));
        int from = Host.messagesSince(0).size();
        // The code comes from the server, so it is one the activation call will accept.
        host.type("obratix_edit_activate", GameServer.issueActivationCode());
        host.tap("obratix_button_activate");
        Login.complete(host, from);
    }

    @Test
    public void couponIsShownWhenTouristIsLoggedInAgain() throws Exception {
        Login.toLoginScreen(host);
        int from = Host.messagesSince(0).size();
        // The first login is a tourist login, with no name or password typed.
        host.tap("obratix_textview_login_toursitLogin");
        Login.complete(host, from);
        // The switch is set only after the first login, so only the login after the restart can
        // meet the coupon.
        GameServer.setSwitch("coupon", true);
        restart();
        // The count is taken again after the restart, so only messages from the new start are
        // checked.
        from = Host.messagesSince(0).size();
        Login.toLoginScreen(host);
        assertTrue(host.until(() -> "新手礼包".equals(((TextView) host.find("obratix_textview_coupon_title")).getText().toString()), 10000));
        // Nothing is sent while the coupon is shown; the login completes only after the coupon
        // button is tapped.
        assertTrue(Host.messagesSince(from).isEmpty());
        host.tap("obratix_button_coupon");
        Login.complete(host, from);
    }

    @Test
    public void realNameStepWhenSwitchAsks() {
        GameServer.setSwitch("login_realname", true);
        Login.toLoginScreen(host);
        Login.register(host, "hero05", "secret5");
        int from = Host.messagesSince(0).size();
        host.type("obratix_edit_username_login", "hero05");
        host.type("obratix_edit_password_login", "secret5");
        host.tap("obratix_buttonLogin");
        assertTrue(shows("实名认证"));
        host.type("obratix_edit_authentication_name", "张三");
        host.type("obratix_edit_authentication_id_number", "11010119900101123X");
        host.tap("obratix_authentication_submit");
        // Waits for the success panel, and nothing is sent until its confirm button is tapped.
        assertTrue(host.until(() -> host.find("auth_successLayout").getVisibility() == View.VISIBLE, 10000));
        assertTrue(Host.messagesSince(from).isEmpty());
        host.tap("bagamesdk_auth_success_comfirm");
        Login.complete(host, from);
    }

    @Test
    public void licenceIsAgreedBeforeLoginCompletes() {
        GameServer.setSwitch("agreement", true);
        Login.toLoginScreen(host);
        Login.register(host, "hero08", "secret8");
        int from = Host.messagesSince(0).size();
        host.type("obratix_edit_username_login", "hero08");
        host.type("obratix_edit_password_login", "secret8");
        host.tap("obratix_buttonLogin");
        // The agreement screen comes in between the login tap and completion, and nothing is sent
        // while it is shown.
        assertTrue(host.until(() -> host.front() instanceof LicenseAgreementActivity, 10000));
        assertTrue(Host.messagesSince(from).isEmpty());
        host.tap("obratix_license_agree");
        Login.complete(host, from);
        // The agreement is checked per uid, read from the user kept by the login; host.front()
        // serves as the Context here.
        String uid = String.valueOf(new UserLoginCache(host.front()).getUser().uid);
        assertTrue(new LicenseAgreementStore(host.front()).isAgreed(uid));
    }


    @Test
    public void userIsLoggedInAgainOnNextStart() throws Exception {
        // After the restart no name or password is typed, so Login.complete can only pass through
        // the login kept from this run.
        Login.asPerson(host, "hero06", "secret6");
        restart();
        int from = Host.messagesSince(0).size();
        Login.toLoginScreen(host);
        Login.complete(host, from);
    }

    @Test
    public void rememberedAccountsDropdown() throws Exception {
        Login.asPerson(host, "hero07", "secret7");
        // Logs out and back in through AppActivity's static calls, then waits up to 15 s for the
        // channel's login button.
        AppActivity.logout();
        host.pump(500);
        AppActivity.login();
        assertTrue(host.until(() -> host.find("login_btn") != null, 15000));
        host.tap("login_btn");
        assertTrue(shows("登录"));
        // The screen is kept so that its UsernameListCache can be read after the delete.
        Login_RegActivity screen = (Login_RegActivity) host.front();
        // Both fields are cleared, so the values checked next can only come from picking hero07 in
        // the dropdown.
        host.type("obratix_edit_username_login", "");
        host.type("obratix_edit_password_login", "");
        host.tap("obratix_switchImg");
        assertTrue(host.until(() -> host.tap("hero07"), 5000));
        assertEquals("hero07", ((TextView) host.find("obratix_edit_username_login")).getText().toString());
        assertEquals("secret7", ((TextView) host.find("obratix_edit_password_login")).getText().toString());
        host.tap("obratix_switchImg");
        // Opens the dropdown again and taps the row's delete icon, then waits until no delete icon
        // is found before checking the cache no longer maps hero07.
        assertTrue(host.until(() -> host.tap("obratix_id_item_useraotu_del"), 5000));
        assertTrue(host.until(() -> host.find("obratix_id_item_useraotu_del") == null, 5000));
        assertFalse(new com.obratix.android.model.UsernameListCache(screen).getUnamePwdMap().mUNamepwdMap.containsKey("hero07"));
    }

    @Test
    public void passwordIsNotKeptWhenRememberIsUnticked() {
        Login.toLoginScreen(host);
        Login.register(host, "hero08", "secret8");
        Login_RegActivity screen = (Login_RegActivity) host.front();
        // The test relies on the remember box starting ticked, so one tap unticks it before the
        // login.
        host.tap("obratix_checkBoxRemeberPassword");
        Login.withPassword(host, "hero08", "secret8");
        assertFalse(new com.obratix.android.model.UsernameListCache(screen).getUnamePwdMap().mUNamepwdMap.containsKey("hero08"));
    }

    @Test
    public void closingTheScreenCancelsLogin() {
        Login.toLoginScreen(host);
        int from = Host.messagesSince(0).size();
        // Closing the title bar cancels the login instead of completing it.
        host.tap("obratix_title_close");
        // the channel hears 6002 and offers its login dialog again
        assertTrue(host.until(() -> !(host.front() instanceof Login_RegActivity) && ShadowDialog.getShownDialogs()
                .stream().anyMatch(d -> d instanceof LoginDialog && d.isShowing()), 10000));
        // The cancel is seen through the channel utility's log tag, which carries 6002 and its
        // message.
        assertTrue(ShadowLog.getLogsForTag("BilibiliUtility").stream()
                .anyMatch(l -> l.msg.contains("error code : 6002error message : 用户取消登录")));
        assertTrue(Host.messagesSince(from).isEmpty());
    }
}
