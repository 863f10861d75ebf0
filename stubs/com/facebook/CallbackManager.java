// Stand-in for the Facebook SDK's CallbackManager: hands the sign-in screen's activity result
// (request code LoginManager.REQUEST_CODE) to the callback registered through LoginManager.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {

    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * Called by LoginManager.registerCallback.
     */
    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /**
     * RESULT_OK with LoginManager.EXTRA_USER_ID and EXTRA_ACCESS_TOKEN gives onSuccess, any
     * other result code onCancel, RESULT_OK without both extras onError. Returns false for
     * results that are not the sign-in screen's.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            loginCallback.onCancel();
            return true;
        }
        String userId = data == null ? null : data.getStringExtra(LoginManager.EXTRA_USER_ID);
        String token = data == null ? null : data.getStringExtra(LoginManager.EXTRA_ACCESS_TOKEN);
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            loginCallback.onError(new FacebookAuthorizationException("no access token in the sign-in result"));
            return true;
        }
        AccessToken accessToken = new AccessToken(userId, token);
        AccessToken.setCurrentAccessToken(accessToken);
        loginCallback.onSuccess(new LoginResult(accessToken));
        return true;
    }
}
