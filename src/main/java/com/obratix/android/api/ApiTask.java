package com.obratix.android.api;

import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * One stats request: execute(url) sends it. The network's IOException / HttpException reach the
 * caller of doRequest (HttpManager throws them undeclared).
 */
abstract class ApiTask {

    public abstract Object execute(String url);

    public Object doRequest(int method, String url, String tag, int retry) throws ObraTixExceptionCode, HttpException, IOException {
        LogUtils.d(tag, url);
        return execute(url);
    }
}
