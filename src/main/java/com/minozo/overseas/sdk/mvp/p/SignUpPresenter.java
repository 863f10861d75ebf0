package com.minozo.overseas.sdk.mvp.p;

import com.minozo.overseas.sdk.mvp.m.AccountApi;
import com.minozo.overseas.sdk.mvp.mi.AccountApiImpl;
import com.minozo.overseas.sdk.mvp.v.SignUpView;
import com.minozo.overseas.sdk.widget.ResultCallback;

/**
 * Adds a call to resetPassword on top of the mail-code handling in InfoPresenter.
 */
public class SignUpPresenter<T extends SignUpView> extends InfoPresenter<T> {

    protected final AccountApi accountApi = new AccountApiImpl();

    public void resetPassword() {
        // Arguments are the email, code and new password; the confirm password is not
        // sent.
        accountApi.resetPassword(getView().getEmail(), getView().getVerifyCode(), getView().getNewPassword(), new ResultCallback<String>() {
            @Override
            public void onError(String message) {
                if (getView() == null) return;
                getView().showMessage(message);
            }

            @Override
            public void onSuccess(String result) {
                if (getView() == null) return;
                // The success message is shown with showMessage first, and only then is the view's
                // onSuccess called.
                getView().showMessage(result);
                getView().onSuccess();
            }
        });
    }
}
