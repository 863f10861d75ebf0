package com.minozo.overseas.sdk.mvp.p;

import com.minozo.overseas.sdk.mvp.m.OrderApi;
import com.minozo.overseas.sdk.mvp.mi.OrderApiImpl;
import com.minozo.overseas.sdk.mvp.v.VerifyView;
import com.minozo.overseas.sdk.widget.ResultCallback;

/**
 * Verification presenter; its OrderApi sends the mail and SMS codes, and subclasses add their own
 * AccountApi fields.
 */
public class VerifyPresenter<T extends VerifyView> extends BasePresenter<T> {
    protected final OrderApi codeApi = new OrderApiImpl();

    /**
     * Both callbacks call getView again, so the view must still be attached when the reply
     * arrives.
     */
    public void sendMail(String email) {
        codeApi.sendMail(email, new ResultCallback<String>() {
            @Override
            public void onError(String message) {
                if (getView() == null) return;
                getView().showMessage(message);
            }

            @Override
            public void onSuccess(String result) {
                if (getView() == null) return;
                // On success the resend cooldown is started first, and then the result text is shown
                // as a message.
                getView().onCodeSent();
                getView().showMessage(result);
            }
        });
    }

    /**
     * The area code comes first and the mobile number second.
     */
    public void sendSms(String iddCode, String mobile) {
        codeApi.sendSms(iddCode, mobile, new ResultCallback<String>() {
            @Override
            public void onError(String message) {
                if (getView() == null) return;
                getView().showMessage(message);
            }

            @Override
            public void onSuccess(String result) {
                if (getView() == null) return;
                getView().onCodeSent();
                getView().showMessage(result);
            }
        });
    }
}
