/*
 * Sends a password change built from three passwords read from the view and reports the outcome
 * back to it. Errors appear as messages and success goes to showResult, with no onDismiss call
 * here.
 */
package com.minozo.overseas.sdk.mvp.p;

import com.minozo.overseas.sdk.mvp.m.AccountApi;
import com.minozo.overseas.sdk.mvp.mi.AccountApiImpl;
import com.minozo.overseas.sdk.mvp.v.RegisterView;
import com.minozo.overseas.sdk.widget.ResultCallback;

/**
 * Presenter behind the change-password view.
 */
public class RegisterPresenter<T extends RegisterView> extends BasePresenter<T> {

    protected final AccountApi repository = new AccountApiImpl();

    /**
     * The old, new and confirm passwords are passed to changePassword in that order.
     */
    public void changePassword() {
        // The passwords are read once when the request starts, so a view must be attached then;
        // new and confirm are not compared here.
        repository.changePassword(getView().getOldPassword(), getView().getNewPassword(), getView().getConfirmPassword(), new ResultCallback<String>() {
            @Override
            public void onError(String message) {
                if (getView() == null) return;
                getView().showMessage(message);
            }

            @Override
            public void onSuccess(String result) {
                if (getView() == null) return;
                getView().showResult(result);
            }
        });
    }
}
