package com.minozo.overseas.sdk.mvp.p;

import com.minozo.overseas.sdk.mvp.m.OrderApi;
import com.minozo.overseas.sdk.mvp.mi.OrderApiImpl;
import com.minozo.overseas.sdk.mvp.v.VerifyView;
import com.minozo.overseas.sdk.widget.ResultCallback;

/**
 * Verification presenter; its repository is an OrderApi, which subclasses shadow with their own
 * AccountApi fields.
 */
public class VerifyPresenter<T extends VerifyView> extends BasePresenter<T> {
    protected final OrderApi repository = new OrderApiImpl();

    /**
     * Both callbacks call getView again, so the view must still be attached when the reply
     * arrives.
     */
    public void sendCode(String number) {
        repository.fetchOrder(number, new ResultCallback<String>() {
            @Override
            public void onError(String message) {
                if (getView() == null) return;
                getView().showError(message);
            }

            @Override
            public void onSuccess(String result) {
                if (getView() == null) return;
                // On success the loading state is shown first, and then the result text is shown
                // as a message.
                getView().showLoading();
                getView().showError(result);
            }
        });
    }

    /**
     * The code comes first and the target second.
     */
    public void sendCodeToTarget(String code, String target) {
        repository.fetchOrderWithCode(code, target, new ResultCallback<String>() {
            @Override
            public void onError(String message) {
                if (getView() == null) return;
                getView().showError(message);
            }

            @Override
            public void onSuccess(String result) {
                if (getView() == null) return;
                getView().showLoading();
                getView().showError(result);
            }
        });
    }
}
