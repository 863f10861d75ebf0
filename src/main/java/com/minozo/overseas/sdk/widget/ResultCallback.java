/*
 * Callback that delivers either a typed success result or an error message.
 */
package com.minozo.overseas.sdk.widget;

public interface ResultCallback<T> {

    void onSuccess(T result);
    void onError(String error);
}
