/*
 * Builds a signed query for API requests from a sorted parameter map. getSignedQuery joins the
 * lowercased keys with their encoded values in key order, then hashes that text followed by the
 * access token with MD5. appendToUri writes the parameters plus the resulting sign into a
 * Uri.Builder and re-encodes the whole query.
 */
package com.obratix.android.api;

import android.net.Uri;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Extending TreeMap keeps entries in ascending key order, so the signed text and the request list
 * parameters in one fixed order whatever the insertion order.
 */
public class ObraTixHttpQueryMap extends TreeMap<String, String> {
    private static final long serialVersionUID = 1571914964755678685L;

    /**
     * Turns form-style output into percent-style: "a b", which URLEncoder gives as a+b, becomes
     * a%20b, and %7E turns back into ~.
     */
    private String rfc3986Encode(String value) {
        return value.replace("+", "%20")
                .replace("*", "%2A").replace("%7E", "~")
                .replace("!", "%21")
                .replace("(", "%28")
                .replace(")", "%29")
                .replace("'", "%27");
    }

    public void appendToUri(Uri.Builder uriBuilder, String accessToken) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        SignedQuery signedQuery = getSignedQuery(accessToken);
        Set<Map.Entry<String, String>> entrys = this.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // sign is added after the loop, so it comes last and is not part of the signed text.
        uriBuilder.appendQueryParameter("sign", signedQuery.sign);
        String encodedQuery = rfc3986Encode(uriBuilder.build().getEncodedQuery());
        Log.e("", "escaped query " + encodedQuery);
        uriBuilder.encodedQuery(encodedQuery);

    }

    public SignedQuery getSignedQuery(String accessToken) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        SignedQuery result = new SignedQuery();
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, String>> entrys = this.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            String key = entry.getKey();
            // Keys are lowercased here but not encoded, while appendToUri sends them in their
            // original case.
            String value = rfc3986Encode(URLEncoder.encode(entry.getValue(), "UTF-8"));
            sb.append(key.toLowerCase(Locale.US)).append("=").append(value).append("&");
        }
        int len = sb.length();
        if (len > 0) sb.deleteCharAt(len - 1);
        result.query = sb.toString();
        Log.e("", "signed  query " + result.query);

        MessageDigest digester = MessageDigest.getInstance("MD5");
        digester.reset();
        digester.update(result.query.getBytes("UTF-8"));
        digester.update(accessToken.getBytes("UTF-8"));
        StringBuffer hexBuffer = new StringBuffer();
        byte[] digest = digester.digest();
        int digestLen = digest.length;
        int intVal = 0;
        // Each byte is masked to 0..255 and zero-padded, so 5 gives 05 and -3 gives fd, for 32 hex
        // characters in all.
        for (int i = 0; i < digestLen; i++) {
            intVal = 0xFF & digest[i];
            if (intVal < 0x10) {
                hexBuffer.append("0");
            }
            hexBuffer.append(Integer.toHexString(intVal));
        }
        result.sign = hexBuffer.toString().toLowerCase(Locale.US);
        return result;
    }

    private static class SignedQuery {
        String query;
        String sign;
    }
}
