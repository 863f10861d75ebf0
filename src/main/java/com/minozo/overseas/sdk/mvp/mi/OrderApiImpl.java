package com.minozo.overseas.sdk.mvp.mi;

import com.minozo.overseas.sdk.mvp.m.OrderApi;
import com.minozo.overseas.sdk.api.SdkApi;
import com.minozo.overseas.sdk.framework.okhttp.callback.ResponseCallback;
import com.minozo.overseas.sdk.widget.ResultCallback;

public class OrderApiImpl implements OrderApi {

    @Override
    public void fetchOrder(String order_id, ResultCallback<String> resultCallback) {
        SdkApi.sendMail(order_id, new ResponseCallback() {

            @Override
            public void onError(int code, String message) {
                resultCallback.onError(message);
            }

            @Override
            public void onSuccess(String message) {
                resultCallback.onSuccess(message);
            }
        });
    }

    @Override
    public void fetchOrderWithCode(String order_id, String authCode, ResultCallback<String> resultCallback) {
        SdkApi.sendSms(order_id, authCode, new ResponseCallback() {

            @Override
            public void onError(int code, String message) {
                resultCallback.onError(message);
            }

            @Override
            public void onSuccess(String message) {
                resultCallback.onSuccess(message);
            }
        });
    }
}
