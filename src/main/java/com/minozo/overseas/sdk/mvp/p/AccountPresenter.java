package com.minozo.overseas.sdk.mvp.p;

import com.minozo.overseas.sdk.mvp.m.AccountApi;
import com.minozo.overseas.sdk.mvp.mi.AccountApiImpl;
import com.minozo.overseas.sdk.mvp.v.AccountView;
import com.minozo.overseas.sdk.widget.ResultCallback;

/**
 * Inherits the phone-code sending of InfoPresenter and adds account registration on top of it.
 */
public class AccountPresenter<T extends AccountView> extends InfoPresenter<T> {

    /**
     * This is a separate field from the inherited OrderApi field named repository, so the two do
     * not clash.
     */
    protected final AccountApi repository2 = new AccountApiImpl();

    /**
     * Reads the second phone, phone, new password and confirm password from the view, in that
     * order, and passes them to registerAccount.
     */
    public void submitForm() {
        repository2.registerAccount(getView().getPhone2(), getView().getPhone(), getView().getNewPassword(), getView().getConfirmPassword(), new ResultCallback<String>() {
            @Override
            public void onError(String message) {
                if (getView() == null) return;
                getView().showError(message);
            }

            @Override
            public void onSuccess(String result) {
                if (getView() == null) return;
                getView().showAccount(result);
            }
        });
    }
}
