package com.minozo.overseas.sdk.mvp.p;

import com.minozo.overseas.sdk.mvp.m.AccountApi;
import com.minozo.overseas.sdk.mvp.mi.AccountApiImpl;
import com.minozo.overseas.sdk.mvp.v.ResetView;
import com.minozo.overseas.sdk.widget.ResultCallback;

/**
 * Sends the reset fields through bindAccount on its own AccountApi.
 */
public class ResetPresenter<T extends ResetView> extends InfoPresenter<T> {

    protected final AccountApi repository5 = new AccountApiImpl();

    public void resetPassword() {
        // Arguments are the second phone, phone and new password, in that order.
        repository5.bindAccount(getView().getPhone2(), getView().getPhone(), getView().getNewPassword(), new ResultCallback<String>() {
            @Override
            public void onError(String message) {
                if (getView() == null) return;
                getView().showError(message);
            }

            @Override
            public void onSuccess(String result) {
                if (getView() == null) return;
                // The success text is shown as a message before the view is dismissed.
                getView().showError(result);
                getView().onDismiss();
            }
        });
    }
}
