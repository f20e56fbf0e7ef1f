package com.sydelix.lcm.permission.async;

/**
 * A step whose result arrives later through a Callback (e.g. after a permission prompt). Steps
 * are chained with flatMap; an error skips the rest of the chain and reaches the final callback.
 */
public abstract class AsyncJob<T> {

    public abstract void start(Callback<T> callback);

    public <R> AsyncJob<R> flatMap(final Func<T, AsyncJob<R>> func) {
        final AsyncJob<T> source = this;
        return new AsyncJob<R>() {
            @Override
            public void start(final Callback<R> callback) {
                source.start(new Callback<T>() {
                    @Override
                    public void onResult(T result) {
                        AsyncJob<R> next;
                        try {
                            next = func.call(result);
                        } catch (Exception e) {
                            callback.onError(e);
                            return;
                        }
                        next.start(callback);
                    }

                    @Override
                    public void onError(Exception e) {
                        callback.onError(e);
                    }
                });
            }
        };
    }

    public static <T> AsyncJob<T> wrapper(final T value) {
        return new AsyncJob<T>() {
            @Override
            public void start(Callback<T> callback) {
                callback.onResult(value);
            }
        };
    }
}
