package com.sydelix.bilibili;

/**
 * Order signature for the bilibili channel, on the LCM SDK's MD5 helper.
 */
public class MD5 extends com.sydelix.lcm.sdk.update.MD5 {
    /**
     * MD5 of data followed by key, as 32 lowercase hex digits.
     */
    public static String sign(String data, String key) {
        return encode2Hex(data + key);
    }
}
