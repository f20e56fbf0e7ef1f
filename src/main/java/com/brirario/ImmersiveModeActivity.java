/*
 * Hides the navigation and status bars on the current Unity activity's content view, also setting
 * the sticky immersive flag.
 */
package com.brirario;

import android.os.Build;
import android.view.View;

import com.unity3d.player.UnityPlayer;

public class ImmersiveModeActivity {


    public static void onResume() {

        // Older API levels skip this, leaving system bars visible.
        if (Build.VERSION.SDK_INT >= 19) {
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;

            // immersive sticky
            uiOptions |= 0x00001000;

            UnityPlayer.currentActivity.findViewById(android.R.id.content).setSystemUiVisibility(uiOptions);
        }

    }
}
