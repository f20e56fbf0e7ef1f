package com.sydelix.alliance.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sydelix.alliance.MobageAlliance;
import com.sydelix.alliance.MobageAllianceLogoutCompleteListener;
import com.sydelix.alliance.MobageAllianceQuitCompleteListener;

import java.util.HashMap;

public class Utils {
    private static final String TAG = "Utils";

    /**
     * Tells the listener registered on MobageAlliance that the channel logged out.
     */
    public static void callLogoutListener(boolean isFinish, HashMap<String, String> params) {
        MobageAllianceLogoutCompleteListener listener = MobageAlliance.getInstance().getMobageAllianceLogoutListener();
        if (listener != null) {
            listener.onLogoutComplete(isFinish, params);
        } else {
            AllianceMLog.e(TAG, "no logout listener set");
        }
    }

    /**
     * Tells the listener registered on MobageAlliance that the game quits.
     */
    public static void callQuitListener() {
        MobageAllianceQuitCompleteListener listener = MobageAlliance.getInstance().getMobageAllianceQuitCompleteListener();
        if (listener != null) {
            listener.onQuitComplete();
        } else {
            AllianceMLog.e(TAG, "no quit listener set");
        }
    }

    /**
     * The drawable resId scaled to the given width, keeping its aspect ratio; null when it cannot
     * be decoded.
     */
    public static Bitmap getImageFromRes(Context context, int resId, int width) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null || width <= 0) {
            return bitmap;
        }
        int height = bitmap.getHeight() * width / bitmap.getWidth();
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
