/*
 * Callback that signals success without a value, or gives an error message.
 */
package com.minozo.overseas.sdk.widget;

public interface SimpleCallback {

    void onSuccess();
    void onError(String error);
}
