package com.tm.sdk.proxy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.tm.sdk.model.GeneralPrefs;
import com.tm.sdk.model.IpFlowManager;
import com.tm.sdk.request.IpFlowTask;
import com.tm.sdk.utils.ConfigManager;
import com.tm.sdk.utils.DefaultHosts;
import com.tm.sdk.utils.Logger;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The free-data proxy. start checks the SIM and the proxy's server (the DS host) on a worker
 * thread and reports to the listener on the main thread; when the Xiaowo credentials are set it
 * also queues the Xiaowo auth (and a re-auth when the flag asks for one).
 */
public class Proxy {

    private static final String TAG = "Proxy";
    private static final int CONNECT_TIMEOUT = 3000;

    private static TMCPListener listener;

    public static void start(Context context) {
        ConfigManager.init(context);
        DefaultHosts.load(context);
        final GeneralPrefs prefs = ConfigManager.getPrefs();
        final Context appContext = ConfigManager.getContext();

        if (prefs.getEffectiveIsXiaowo() == 1) {
            IpFlowManager.enqueue(appContext, new IpFlowTask(IpFlowTask.TYPE_INIT, prefs.getXiaowoAppId(),
                    prefs.getXiaowoAppKey(), prefs.getXiaowoCpId(), null, null, null, 0));
            if (prefs.getFlag() == 1) {
                IpFlowManager.enqueue(appContext, new IpFlowTask(IpFlowTask.TYPE_REAUTH, null, null, null,
                        prefs.getXiaowoPhoneNumber(), prefs.getXiaowoIdkey(), prefs.getXiaowoPid(),
                        prefs.getOrderType()));
            }
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
                final int simStatus = tm.getSimState();
                prefs.setSimStatus(simStatus);
                prefs.setIspCode(tm.getSimOperator());
                notifyListener(new Event() {
                    public void send(TMCPListener l) {
                        l.onSimStatusCheckCallback(simStatus);
                    }
                });

                final boolean health = isReachable(prefs.getDsHost());
                Logger.info(TAG, "proxy " + prefs.getDsHost() + " health=" + health);
                prefs.setWspxAvailable(health ? 1 : 0);
                notifyListener(new Event() {
                    public void send(TMCPListener l) {
                        l.onProxyDetected(health);
                    }
                });

                final boolean serviceOn = health && simStatus == TelephonyManager.SIM_STATE_READY;
                if ((prefs.getServiceStatus() == 1) != serviceOn) {
                    prefs.setServiceStatus(serviceOn ? 1 : 0);
                    notifyListener(new Event() {
                        public void send(TMCPListener l) {
                            l.onServiceStatusChanged(serviceOn);
                        }
                    });
                }
            }
        }, "tmsdk-proxy").start();
    }

    public static void setTMCPListener(TMCPListener tmcpListener) {
        listener = tmcpListener;
    }

    /**
     * 1 when the proxy's server answered the last check, 0 when it did not or before start.
     */
    public static int getWspxStatus() {
        GeneralPrefs prefs = ConfigManager.getPrefs();
        return prefs == null ? 0 : prefs.getWspxAvailable();
    }

    /**
     * Queues a request for the Xiaowo order and flow-query URLs with the stored product id and app
     * credentials.
     */
    public static void doXiaowoGetUrlList() {
        GeneralPrefs prefs = ConfigManager.getPrefs();
        IpFlowManager.enqueue(ConfigManager.getContext(), new IpFlowTask(IpFlowTask.TYPE_URL_LIST,
                prefs.getXiaowoAppId(), prefs.getXiaowoAppKey(), null, null, null, prefs.getXiaowoPid(), 0));
    }

    private interface Event {
        void send(TMCPListener l);
    }

    /** The listener is read when the event is delivered, so one set after start still hears it. */
    private static void notifyListener(final Event event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    event.send(listener);
                }
            }
        });
    }

    /** host is "name:port"; reachable when a TCP connection opens within the timeout. */
    private static boolean isReachable(String host) {
        int colon = host == null ? -1 : host.lastIndexOf(':');
        if (colon <= 0) {
            return false;
        }
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host.substring(0, colon),
                    Integer.parseInt(host.substring(colon + 1))), CONNECT_TIMEOUT);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
            }
        }
    }
}
