package com.minozo.overseas.sdk.mvp.p;

import com.minozo.overseas.sdk.mvp.m.AccountApi;
import com.minozo.overseas.sdk.mvp.mi.AccountApiImpl;
import com.minozo.overseas.sdk.mvp.v.SignUpView;
import com.minozo.overseas.sdk.widget.ResultCallback;

/**
 * Adds a call to sendVerifyCode on top of the phone handling in InfoPresenter.
 */
public class SignUpPresenter<T extends SignUpView> extends InfoPresenter<T> {

    protected final AccountApi repository4 = new AccountApiImpl();

    public void signUp() {
        // Arguments are the second phone, phone and new password; the confirm password is not
        // sent.
        repository4.sendVerifyCode(getView().getPhone2(), getView().getPhone(), getView().getNewPassword(), new ResultCallback<String>() {
            @Override
            public void onError(String message) {
                if (getView() == null) return;
                getView().showError(message);
            }

            @Override
            public void onSuccess(String result) {
                if (getView() == null) return;
                // The success message is shown with showError first, and only then is the view's
                // onSuccess called.
                getView().showError(result);
                getView().onSuccess();
            }
        });
    }
}
