/*
 * Computes MD5 digests of a UTF-8 string or of a file's bytes and formats them as 32 lowercase hex
 * characters. The file variant streams in 8 KiB chunks and turns any read failure into null
 * instead of throwing.
 */
package com.sydelix.lcm.sdk.update;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lowercase hex text.
 */
public class MD5 {

    public static String encode2Hex(String data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The string is encoded as UTF-8 first, so non-ASCII text hashes the same on every
            // platform.
            return toHex(md.digest(data.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * MD5 of a file's content, or null when it cannot be read.
     */
    public static String fileCheckSum(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md.update(buffer, 0, n);
            }
            return toHex(md.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            // A missing or unreadable file returns null, so callers must handle null rather than
            // an exception.
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking makes the byte unsigned before formatting; byte -1 becomes "ff" and byte 10
            // becomes "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
