/*
 * Adds the bearer token each time Volley asks for headers, so a token set after a request was
 * built still goes out with it. LCMStringRequest reuses withAccessToken for the same header.
 */
package com.sydelix.lcm.net.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.sydelix.lcm.http.VolleyManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON request to the LCM server. Once a session exists it carries the access token in the
 * header "Authorization: Bearer <token>".
 */
public class LCMJsonObjectRequest extends JsonObjectRequest {

    public LCMJsonObjectRequest(int method, String url, JSONObject body,
                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, body, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return withAccessToken(super.getHeaders());
    }

    static Map<String, String> withAccessToken(Map<String, String> headers) {
        // A new map is written to, so put never touches the parent's map, which need not be
        // writable.
        Map<String, String> result = new HashMap<>(headers);
        String token = VolleyManager.getAccessToken();
        // A null or empty token leaves the header out, so requests sent before a session carry no
        // Authorization header.
        if (token != null && !token.isEmpty()) {
            result.put("Authorization", "Bearer " + token);
        }
        return result;
    }
}
