/*
 * Implements the account operations in two ways. Visitor login, account login, registration,
 * auto-login and parameter login hand off directly to the SDK's account manager. The other calls
 * go through SdkApi and adapt its ResponseCallback to the caller's ResultCallback, passing only
 * the message and dropping the numeric error code. Several success handlers also update the
 * locally stored user info and saved account passwords. Cancelling an account also hides the game
 * center and clears the login state.
 */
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
    public void loginAsVisitor(SimpleCallback callback) {
        SDKManager.getInstance().getAccountManager().loginAsVisitor(callback);
    }

    @Override
    public void bindMobile(String iddCode, String mobile, String code, ResultCallback<String> resultCallback) {
        // A plain relay: errors lose their code, and successes forward the server message.
        SdkApi.bindMobile(iddCode, mobile, code, new ResponseCallback() {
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
    public void cancelAccount(ResultCallback<String> resultCallback) {
        SdkApi.cancelAccount(new ResponseCallback() {

            @Override
            public void onError(int code, String message) {
                resultCallback.onError(message);
            }

            @Override
            public void onSuccess(String message) {
                // Local teardown happens before the caller hears of success, so its handler runs
                // with the login state already cleared.
                GameCenterDialog.hideDialog();
                SDKManager.getInstance().getAccountManager().clearLoginState();
                resultCallback.onSuccess(message);
            }
        });
    }

    @Override
    public void changePassword(String oldPassword, String newPassword, String confirmPassword, ResultCallback<String> resultCallback) {
        SdkApi.changePassword(oldPassword, newPassword, confirmPassword, new ResponseCallback() {

            // Writes the new password into the stored user info. For any account_type other than
            // "0", it also updates the saved password for that account.
            @Override
            public void onSaveSuccess(String message) {
                UserInfo info = PreferenceStore.getInstanceFromActivity().getUserInfo();
                info.setLogin_password(newPassword);
                PreferenceStore.getInstanceFromActivity().saveUserInfo(info);
                if (!info.getAccount_type().equals("0")) {
                    PreferenceStore.getInstanceFromActivity().saveAccountPassword(info.getAccount(), newPassword);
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
    public void resetPassword(String account, String code, String password, ResultCallback<String> resultCallback) {
        SdkApi.forgotPassword(account, code, password, new ResponseCallback() {

            @Override
            public void onSuccess(String message) {
                // The saved password for this account is overwritten before success is reported,
                // keyed by the account string the caller passed.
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
    public void bindEmail(String email, String code, String password, String confirmPassword, ResultCallback<String> resultCallback) {
        // ObjectCallback parses the response into a UserInfo for onParsed. Only its access token
        // is taken; the rest of the stored info is kept.
        SdkApi.bindEmail(email, code, password, confirmPassword, new ObjectCallback<UserInfo>() {
            @Override
            public void onParsed(UserInfo userInfo) {
                UserInfo info = PreferenceStore.getInstanceFromActivity().getUserInfo();
                info.setAccess_token(userInfo.getAccess_token());
                // Marks the account as type "1" and saves the email with its password as a stored
                // account entry.
                info.setAccount_type("1");
                info.setLogin_password(password);
                PreferenceStore.getInstanceFromActivity().saveUserInfo(info);
                PreferenceStore.getInstanceFromActivity().saveAccountPassword(email, password);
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

    /**
     * autoLogin through loginWithParams go straight to the account manager with no local handling
     * here.
     */
    @Override
    public void autoLogin(ResultCallback<UserInfo> callback) {
        SDKManager.getInstance().getAccountManager().autoLogin(callback);
    }

    @Override
    public void login(String account, String password, SimpleCallback resultCallback) {
        SDKManager.getInstance().getAccountManager().loginWithAccount(account, password, resultCallback);
    }

    @Override
    public void register(String account, String code, String password, ResultCallback<String> callback) {
        SDKManager.getInstance().getAccountManager().register(account, code, password, callback);
    }

    @Override
    public void loginWithParams(Map<String, String> params, SimpleCallback callback) {
        SDKManager.getInstance().getAccountManager().loginWithParams(params, callback);
    }

}
