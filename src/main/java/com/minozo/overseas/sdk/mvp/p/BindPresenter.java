package com.minozo.overseas.sdk.mvp.p;

import com.minozo.overseas.sdk.mvp.m.AccountApi;
import com.minozo.overseas.sdk.mvp.mi.AccountApiImpl;
import com.minozo.overseas.sdk.mvp.v.BindView;
import com.minozo.overseas.sdk.widget.ResultCallback;

/**
 * Adds binding a phone to the verification presenter.
 */
public class BindPresenter<T extends BindView> extends VerifyPresenter<T> {

    /**
     * This is a separate field because the inherited repository is an OrderApi, not an AccountApi.
     */
    protected final AccountApi accountApi = new AccountApiImpl();

    /**
     * Passes the area code and the phone to the inherited SMS request.
     */
    public void sendSmsCode() {
        sendSms(getView().getAreaCode(), getView().getPhone());
    }

    /**
     * The arguments go to bindMobile as area code, phone, then code.
     */
    public void bindMobile() {
        accountApi.bindMobile(getView().getAreaCode(), getView().getPhone(), getView().getVerifyCode(), new ResultCallback<String>() {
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
