package com.minozo.overseas.sdk.mvp.v;

public interface VerifyView extends BaseView {

    String getPhone();

    /**
     * No presenter shown here reads this value.
     */
    boolean isCodeValid();

    void showLoading();

}
