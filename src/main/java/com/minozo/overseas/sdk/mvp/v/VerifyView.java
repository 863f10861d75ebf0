package com.minozo.overseas.sdk.mvp.v;

public interface VerifyView extends BaseView {

    String getVerifyCode();

    /**
     * Whether the code row is shown, so that a code must be entered.
     */
    boolean isCodeRequired();

    void onCodeSent();

}
