/*
 * Keeps PayPal orders as strings "bsOrder\npaymentId" in a string set in private preferences.
 * saveOrder and removeOrder each read the whole set, change it and write it back. init() starts
 * one PaypalPayTask for each kept entry.
 */
package com.obratix.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.obratix.android.model.PaypalOrderInfo;
import com.obratix.android.task.PaypalPayTask;
import com.obratix.android.utils.LogUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The PayPal orders paid in the PayPal app whose check by the server (PaypalPayTask) has not yet
 * settled them. They are kept in the app's preferences; init() checks the kept ones again.
 */
public class PaymentApiClient {

    private static final String PREFS = "paypal_orders";
    private static final String KEY = "orders";

    private final Context context;

    public PaymentApiClient(Context context) {
        // Falls back to the given context when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void init() {
        for (String entry : load()) {
            // The limit of 2 splits only at the first newline; an entry with none gives an empty
            // payment_id.
            String[] order = entry.split("\n", 2);
            Bundle bundle = new Bundle();
            bundle.putString("recharge_order_no", order[0]);
            bundle.putString("payment_id", order.length > 1 ? order[1] : "");
            LogUtils.d("PaymentApiClient", "checking kept order " + order[0]);
            // No listener is passed, so the outcome isn't reported back here.
            new PaypalPayTask(context, null, bundle).execute();
        }
    }

    public void saveOrder(PaypalOrderInfo order) {
        Set<String> orders = load();
        // Being a set, saving the same order twice keeps one entry.
        orders.add(entryOf(order));
        store(orders);
    }

    public void keepOrder(PaypalOrderInfo order) {
        saveOrder(order);
    }

    public void removeOrder(PaypalOrderInfo order) {
        Set<String> orders = load();
        // Removal needs the same bsOrder and paymentId as when saved, since the whole string is
        // the key.
        orders.remove(entryOf(order));
        store(orders);
    }

    private static String entryOf(PaypalOrderInfo order) {
        return order.getBsOrder() + "\n" + order.getPaymentId();
    }

    private Set<String> load() {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The set from getStringSet must not be modified, so a copy is returned for the callers to
        // change.
        return new HashSet<String>(sp.getStringSet(KEY, new HashSet<String>()));
    }

    private void store(Set<String> orders) {
        // apply() writes in the background and does not report a failure.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putStringSet(KEY, orders).apply();
    }
}
