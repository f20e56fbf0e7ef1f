/*
 * Checks that CollectApi's login report reaches the GameServer's /collect endpoint. While the
 * server is down the report is kept in SpCache under collectApi_params_cache, and
 * ParamsCacheFlusher sends it later.
 */
package com.obratix.android.api;

import android.content.Context;

import com.obratix.android.Await;
import com.obratix.android.utils.JsonUtils;
import com.obratix.android.utils.SpCache;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class CollectApiTest {
    private GameServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Matches recorded requests by the /collect path prefix and the actionname and account query
     * parts.
     */
    private static boolean reported(String account) {
        return GameServer.recorded().stream().anyMatch(r -> r.startsWith("/collect?")
                && r.contains("actionname=login") && r.contains("account=" + account));
    }

    @Test
    public void loginReportReachesServerOrIsKeptAndSentLater() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = GameServer.start(18081);
        new CollectApi(context, "10001").logLogin(0, "alice", 0);
        Await.until(() -> reported("alice"));

        GameServer.setDown(true);
        new CollectApi(context, "10001").logLogin(1, "bob", 500002);
        Await.until(() -> {
            // Exactly one kept entry is expected, namely bob's report made while the server was
            // down.
            List kept = (List) JsonUtils.deserialize(SpCache.getString(context, "collectApi_params_cache"));
            return kept != null && kept.size() == 1;
        });

        GameServer.setDown(false);
        // The flusher is given no context, so CollectApiManager.appContext is set before it
        // starts.
        CollectApiManager.appContext = context;
        Thread flusher = new Thread(new ParamsCacheFlusher());
        flusher.setDaemon(true);
        flusher.start();
        flusher.interrupt(); // ends the 10-minute wait before the pass
        Await.until(() -> reported("bob"));
    }
}
