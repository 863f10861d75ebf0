package com.minozo.overseas.sdk.mvp.v;

/**
 * Adds the area code and phone inputs for binding a phone.
 */
public interface BindView extends VerifyView {

    void showResult(String message);

    String getPhone();

    String getAreaCode();
}
