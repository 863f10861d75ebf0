package com.minozo.overseas.sdk.mvp.p;

import com.minozo.overseas.sdk.mvp.m.AccountApi;
import com.minozo.overseas.sdk.mvp.mi.AccountApiImpl;
import com.minozo.overseas.sdk.mvp.v.PasswordView;
import com.minozo.overseas.sdk.widget.ResultCallback;

/**
 * Presenter behind the account deletion view.
 */
public class PasswordPresenter<T extends PasswordView> extends BasePresenter<T> {

    protected final AccountApi repository = new AccountApiImpl();

    /**
     * This calls cancelAccount only and reads no fields from the view.
     */
    public void cancelAccount() {
        repository.cancelAccount(new ResultCallback<String>() {
            @Override
            public void onError(String message) {
                if (getView() == null) return;
                getView().showMessage(message);
            }

            @Override
            public void onSuccess(String result) {
                if (getView() == null) return;
                // On success the result goes through showMessage, so it appears as a message before
                // the view is dismissed.
                getView().showMessage(result);
                getView().onDismiss();
            }
        });
    }

}
