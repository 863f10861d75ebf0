package com.minozo.overseas.sdk.widget;

public interface ErrorCallback {
    void onError(String error);
}
