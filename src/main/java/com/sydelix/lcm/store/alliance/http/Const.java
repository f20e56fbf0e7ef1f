package com.sydelix.lcm.store.alliance.http;

import java.util.HashMap;
import java.util.Map;

public class Const {

    /**
     * Game event name (LCMSDK.setExtra) to the "_id" the channel utility reads in setExtData.
     */
    public static Map<String, String> activeMap = new HashMap<String, String>();

    static {
        activeMap.put("CreateRole", "createRole");
        activeMap.put("LevelUp", "levelUp");
        activeMap.put("StartPlay", "startPlay");
        activeMap.put("ExitGame", "exitGame");
    }
}
