/*
 * Reads and writes settings in one private SharedPreferences file named after the app's package,
 * with a fixed suffix. Each method looks the preferences up again by name through the stored
 * Context. Each setter commits synchronously, so the value is written before it returns. Besides
 * generic string, int, boolean and string-set accessors, the class has fixed-key accessors for an
 * unfinished-task flag, a URL and a path, all sharing one key space in the same file.
 */
package com.sydelix.lcm.sdk.env;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class ChangeEnvSpUtils {
    public static final String TEST_ENV = "test_env";
    public static final String TEST_SANDBOX = "test_sandbox";
    protected String PREFS_NAME = "env_change.config";

    private Context context;

    public ChangeEnvSpUtils(Context context) {
        this.context = context;
        // Runs once per instance. For example, a package com.example.app reads and writes
        // com.example.app_env_change.config.
        PREFS_NAME = context.getPackageName() + "_" + PREFS_NAME;
    }

    public String getCommonString(String stringName) {
        // Mode 0 is Context.MODE_PRIVATE. A missing key returns null here, so callers must compare
        // with the value on the literal side, as the dialog does.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        String commonString = settings.getString(stringName, null);
        return commonString;
    }

    public String getCommonString(String stringName, String defaultString) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        String commonString = settings.getString(stringName, defaultString);
        return commonString;
    }

    public void setCommonString(String stringName, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(stringName, value);
        editor.commit();
    }

    public int getCommonInt(String stringName) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // A missing key reads as 0, which cannot be told apart from a stored 0; use the overload
        // with a default when that matters.
        int commonInt = settings.getInt(stringName, 0);
        return commonInt;
    }

    public int getCommonInt(String stringName, int defaultInt) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        int commonInt = settings.getInt(stringName, defaultInt);
        return commonInt;
    }

    public void setCommonInt(String stringName, int value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(stringName, value);
        editor.commit();

    }

    public Set<String> getCommonStringSet(String setName) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        Set<String> commonStringSet = null;
        // From Honeycomb on, sets are stored natively; older systems store the same set as a JSON
        // array string under the same key. The two encodings are not read interchangeably.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            commonStringSet = settings.getStringSet(setName, null);
        } else {
            String jsonString = settings.getString(setName, null);
            try {
                // A missing or empty string returns null rather than an empty set.
                if (!TextUtils.isEmpty(jsonString)) {
                    JSONArray jsonArray = new JSONArray(jsonString);
                    commonStringSet = new HashSet<String>();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            commonStringSet.add(jsonArray.getString(i));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return commonStringSet;
    }

    public void setCommonStringSet(String setName, Set<String> set) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            editor.putStringSet(setName, set);
        } else {
            // The JSON form keeps no order guarantee, since it follows the set's iteration order.
            JSONArray jsonArray = new JSONArray(set);
            editor.putString(setName, jsonArray.toString());
        }
        editor.commit();
    }

    public boolean getCommonBoolean(String stringName) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // A missing key reads as false.
        boolean commonBoolean = settings.getBoolean(stringName, false);
        return commonBoolean;
    }

    public void setCommonBoolean(String stringName, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(stringName, value);
        editor.commit();
    }

    /**
     * 获取uTask的标志
     */
    public boolean getUnfinishedTaskFlag() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // Uses a fixed key in the same file as the generic accessors, so setCommonBoolean with
        // "unfinished_flag" would change this flag too.
        boolean unfinishedFlag = settings.getBoolean("unfinished_flag", false);
        return unfinishedFlag;
    }

    public void setUnfinishedTaskFlag(boolean isUnfinished) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("unfinished_flag", isUnfinished);
        editor.commit();
    }

    public String getUTaskUrl() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // Returns null until setUTaskUrl has stored a value.
        String url = settings.getString("utask_url", null);
        return url;
    }

    public void setUTaskUrl(String url) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("utask_url", url);
        editor.commit();
    }

    public String getUTaskSPath() {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // Returns null until setUTaskSPath has stored a value.
        String sPath = settings.getString("utask_spath", null);
        return sPath;
    }

    public void setUTaskSPath(String sPath) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("utask_spath", sPath);
        editor.commit();
    }

}
