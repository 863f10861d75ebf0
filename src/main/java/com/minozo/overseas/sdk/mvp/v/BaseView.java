/*
 * Common view contract: host activity, closing, and showing a message.
 */
package com.minozo.overseas.sdk.mvp.v;

import android.app.Activity;

public interface BaseView {

    Activity getActivity();

    void onDismiss();

    void showMessage(String message);
}
