/*
 * Keeps one Volley request queue, built on the application context by the first getInstance call,
 * which also initialises VolleyLog. Requests enter through onRunHttp. getAccessToken reads the
 * token through the same stored context, so it gives null until getInstance has run in an app
 * whose Application is an LCMApplication.
 */
package com.sydelix.lcm.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.sydelix.lcm.LCMApplication;
import com.sydelix.lcm.util.VolleyLog;

/**
 * The one Volley request queue of the SDK. Every request is tagged "request_tag", so
 * LCMSDK.onDestroy can cancel them all.
 */
public class VolleyManager {
    private static final String TAG = VolleyManager.class.getSimpleName();
    public static final String REQUEST_TAG = "request_tag";
    private static VolleyManager mInstance;
    private RequestQueue mRequestQueue;
    private Context mAppContext;

    /**
     * Only the application context is stored, so the singleton holds no activity; getAccessToken
     * depends on this field being the Application object.
     */
    protected VolleyManager(Context context) {
        mAppContext = context.getApplicationContext();
        mRequestQueue = Volley.newRequestQueue(mAppContext);
    }

    /**
     * Synchronized so two threads on first use cannot build two queues; once built, later calls
     * ignore their context.
     */
    public static synchronized VolleyManager getInstance(Context context) {
        if (mInstance == null) {
            VolleyLog.init(context);
            mInstance = new VolleyManager(context);
        }
        return mInstance;
    }

    /**
     * The session's access token that LCMApplication holds, or null before createSession.
     */
    public static String getAccessToken() {
        if (mInstance != null && mInstance.mAppContext instanceof LCMApplication) {
            return ((LCMApplication) mInstance.mAppContext).getAccessToken();
        }
        return null;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public void onRunHttp(Request<?> request) {
        VolleyLog.d(TAG, "onRunHttp: " + request.getUrl());
        // The tag is set before queuing so that cancelling by REQUEST_TAG also reaches requests
        // still waiting in the queue.
        request.setTag(REQUEST_TAG);
        mRequestQueue.add(request);
    }
}
