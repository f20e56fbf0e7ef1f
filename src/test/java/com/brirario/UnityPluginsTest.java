/*
 * Before each test, launches AppActivity in a Robolectric host and clears the messages UnityPlayer
 * has recorded; the host is closed after each test. The tests check that the CRC plugin sends the
 * package file's CRC32 through UnityPlayer, that MyGUID serves the first data read until ReadFree,
 * and that immersive mode sets the hide flags on the content view.
 */
package com.brirario;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.brirario.checkapp.CheckApp;
import com.brirario.myguid.MyGUID;
import com.sydelix.g13002001.denacn.AppActivity;
import com.unity3d.player.UnityPlayer;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.zip.CRC32;

/** Unity's calls to its plugins, made while AppActivity (the activity Unity runs in) is in front. */
@RunWith(RobolectricTestRunner.class)
public class UnityPluginsTest {
    private Host host;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Host.install();
        host = new Host();
        activity = host.launch(AppActivity.class);
        // Cleared so that message index 0 is this test's own first message.
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void checkAppCrcSendsCrcOfPackageFile() throws Exception {
        CRC32 crc = new CRC32();
        // The expected CRC is computed here from the activity's package file, the value the plugin
        // must report.
        crc.update(Files.readAllBytes(new File(activity.getPackageCodePath()).toPath()));

        assertTrue(CheckApp.CheckAppCrc("Game"));
        assertEquals("Game OnCalcCRC [" + crc.getValue() + "]", UnityPlayer.messages.get(0));
        // A null target returns false and sends nothing, so the message count stays at 1.
        assertFalse(CheckApp.CheckAppCrc(null));
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void myGuidWritesAndReadsBackUntilFreed() {
        byte[] first = {1, 2, 3};
        byte[] second = {9, 8};
        assertTrue(MyGUID.Write("guid.dat", first));
        assertTrue(MyGUID.Write("other.dat", second));

        MyGUID.ReadFree();
        // After ReadFree, the first ReadAlloc loads guid.dat. The next call, for a different name,
        // still returns that same data, so the data is held until freed again.
        assertArrayEquals(first, MyGUID.ReadAlloc("guid.dat"));
        assertArrayEquals(first, MyGUID.ReadAlloc("other.dat"));
        MyGUID.ReadFree();
        assertArrayEquals(second, MyGUID.ReadAlloc("other.dat"));
        MyGUID.ReadFree();
    }

    @Test
    public void immersiveModeHidesBarsOnContentView() {
        ImmersiveModeActivity.onResume();
        int flags = activity.findViewById(android.R.id.content).getSystemUiVisibility();
        int expected = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Masked so that other flags set on the view do not fail the test.
        assertEquals(expected, flags & expected);
    }
}
