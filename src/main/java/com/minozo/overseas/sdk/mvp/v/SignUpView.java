/*
 * Adds a success hook, called after the reset message is shown.
 */
package com.minozo.overseas.sdk.mvp.v;

public interface SignUpView extends ResetView {

    void onSuccess();
}
