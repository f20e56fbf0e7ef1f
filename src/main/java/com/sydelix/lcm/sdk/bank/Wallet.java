/*
 * Holds one balance snapshot and fetches it through LCMBankTask. getCurrentBalance turns the
 * task's two callbacks into one WalletCallback in which exactly one of wallet and error is
 * non-null. isShowBalance builds on that to decide whether the balance is worth showing.
 */
package com.sydelix.lcm.sdk.bank;

import android.app.Activity;

import com.sydelix.lcm.sdk.LCMError;

/**
 * The logged-in user's balance: paid and free virtual currency.
 */
public class Wallet {
    private int paidBalance;
    private int freeBalance;
    private String currency;

    /**
     * The fields are set only here and have no setters, so a Wallet does not change after it is
     * built.
     */
    public Wallet(int paidBalance, int freeBalance, String currency) {
        this.paidBalance = paidBalance;
        this.freeBalance = freeBalance;
        this.currency = currency;
    }

    public int getPaidBalance() {
        return paidBalance;
    }

    public int getFreeBalance() {
        return freeBalance;
    }

    public String getCurrency() {
        return currency;
    }

    public static void getCurrentBalance(Activity activity, final WalletCallback callback) {
        LCMBankTask.getInstance(activity).getCurrentBalance(new LCMBankTask.OnGetCurrentBalance() {
            @Override
            public void onComplete(int paidBalance, int freeBalance, String currency) {
                callback.onComplete(new Wallet(paidBalance, freeBalance, currency), null);
            }

            @Override
            public void onError(LCMError error) {
                callback.onComplete(null, error);
            }
        });
    }

    /**
     * The balance is worth showing when the user holds any currency.
     */
    public static void isShowBalance(Activity activity, final OnShowBalanceCallback callback) {
        getCurrentBalance(activity, new WalletCallback() {
            @Override
            public void onComplete(Wallet wallet, LCMError lcmError) {
                if (lcmError != null) {
                    // The code and message of the underlying error are kept, but its type becomes
                    // BANK_GET_BALANCE_INFO_ERROR. The wallet is passed as null and the flag as
                    // false.
                    callback.onComplete(null, false, new LCMError(lcmError.getErrorCode(), lcmError.getErrorMsg(),
                            LCMError.ErrorType.BANK_GET_BALANCE_INFO_ERROR));
                } else {
                    // Paid 0 and free 5 sum to 5, giving true, while 0 and 0 give false.
                    callback.onComplete(wallet, wallet.getPaidBalance() + wallet.getFreeBalance() > 0, null);
                }
            }
        });
    }

    public interface WalletCallback {
        void onComplete(Wallet wallet, LCMError lcmError);
    }

    public interface OnShowBalanceCallback {
        void onComplete(Wallet wallet, boolean isShowBalance, LCMError lcmError);
    }
}
