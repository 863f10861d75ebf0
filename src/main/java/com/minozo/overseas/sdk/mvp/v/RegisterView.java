package com.minozo.overseas.sdk.mvp.v;

public interface RegisterView extends BaseView {

    /**
     * Shows the success text from the change-password request.
     */
    void showResult(String message);

    String getNewPassword();

    String getConfirmPassword();

    String getOldPassword();
}
