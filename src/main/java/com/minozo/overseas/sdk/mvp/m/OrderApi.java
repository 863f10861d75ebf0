/*
 * Declares the email and SMS send requests, each reporting its result message to a ResultCallback.
 */
package com.minozo.overseas.sdk.mvp.m;

import com.minozo.overseas.sdk.widget.ResultCallback;

public interface OrderApi {
    void sendMail(String email, ResultCallback<String> resultCallback);
    void sendSms(String iddCode, String mobile, ResultCallback<String> resultCallback);
}
