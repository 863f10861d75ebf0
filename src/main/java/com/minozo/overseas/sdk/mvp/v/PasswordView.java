package com.minozo.overseas.sdk.mvp.v;

public interface PasswordView extends BaseView {
    /**
     * The text typed to confirm the deletion.
     */
    String getConfirmText();
}
