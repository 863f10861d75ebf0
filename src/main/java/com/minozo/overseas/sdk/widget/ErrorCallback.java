/*
 * Callback that delivers one string value through onResult.
 */
package com.minozo.overseas.sdk.widget;

public interface ErrorCallback {
    void onResult(String value);
}
