/*
 * Endlessly, every ten minutes, reads the list of cached param maps stored in SpCache under
 * collectApi_params_cache and passes each map to saveParams on a new CollectApi.
 */
package com.obratix.android.api;

import com.obratix.android.utils.JsonUtils;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.SpCache;

import java.util.LinkedList;
import java.util.Map;

/**
 * 上传缓存参数线程
 */
final class ParamsCacheFlusher implements Runnable {
    @Override
    public void run() {
        while (true) {
            try {
                // 600000 ms is ten minutes; an interrupt is only logged, so the pass runs early
                // instead of ending the loop.
                Thread.sleep(600000L);
            } catch (InterruptedException e) {
                LogUtils.printExceptionStackTrace(e);
            }
            LinkedList paramsList = (LinkedList) JsonUtils.deserialize(SpCache.getString(CollectApiManager.appContext, "collectApi_params_cache"));
            if (paramsList != null && paramsList.size() >= 1) {
                // The stored list is emptied before resending, so each cached map is taken out
                // once per pass.
                SpCache.putString(CollectApiManager.appContext, "collectApi_params_cache", JsonUtils.serialize(new LinkedList()));
                for (int i = 0; i < paramsList.size(); i++) {
                    LogUtils.d("-----------------------------", ((Map) paramsList.get(i)).toString());
                    Map params = (Map) paramsList.get(i);
                    new CollectApi(CollectApiManager.appContext).saveParams(CollectApiManager.appContext, params);
                }
            }
        }
    }
}
