package com.minozo.overseas.sdk.mvp.v;

public interface RegisterView extends BaseView {

    /**
     * Shows the success text from the register request.
     */
    void showResult(String message);

    String getUsername();

    String getPassword();

    String getEmail();
}
