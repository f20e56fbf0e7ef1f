/*
 * Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (the host program, not in this
 * repository). It keeps the activity Unity runs in and, in place of delivering messages to the
 * engine's scripts, prints each one and keeps it in a list that a host run or a test can read.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent to the engine, oldest first, as "object method payload". */
    public static final List<String> messages = new ArrayList<String>();

    public static void UnitySendMessage(String object, String method, String payload) {
        String line = object + " " + method + " " + payload;
        synchronized (messages) {
            messages.add(line);
        }
        System.out.println("UnitySendMessage " + line);
    }
}
