package com.minozo.overseas.sdk.mvp.m;

import com.minozo.overseas.sdk.bean.UserInfo;
import com.minozo.overseas.sdk.widget.ResultCallback;
import com.minozo.overseas.sdk.widget.SimpleCallback;

import java.util.Map;

public interface AccountApi {

    void refreshSession(SimpleCallback callback);

    void loginByCode(String channelType, String code, String stateCode, ResultCallback<String> resultCallback);

    void logout(ResultCallback<String> resultCallback);

    void changePassword(String password, String confirmPassword, String code, ResultCallback<String> resultCallback);

    void sendVerifyCode(String account, String countryCode, String phone, ResultCallback<String> resultCallback);

    void registerAccount(String account, String password, String confirmPassword, String code, ResultCallback<String> resultCallback);

    void fetchUserInfo(ResultCallback<UserInfo> resultCallback);

    void loginByPassword(String countryCode, String phone, SimpleCallback resultCallback);

    void bindAccount(String account, String password, String confirmPassword, ResultCallback<String> resultCallback);

    void submitExtraData(Map<String, String> data, SimpleCallback callback);

}
