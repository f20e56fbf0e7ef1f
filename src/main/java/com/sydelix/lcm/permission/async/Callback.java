/*
 * Receives an AsyncJob step's outcome: a result or an exception.
 */
package com.sydelix.lcm.permission.async;

public interface Callback<T> {
    void onResult(T result);

    void onError(Exception e);
}
