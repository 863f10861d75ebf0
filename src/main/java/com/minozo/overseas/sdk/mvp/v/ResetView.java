/*
 * Adds new and confirm password inputs to the email and code fields.
 */
package com.minozo.overseas.sdk.mvp.v;

public interface ResetView extends InfoView {

    String getNewPassword();

    String getConfirmPassword();
}
