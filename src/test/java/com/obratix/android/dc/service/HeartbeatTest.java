package com.obratix.android.dc.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.obratix.android.Await;
import com.obratix.android.dc.DataCollect;
import com.obratix.android.dc.domain.model.DataParamsModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {
    private GameServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void onlineStartsHeartbeatTimerThroughBinderAndOfflinePausesIt() throws Exception {
        server = GameServer.start(18081);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Android's part: binding DcUpService hands back the service's own binder.
        DcUpService service = Robolectric.buildService(DcUpService.class).create().get();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, DcUpService.class), service.onBind(new Intent()));
        DataParamsModel params = new DataParamsModel();
        params.setServer_id("s1");
        params.setApp_id("a1");
        params.setUid("10001");
        params.setMerchant_id("m1");

        DataCollect.getInstance().dCInit(activity, params);
        Await.until(() -> service.timer != null);
        assertTrue(service.flagH);
        assertNotNull(DcUpService.dataUpModel);
        Await.until(() -> GameServer.recorded().stream().anyMatch(r -> r.startsWith("/app/time/conf?") && r.contains("uid=10001")));

        DataCollect.getInstance().appOffline();
        assertFalse(service.flagH);
    }
}
