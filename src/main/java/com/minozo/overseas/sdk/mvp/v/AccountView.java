package com.minozo.overseas.sdk.mvp.v;

public interface AccountView extends ResetView {

    /**
     * Receives the result string after a successful registration.
     */
    void showAccount(String message);
}
