package com.obratix.android.callbacklistener;

/**
 * Answer of ObraTix.pay; the first argument is the game's out_trade_no.
 */
public interface OrderCallbackListener {
    void onSuccess(String outTradeNo, String bsTradeNo);

    void onFailed(String outTradeNo, ObraTixError error);

    void onError(String outTradeNo, ObraTixError error);
}
