/*
 * Holds one custom permission name as a string constant.
 */
package com.example.baidupushprovider;

public final class Manifest {
    public static final class permission {
        public static final String baidu = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.sydelix.lcm.pushmessageprovider.baidu";
    }
}
