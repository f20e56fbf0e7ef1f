/*
 * The calls a game makes into the SDK: account state, role creation, exit and payment, each
 * answered through a listener.
 */
package com.obratix.android.dynamic;

import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;

/**
 * The game-facing calls of the SDK (implemented by ObraTix).
 */
public interface IBSGameSdk {
    void setAccountListener(AccountCallBackListener callback);

    void createRole(String roleName, String id);

    void isRealNameAuth(CallbackListener l);

    void register(CallbackListener l);

    void isLogin(CallbackListener l);

    void login(CallbackListener l);

    void logout(CallbackListener l);

    void exit(ExitCallbackListener l);

    void getUserInfo(CallbackListener l);

    /**
     * Unlike the other calls, pay answers through OrderCallbackListener, whose callbacks carry
     * order numbers instead of a Bundle.
     */
    void pay(int channel, String productId, String productName, String productDesc, int amountFen, int multi,
             String description, String extraData, String roleId, String roleName, String zoneid,
             String rechargeNum, OrderCallbackListener l);
}
