package host;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.obratix.android.SdkLoader;
import com.obratix.android.activity.Login_RegActivity;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.sydelix.g13002001.denacn.AppActivity;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Logging in through AppActivity as a person would: Unity's SDKinit, the agreement dialog's
 * 同意, Unity's login, the channel's login dialog, then name and password on the game
 * platform's login screen. Needs the LCM and game-platform stand-ins running and AppActivity
 * launched with setLcmListener called.
 */
public final class Login {
    private Login() {
    }

    /** A name account at the game-platform stand-in, registered as the SDK registers one. */
    public static void register(Host host, String user, String password) {
        AtomicReference<Bundle> done = new AtomicReference<>();
        SdkLoader.screenHelper.registerByUsername(user, "", password, new TaskCallBackListener() {
            public void onSuccess(Bundle bundle) { done.set(bundle); }
            public void onFailed(Bundle bundle) { throw new AssertionError("register " + user + ": " + bundle); }
            public void onStart() { }
            public void onFinish() { }
        });
        assertTrue(host.until(() -> done.get() != null, 10000));
    }

    /**
     * Unity's SDKinit, the agreement ticked and agreed when the SDK asks, then Unity's login and
     * the channel dialog's login button as far as Login_RegActivity (which may log in by itself).
     */
    public static void toLoginScreen(Host host) {
        AppActivity.SDKinit();
        assertTrue("agreement or login dialog", host.until(() -> host.find("同意") != null || host.find("login_btn") != null, 15000));
        if (host.find("同意") != null) {
            host.tap("我已阅读并同意用户协议");
            host.tap("同意");
        }
        // init goes on to the login by itself once the agreement is settled
        assertTrue("login dialog", host.until(() -> host.find("login_btn") != null, 15000));
        host.tap("login_btn");
        assertTrue("login screen", host.until(() -> host.front() instanceof Login_RegActivity, 15000));
    }

    /** Registers the account, logs in with it, and waits for LCMLoginComplete; returns its payload. */
    public static String asPerson(Host host, String user, String password) {
        toLoginScreen(host);
        register(host, user, password);
        return withPassword(host, user, password);
    }

    /** On the login screen: types name and password, taps login, waits for LCMLoginComplete. */
    public static String withPassword(Host host, String user, String password) {
        int from = Host.messagesSince(0).size();
        host.type("obratix_edit_username_login", user);
        host.type("obratix_edit_password_login", password);
        host.tap("obratix_buttonLogin");
        return complete(host, from);
    }

    /** Waits for the LCMLoginComplete sent after message index from; returns its payload. */
    public static String complete(Host host, int from) {
        String[] payload = new String[1];
        assertTrue("LCMLoginComplete", host.until(() -> {
            for (String m : Host.messagesSince(from)) {
                if (m.contains(" LCMLoginComplete ")) {
                    payload[0] = m.substring(m.indexOf(" LCMLoginComplete ") + 18);
                    return true;
                }
            }
            return false;
        }, 20000));
        return payload[0];
    }
}
