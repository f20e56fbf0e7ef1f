/*
 * Posts a shared result map to a Handler and returns it: call() delegates to checkDomain, which
 * builds a message with what set to 1, puts the map's first key under "domain" in its Bundle,
 * attaches the map itself as obj and sends it.
 */
package com.obratix.android.api.checknetspeed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obratix.android.utils.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

class DomainCheckTask implements Callable {
    final String domain;
    final HashMap results;
    final Handler handler;
    final NetSpeedChecker owner;

    DomainCheckTask(NetSpeedChecker netSpeedChecker, String s, HashMap hashmap, Handler handler1) {
        super();
        owner = netSpeedChecker;
        domain = s;
        results = hashmap;
        handler = handler1;
    }

    public HashMap checkDomain() {
        Message massage = new Message();
        massage.what = 1;
        LogUtils.e(domain);
        Bundle bundle = new Bundle();
        Iterator i = results.entrySet().iterator();
        // Only the first entry's key is reported as the domain
        if (i.hasNext()) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) i.next();
            bundle.putString("domain", entry.getKey().toString());
        }
        // The receiver gets the same map instance that this method returns, not a copy.
        massage.obj = results;
        massage.setData(bundle);
        handler.sendMessage(massage);

        return results;
    }

    @Override
    public Object call() {
        return checkDomain();
    }

}
