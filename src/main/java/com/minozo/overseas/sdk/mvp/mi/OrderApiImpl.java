/*
 * Implements OrderApi by calling SdkApi and relaying each outcome to the caller's ResultCallback.
 * Errors pass only their message, and the numeric code is dropped.
 */
package com.minozo.overseas.sdk.mvp.mi;

import com.minozo.overseas.sdk.mvp.m.OrderApi;
import com.minozo.overseas.sdk.api.SdkApi;
import com.minozo.overseas.sdk.framework.okhttp.callback.ResponseCallback;
import com.minozo.overseas.sdk.widget.ResultCallback;

public class OrderApiImpl implements OrderApi {

    @Override
    public void sendMail(String email, ResultCallback<String> resultCallback) {
        // Neither send changes local state; the callback gets the server message unchanged.
        SdkApi.sendMail(email, new ResponseCallback() {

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
    public void sendSms(String iddCode, String mobile, ResultCallback<String> resultCallback) {
        // The IDD code and the number go to SdkApi as separate arguments, not joined.
        SdkApi.sendSms(iddCode, mobile, new ResponseCallback() {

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
