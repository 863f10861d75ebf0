package com.minozo.overseas.sdk.mvp.p;

import com.minozo.overseas.sdk.mvp.m.AccountApi;
import com.minozo.overseas.sdk.mvp.mi.AccountApiImpl;
import com.minozo.overseas.sdk.mvp.v.BindView;
import com.minozo.overseas.sdk.widget.ResultCallback;

/**
 * Adds a code-based call to the verification presenter.
 */
public class BindPresenter<T extends BindView> extends VerifyPresenter<T> {

    /**
     * This is a separate field because the inherited repository is an OrderApi, not an AccountApi.
     */
    protected final AccountApi repository3 = new AccountApiImpl();

    /**
     * Passes the code and the third phone to the inherited order request.
     */
    public void verifyCode() {
        sendCodeToTarget(getView().getCode(), getView().getPhone3());
    }

    /**
     * The arguments go to loginByCode as code, third phone, then phone.
     */
    public void sendCode() {
        repository3.loginByCode(getView().getCode(), getView().getPhone3(), getView().getPhone(), new ResultCallback<String>() {
            @Override
            public void onError(String message) {
                if (getView() == null) return;
                getView().showError(message);
            }

            @Override
            public void onSuccess(String result) {
                if (getView() == null) return;
                getView().showResult(result);
            }
        });
    }
}
