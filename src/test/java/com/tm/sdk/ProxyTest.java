package com.tm.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.tm.sdk.model.GeneralPrefs;
import com.tm.sdk.proxy.Proxy;
import com.tm.sdk.proxy.TMCPListener;
import com.tm.sdk.webview.TMWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/** The proxy as AppActivity drives it: start, then the listener, then GetUnicomState's status. */
@RunWith(RobolectricTestRunner.class)
public class ProxyTest {
    private Activity activity;
    private GeneralPrefs prefs;
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = new GeneralPrefs(activity);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
    }

    private void startAndWaitForDetection() throws InterruptedException {
        events.clear();
        Proxy.start(activity);
        Proxy.setTMCPListener(new TMCPListener() {
            public void onProxyDetected(boolean bHealth) { events.add("detected " + bHealth); }
            public void onQueryRealTimeTrafficCallBack(String traffic) { }
            public void onWspxEventCallback(String event) { }
            public void onRealtimeTrafficAlert(String alert) { }
            public void onCheckPrivilegeCallback(String privilege) { }
            public void onOrderCheckCallback(int orderStatus) { }
            public void onSimStatusCheckCallback(int simStatus) { events.add("sim " + simStatus); }
            public void onServiceStatusChanged(boolean serviceOn) { events.add("service " + serviceOn); }
        });
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("tmsdk-proxy".equals(t.getName())) {
                t.join(10000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void statusFollowsProxyServerAndServiceChangesAreReportedOnce() throws Exception {
        ServerSocket server = new ServerSocket(0);
        prefs.setDsHost("127.0.0.1:" + server.getLocalPort());
        startAndWaitForDetection();
        assertEquals("[sim 5, detected true, service true]", events.toString());
        assertEquals(1, Proxy.getWspxStatus());

        startAndWaitForDetection();
        assertEquals("[sim 5, detected true]", events.toString());

        server.close();
        startAndWaitForDetection();
        assertEquals("[sim 5, detected false, service false]", events.toString());
        assertEquals(0, Proxy.getWspxStatus());
    }

    @Test
    public void xiaowoAuthGivesTheOrderPageTheWebViewOpens() throws Exception {
        prefs.setIsXiaowo(1);
        prefs.setXiaowoCpId("C");
        prefs.setXiaowoAppId("A");
        prefs.setXiaowoAppKey("K");
        startAndWaitForDetection();

        TMWebView web = new TMWebView(activity);
        web.loadUrl();
        assertEquals(prefs.getXiaowoOrderUrl(), shadowOf(web).getLastLoadedUrl());
    }
}
