/*
 * Declares the account operations, each asynchronous, with its outcome delivered to a callback
 * instead of a return value. Calls that report a message take a ResultCallback<String>, autoLogin
 * yields a UserInfo, and the login variants take a SimpleCallback.
 */
package com.minozo.overseas.sdk.mvp.m;

import com.minozo.overseas.sdk.bean.UserInfo;
import com.minozo.overseas.sdk.widget.ResultCallback;
import com.minozo.overseas.sdk.widget.SimpleCallback;

import java.util.Map;

public interface AccountApi {

    void loginAsVisitor(SimpleCallback callback);

    void bindMobile(String iddCode, String mobile, String code, ResultCallback<String> resultCallback);

    void cancelAccount(ResultCallback<String> resultCallback);

    void changePassword(String oldPassword, String newPassword, String confirmPassword, ResultCallback<String> resultCallback);

    void resetPassword(String account, String code, String password, ResultCallback<String> resultCallback);

    void bindEmail(String email, String code, String password, String confirmPassword, ResultCallback<String> resultCallback);

    void autoLogin(ResultCallback<UserInfo> resultCallback);

    void login(String account, String password, SimpleCallback resultCallback);

    void register(String account, String code, String password, ResultCallback<String> resultCallback);

    void loginWithParams(Map<String, String> params, SimpleCallback callback);

}
