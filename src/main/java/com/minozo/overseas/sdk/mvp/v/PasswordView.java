package com.minozo.overseas.sdk.mvp.v;

public interface PasswordView extends BaseView {
    /**
     * No presenter shown here reads this value.
     */
    String getOldPassword();
}
