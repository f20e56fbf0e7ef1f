package com.obratix.android.api.asynchttp;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Sends the SDK's requests: the stats GETs, and the game-platform API's calls (api.ApiClient).
 * A network failure or an answer other than 200 reaches the caller as IOException or
 * HttpException (from executeForString not declared, as the stats callers' execute() declares
 * nothing).
 */
public class HttpManager {

    public static String executeForString(Context context, HttpGet request) {
        try {
            return new String(execute(context, request), "UTF-8");
        } catch (IOException | HttpException e) {
            throw sneakyThrow(e);
        }
    }

    /** Sends the request (with its headers and body) and gives the body of a 200 answer. */
    public static byte[] execute(Context context, HttpUriRequest request) throws IOException, HttpException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getURI().toString()).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestMethod(request.getMethod());
        for (Header header : request.getAllHeaders()) {
            conn.setRequestProperty(header.getName(), header.getValue());
        }
        try {
            HttpEntity entity = request instanceof HttpEntityEnclosingRequest ? ((HttpEntityEnclosingRequest) request).getEntity() : null;
            if (entity != null) {
                conn.setDoOutput(true);
                entity.writeTo(conn.getOutputStream());
                conn.getOutputStream().close();
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpException("HTTP " + status + " " + request.getURI());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
