/*
 * One-argument function; flatMap uses it to pick the next AsyncJob.
 */
package com.sydelix.lcm.permission.async;

public interface Func<T, R> {
    R call(T t);
}
