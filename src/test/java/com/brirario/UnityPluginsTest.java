package com.brirario;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import com.brirario.checkapp.CheckApp;
import com.brirario.myguid.MyGUID;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;

/** Unity's part is played by setting UnityPlayer.currentActivity to an activity of the app. */
@RunWith(RobolectricTestRunner.class)
public class UnityPluginsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        UnityPlayer.messages.clear();
    }

    @Test
    public void checkAppCrcSendsCrcOfPackageFile() throws Exception {
        File apk = new File(activity.getPackageCodePath());
        if (!apk.isFile() || apk.length() == 0) {
            apk.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(apk)) {
                out.write("known package bytes".getBytes(StandardCharsets.UTF_8));
            }
        }
        CRC32 crc = new CRC32();
        crc.update(Files.readAllBytes(apk.toPath()));

        assertTrue(CheckApp.CheckAppCrc("Game"));
        assertEquals("Game OnCalcCRC [" + crc.getValue() + "]", UnityPlayer.messages.get(0));
        assertFalse(CheckApp.CheckAppCrc(null));
        assertEquals(1, UnityPlayer.messages.size());
    }

    @Test
    public void myGuidWritesAndReadsBackUntilFreed() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] first = {1, 2, 3};
        byte[] second = {9, 8};
        assertTrue(MyGUID.Write("guid.dat", first));
        assertTrue(MyGUID.Write("other.dat", second));

        MyGUID.ReadFree();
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
        assertEquals(expected, flags & expected);
    }
}
