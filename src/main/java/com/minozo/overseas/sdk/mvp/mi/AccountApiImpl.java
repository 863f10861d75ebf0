package com.minozo.overseas.sdk.mvp.mi;

import com.minozo.overseas.sdk.SDKManager;
import com.minozo.overseas.sdk.mvp.m.AccountApi;
import com.minozo.overseas.sdk.api.SdkApi;
import com.minozo.overseas.sdk.bean.UserInfo;
import com.minozo.overseas.sdk.dialog.GameCenterDialog;
import com.minozo.overseas.sdk.framework.okhttp.callback.ObjectCallback;
import com.minozo.overseas.sdk.framework.okhttp.callback.ResponseCallback;
import com.minozo.overseas.sdk.helper.PreferenceStore;
import com.minozo.overseas.sdk.widget.ResultCallback;
import com.minozo.overseas.sdk.widget.SimpleCallback;

import java.util.Map;

public class AccountApiImpl implements AccountApi {

    @Override
    public void refreshSession(SimpleCallback callback) {
        SDKManager.getInstance().getAccountManager().refreshUserInfo(callback);
    }

    @Override
    public void loginByCode(String channelType, String code, String stateCode, ResultCallback<String> resultCallback) {
        SdkApi.bindMobile(channelType, code, stateCode, new ResponseCallback() {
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
    public void logout(ResultCallback<String> resultCallback) {
        SdkApi.cancelAccount(new ResponseCallback() {

            @Override
            public void onError(int code, String message) {
                resultCallback.onError(message);
            }

            @Override
            public void onSuccess(String message) {
                GameCenterDialog.hideDialog();
                SDKManager.getInstance().getAccountManager().clearLoginState();
                resultCallback.onSuccess(message);
            }
        });
    }

    @Override
    public void changePassword(String password, String confirmPassword, String code, ResultCallback<String> resultCallback) {
        SdkApi.changePassword(password, confirmPassword, code, new ResponseCallback() {

            @Override
            public void onSaveSuccess(String message) {
                UserInfo info = PreferenceStore.getInstanceFromActivity().getUserInfo();
                info.setLogin_password(confirmPassword);
                PreferenceStore.getInstanceFromActivity().saveUserInfo(info);
                if (!info.getAccount_type().equals("0")) {
                    PreferenceStore.getInstanceFromActivity().saveAccountPassword(info.getAccount(), confirmPassword);
                }
            }

            @Override
            public void onSuccess(String message) {
                resultCallback.onSuccess(message);
            }

            @Override
            public void onError(int code, String message) {
                resultCallback.onError(message);
            }
        });

    }

    @Override
    public void sendVerifyCode(String account, String countryCode, String password, ResultCallback<String> resultCallback) {
        SdkApi.forgotPassword(account, countryCode, password, new ResponseCallback() {

            @Override
            public void onSuccess(String message) {
                PreferenceStore.getInstanceFromActivity().saveAccountPassword(account, password);
                resultCallback.onSuccess(message);
            }

            @Override
            public void onError(int code, String message) {
                resultCallback.onError(message);
            }
        });
    }

    @Override
    public void registerAccount(String account, String countryCode, String confirmPassword, String code, ResultCallback<String> resultCallback) {
        SdkApi.bindEmail(account, countryCode, confirmPassword, code, new ObjectCallback<UserInfo>() {
            @Override
            public void onParsed(UserInfo userInfo) {
                UserInfo info = PreferenceStore.getInstanceFromActivity().getUserInfo();
                info.setAccess_token(userInfo.getAccess_token());
                info.setAccount_type("1");
                info.setLogin_password(confirmPassword);
                PreferenceStore.getInstanceFromActivity().saveUserInfo(info);
                PreferenceStore.getInstanceFromActivity().saveAccountPassword(account, confirmPassword);
            }

            @Override
            public void onSuccess(String message) {
                resultCallback.onSuccess(message);
            }

            @Override
            public void onError(int code, String message) {
                resultCallback.onError(message);
            }

        });
    }

    @Override
    public void fetchUserInfo(ResultCallback<UserInfo> callback) {
        SDKManager.getInstance().getAccountManager().fetchUserInfo(callback);
    }

    @Override
    public void loginByPassword(String countryCode, String phone, SimpleCallback resultCallback) {
        SDKManager.getInstance().getAccountManager().loginWithAccount(countryCode, phone, resultCallback);
    }

    @Override
    public void bindAccount(String countryCode, String phone, String password, ResultCallback<String> callback) {
        SDKManager.getInstance().getAccountManager().bindAccount(countryCode, phone, password, callback);
    }

    @Override
    public void submitExtraData(Map<String, String> profile, SimpleCallback callback) {
        SDKManager.getInstance().getAccountManager().loginWithParams(profile, callback);
    }

}
