/*
 * Keeps strings in one private SharedPreferences file, each value AES/CBC-encrypted under the
 * SHA-256 of the secret. put writes Base64 of a fresh random IV followed by the ciphertext, and
 * getString splits the IV back off to decrypt. When key hashing is on, both calls pass the name
 * through toKey, so the same name always reaches the same entry.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A SharedPreferences file whose values are AES-encrypted with a key derived from secureKey;
 * with encryptKeys the key names are stored as their SHA-256 too.
 */
public class SecurePreferences {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private final SharedPreferences preferences;
    private final SecretKeySpec keySpec;
    private final boolean encryptKeys;

    public SecurePreferences(Context context, String preferenceName, String secureKey, boolean encryptKeys) throws Exception {
        this.preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        // SHA-256 always yields 32 bytes, so the key is AES-256 whatever length the secret has.
        this.keySpec = new SecretKeySpec(sha256(secureKey == null ? "" : secureKey), "AES");
        this.encryptKeys = encryptKeys;
    }

    public void put(String key, String value) {
        if (value == null) {
            // A null value removes the entry, so a later getString returns null, just as for a key
            // never set.
            preferences.edit().remove(toKey(key)).apply();
        } else {
            preferences.edit().putString(toKey(key), encrypt(value)).apply();
        }
    }

    /**
     * Null when the key is absent or its value can't be decrypted with this store's key.
     */
    public String getString(String key) {
        String stored = preferences.getString(toKey(key), null);
        return stored == null ? null : decrypt(stored);
    }

    public void clear() {
        preferences.edit().clear().apply();
    }

    private String toKey(String key) {
        if (!encryptKeys) {
            return key;
        }
        try {
            // A 32-byte digest encodes to 44 Base64 characters, and equal names give equal hashes,
            // so lookups still match.
            return Base64.encodeToString(sha256(key), Base64.NO_WRAP);
        } catch (Exception e) {
            return key;
        }
    }

    private String encrypt(String value) {
        try {
            // A new 16-byte IV (one AES block) per call makes the same value stored twice encrypt
            // differently.
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
            // Layout is IV then ciphertext; a 5-byte value pads to one 16-byte block, giving 32
            // bytes before Base64.
            byte[] out = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
            return null;
        }
    }

    private String decrypt(String stored) {
        try {
            byte[] in = Base64.decode(stored, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Bytes 0 to 15 are the IV and the rest is ciphertext, matching encrypt; a wrong key
            // usually fails padding and ends in the catch as null.
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
            return null;
        }
    }

    private static byte[] sha256(String text) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
    }
}
