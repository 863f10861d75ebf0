package com.minozo.overseas.sdk.mvp.p;

import com.minozo.overseas.sdk.mvp.m.AccountApi;
import com.minozo.overseas.sdk.mvp.mi.AccountApiImpl;
import com.minozo.overseas.sdk.mvp.v.AccountView;
import com.minozo.overseas.sdk.widget.ResultCallback;

/**
 * Inherits the mail-code sending of InfoPresenter and adds binding the email on top of it.
 */
public class AccountPresenter<T extends AccountView> extends InfoPresenter<T> {

    /**
     * This is a separate field from the inherited OrderApi field named codeApi, so the two do
     * not clash.
     */
    protected final AccountApi accountApi = new AccountApiImpl();

    /**
     * Reads the email, code, new password and confirm password from the view, in that
     * order, and passes them to bindEmail.
     */
    public void bindEmail() {
        accountApi.bindEmail(getView().getEmail(), getView().getVerifyCode(), getView().getNewPassword(), getView().getConfirmPassword(), new ResultCallback<String>() {
            @Override
            public void onError(String message) {
                if (getView() == null) return;
                getView().showMessage(message);
            }

            @Override
            public void onSuccess(String result) {
                if (getView() == null) return;
                getView().onEmailBound(result);
            }
        });
    }
}
