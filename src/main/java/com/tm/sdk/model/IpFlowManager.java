/*
 * Runs queued IpFlow requests one at a time and saves what comes back into the general
 * preferences. enqueue adds a task and starts the next one when none is running or the current one
 * has run for more than 15 seconds; runNextTask takes the head of the static queue, records its
 * start time and dispatches it by type. The auth and URL-list callbacks store the result code,
 * parse the returned JSON, write order and flow URLs through applyUrlList, and then call
 * runNextTask to move on. The queue and current task are static, shared by every caller.
 */
package com.tm.sdk.model;

import android.content.Context;
import android.text.TextUtils;

import com.tm.sdk.request.IpFlowTask;
import com.tm.sdk.proxy.Proxy;
import com.tm.sdk.utils.ConfigManager;
import com.unicom.xiaowo.IpFlow;
import com.unicom.xiaowo.inner.ipflow.interfaces.SdkResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IpFlowManager {

    /**
     * Created lazily by initQueue; runNextTask does nothing while it is still null.
     */
    private static List<IpFlowTask> taskQueue = null;
    /**
     * The task last dispatched, or null after runNextTask finds the queue empty; enqueue reads it
     * to decide whether to start another.
     */
    private static IpFlowTask currentTask;


    public static void initQueue(){
        if (taskQueue==null){
            taskQueue = new ArrayList<IpFlowTask>();
        }
    }

    public static void runNextTask(Context context) {
        try {
            if(taskQueue == null){
                return;
            }
            // Cleared first so an empty queue leaves no task marked as running.
            currentTask = null;
            Iterator<IpFlowTask> iterator = taskQueue.iterator();
            while (iterator.hasNext()){
                currentTask = iterator.next();
                // The task leaves the queue before it is dispatched, so a task whose call throws
                // is not retried.
                iterator.remove();
                currentTask.setStartTime(System.currentTimeMillis());
                // A type other than 1, 2 or 3 is still removed and kept as currentTask without any
                // call being made.
                if (currentTask.getType() == 1){
                    IpFlow.getInstance().init(context, currentTask.getAppId(),
                            currentTask.getAppKey(), currentTask.getCpId(), authCallback);
                }else if (currentTask.getType() == 2){
                    IpFlow.getInstance().reAuthWithOrderType(context,
                            currentTask.getPhoneNumber(), currentTask.getIdKey(),
                            currentTask.getProductId(), currentTask.getOrderType());
                    // Type 2 resets the stored flag to 0 right after asking for re-auth.
                    ConfigManager.getPrefs().setFlag(0);
                }else if (currentTask.getType() == 3){
                    IpFlow.getInstance().getUrlList(context, currentTask.getProductId(),
                            currentTask.getAppId(), currentTask.getAppKey(), urlListCallback);
                }
                // Only one task is dispatched per call; the loop just takes the head of the queue.
                break;
            }
        } catch (Exception e2) {
        }
    }

    public static void enqueue(Context context, IpFlowTask task) {
        initQueue();
        // A null task is not queued but can still start the next queued one.
        if(task != null){
            taskQueue.add(task);
        }
        // A running task older than 15 seconds is treated as stalled and the next one is started.
        if (currentTask == null) {
            runNextTask(context);
        } else if (System.currentTimeMillis() - currentTask.getStartTime() > 15000) {
            runNextTask(context);
        }

    }

    private static SdkResult authCallback = new SdkResult() {

        @Override
        public void onResult(int code, String data) {
            // The code is saved before parsing, so it is stored even when data is not valid JSON.
            ConfigManager.getPrefs().setXiaowoOrderStatus(code);
            try {
                JSONObject resultObject = new JSONObject(data);
                // optString yields an empty string when phoneNumber is missing, overwriting any
                // earlier number.
                ConfigManager.getPrefs().setXiaowoPhoneNumber(resultObject.optString("phoneNumber"));
                // getJSONArray throws when "data" is missing. The catch then requests the URL list
                // and advances the queue.
                JSONArray urlListArr = resultObject.getJSONArray("data");
                if (urlListArr != null && urlListArr.length() > 0) {
                    applyUrlList(urlListArr);
                } else {
                    // An empty data array asks the proxy for the URL list instead.
                    Proxy.doXiaowoGetUrlList();
                }
                runNextTask(ConfigManager.getContext());
            } catch (JSONException e) {
                Proxy.doXiaowoGetUrlList();
                e.printStackTrace();
                runNextTask(ConfigManager.getContext());
            }

        }
    };

    private static SdkResult urlListCallback = new SdkResult() {

        @Override
        public void onResult(int code, String data) {
            ConfigManager.getPrefs().setXiaowoOrderStatus(code);
            try {
                // Only a zero code is parsed; any other code just advances the queue with the code
                // saved.
                if (code == 0) {
                    JSONArray urlListArr = new JSONArray(data);
                    if (urlListArr != null && urlListArr.length() > 0) {
                        applyUrlList(urlListArr);
                    }
                }
                runNextTask(ConfigManager.getContext());
            } catch (JSONException e) {
                e.printStackTrace();
                runNextTask(ConfigManager.getContext());
            }

        }
    };


    /**
     * Entries whose urlId is neither order nor flowquery are ignored; a missing urlId or url
     * throws JSONException, which ends the loop and skips the remaining entries.
     */
    private static void applyUrlList(JSONArray urlListArr) {
        try {
            int size = urlListArr.length();
            for (int i = 0; i < size; i++) {
                JSONObject urlObj = (JSONObject) urlListArr.get(i);
                if (urlObj.getString("urlId").equals("order")) {
                    String orderUrl = urlObj.getString("url");
                    if (!TextUtils.isEmpty(orderUrl)) {
                        ConfigManager.getPrefs().setXiaowoOrderUrl(orderUrl);
                        // Everything after the last '?' is kept as the auth result.
                        int paramsStart = orderUrl.lastIndexOf('?') + 1;
                        String params = "";
                        // Example: "x?a=1" gives paramsStart 2 and params "a=1"; with no '?'
                        // lastIndexOf returns -1, paramsStart is 0 and params stays empty, as it
                        // does when '?' is the last character.
                        if (paramsStart > 0 && paramsStart < orderUrl.length()) {
                            params = orderUrl.substring(paramsStart);
                        }
                        ConfigManager.getPrefs().setXiaowoAuthResult(params);
                    }
                } else if (urlObj.getString("urlId").equals("flowquery")) {
                    String flowUrl = urlObj.getString("url");
                    if (!TextUtils.isEmpty(flowUrl)) {
                        ConfigManager.getPrefs().setXiaowoFlowUrl(flowUrl);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
