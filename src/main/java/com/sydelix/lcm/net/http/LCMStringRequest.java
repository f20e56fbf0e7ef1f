package com.sydelix.lcm.net.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * GET request to the LCM server, with the same access token header as LCMJsonObjectRequest.
 */
public class LCMStringRequest extends StringRequest {

    public LCMStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return LCMJsonObjectRequest.withAccessToken(super.getHeaders());
    }
}
