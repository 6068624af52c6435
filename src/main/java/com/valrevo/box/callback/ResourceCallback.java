/*
 * Generic single-method callback that hands one result of type T to the listener.
 */
package com.valrevo.box.callback;

public interface ResourceCallback<T> {
    void onResult(T result);
}
