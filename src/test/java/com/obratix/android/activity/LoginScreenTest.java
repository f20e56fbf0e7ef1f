package com.obratix.android.activity;

import static org.junit.Assert.assertTrue;

import com.sydelix.g13002001.denacn.AppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import host.Login;
import standin.GameServer;
import standin.LcmServer;

/** The game platform's login screen, reached from AppActivity as Unity and the person reach it. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    private final Host host = new Host();
    private LcmServer lcm;
    private GameServer game;

    @Before
    public void setUp() throws Exception {
        lcm = Host.serve(() -> LcmServer.start(LcmServer.DEFAULT_PORT));
        game = Host.serve(() -> GameServer.start(18081));
        Host.install();
        host.launch(AppActivity.class);
        AppActivity.setLcmListener("Game");
    }

    @After
    public void tearDown() {
        host.close();
        lcm.stop();
        game.stop();
    }

    @Test
    public void registeredAccountLogsInToUnity() {
        String payload = Login.asPerson(host, "hero01", "secret1");
        // access token, the LCM user, the store type of the channel that logged in
        assertTrue(payload, payload.matches("\\w+#user#\\{\"userId\":\"\\d+\".*\"storeType\":\"LCM_A_CN\".*#storetype#LCM_A_CN"));
    }
}
