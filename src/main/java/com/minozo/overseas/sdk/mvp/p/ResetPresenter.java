package com.minozo.overseas.sdk.mvp.p;

import com.minozo.overseas.sdk.mvp.m.AccountApi;
import com.minozo.overseas.sdk.mvp.mi.AccountApiImpl;
import com.minozo.overseas.sdk.mvp.v.ResetView;
import com.minozo.overseas.sdk.widget.ResultCallback;

/**
 * Sends the register fields through register on its own AccountApi.
 */
public class ResetPresenter<T extends ResetView> extends InfoPresenter<T> {

    protected final AccountApi accountApi = new AccountApiImpl();

    public void register() {
        // Arguments are the email, code and new password, in that order.
        accountApi.register(getView().getEmail(), getView().getVerifyCode(), getView().getNewPassword(), new ResultCallback<String>() {
            @Override
            public void onError(String message) {
                if (getView() == null) return;
                getView().showMessage(message);
            }

            @Override
            public void onSuccess(String result) {
                if (getView() == null) return;
                // The success text is shown as a message before the view is dismissed.
                getView().showMessage(result);
                getView().onDismiss();
            }
        });
    }
}
