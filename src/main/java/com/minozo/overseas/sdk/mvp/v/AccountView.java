package com.minozo.overseas.sdk.mvp.v;

public interface AccountView extends ResetView {

    /**
     * Receives the result string after the email is bound.
     */
    void onEmailBound(String message);
}
