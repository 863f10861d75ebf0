/*
 * Wraps Facebook Login for the SDK. init configures the Facebook SDK and registers one login
 * callback, login starts the read-permission flow, and handleActivityResult feeds activity results
 * back so that callback fires. The singleton keeps state between calls: the CallbackManager
 * created by init, the caller's ResultCallback stored by login, and initError, which login reports
 * instead of starting the flow. init must run before login and before handleActivityResult,
 * because handleActivityResult uses callbackManager directly. A successful login is reported as a
 * map holding the user id, the access token and the type tag "2".
 */
package com.minozo.overseas.sdk.platform;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.minozo.overseas.sdk.api.AppMetaUtils;
import com.minozo.overseas.sdk.bean.InitInfo;
import com.minozo.overseas.sdk.widget.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述: fb
 */
public class FacebookManager extends BaseManager {

    public static final String TAG = "FacebookManager";
    /**
     * Lazily created singleton; getInstance is synchronized, so concurrent first calls build only
     * one instance.
     */
    private static FacebookManager instance;
    private CallbackManager callbackManager;
    /**
     * Set on each login call and read by the Facebook callbacks and the availability check, so
     * only the latest caller is notified.
     */
    private ResultCallback<Map<String, String>> loginCallback;
    /**
     * Null before init and empty after a successful init; any other value is the message login
     * reports instead of starting the flow.
     */
    private String initError;

    public static synchronized FacebookManager getInstance() {
        if (instance == null) {
            instance = new FacebookManager();
        }
        return instance;
    }

    /**
     * Checks by class name whether the Facebook login library is on the classpath, and reports a
     * missing library to the stored login callback.
     */
    private boolean checkFacebookAvailable() {
        boolean isAvailable = AppMetaUtils.isClassPresent("com.facebook.login.LoginManager");
        if (!isAvailable && loginCallback != null) {
            loginCallback.onError("Facebook未引用资源");
        }
        return isAvailable;
    }

    /**
     * 初始化
     */
    public void init(InitInfo.SocialiteBean bean) {
        Log.d(TAG, "init");
        if (!checkFacebookAvailable()) {
            return;
        }
        try {
            String appId = AppMetaUtils.getMetaString(currentActivity(), "com.facebook.sdk.ApplicationId");
            String clientToken = AppMetaUtils.getMetaString(currentActivity(), "com.facebook.sdk.ClientToken");
            // Values from the app manifest meta-data take precedence. The InitInfo client_id and
            // client_secret are applied only when either manifest value is empty, and
            // sdkInitialize runs only on that path.
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(clientToken)) {
                Log.d(TAG, "init appId:" + appId);
                Log.d(TAG, "init token:" + clientToken);
                String clientId = bean.getClient_id();
                String clientSecret = bean.getClient_secret();
                if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(clientSecret)) {
                    initError = "Facebook参数缺失";
                    // Returning here leaves callbackManager unset and initError non-empty, so
                    // login reports this message instead of starting the flow.
                    return;
                }
                Log.d(TAG, "init client_id:" + clientId);
                Log.d(TAG, "init client_secret:***");
                FacebookSdk.setApplicationId(clientId);
                FacebookSdk.setClientToken(clientSecret);
                FacebookSdk.sdkInitialize(currentActivity());
            }

            FacebookSdk.setIsDebugEnabled(AppMetaUtils.isDebug(currentActivity()));
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            // This same CallbackManager must receive results in handleActivityResult for the
            // callback registered below to fire.
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.d(TAG, "login successfully:" + loginResult.getAccessToken().getUserId());
                    if (loginCallback != null) {
                        String openid = loginResult.getAccessToken().getUserId();
                        String accessToken = loginResult.getAccessToken().getToken();
                        Map<String, String> map = new HashMap<>();
                        map.put(AppMetaUtils.OPENID_KEY, openid);
                        map.put(AppMetaUtils.TOKEN_KEY, accessToken);
                        map.put(AppMetaUtils.SOCIALITE_TYPE, "2");
                        loginCallback.onSuccess(map);
                    }
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "login cancel");
                    if (loginCallback != null) {
                        loginCallback.onError("login cancel");
                    }
                }

                @Override
                public void onError(FacebookException exception) {
                    Log.d(TAG, "login error:" + exception.getMessage());
                    if (loginCallback != null) {
                        loginCallback.onError("onError:" + exception.getMessage());
                    }
                    // After an authorization failure, any current token is cleared by logging out,
                    // so the next login starts with no session.
                    if (exception instanceof FacebookAuthorizationException && AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                    }
                }
            });
            // An empty string marks success, because login tests initError with TextUtils.isEmpty.
            initError = "";
        } catch (Exception e) {
            e.printStackTrace();
            initError = "Facebook异常:" + e.getMessage();
        }
    }

    /**
     * 登录
     */
    public void login(ResultCallback<Map<String, String>> callback) {
        // Stored before the checks so the availability check below can report to this callback.
        loginCallback = callback;
        if (!checkFacebookAvailable()) {
            return;
        }
        // A null value (init not run) and an empty value (init succeeded) both pass this check.
        if (!TextUtils.isEmpty(initError)) {
            if (callback != null) {
                callback.onError(initError);
            }
            return;
        }
        Log.d(TAG, "login");
        try {
            LoginManager loginManager = LoginManager.getInstance();
            // Default audience and login behavior are re-applied with their current values, which
            // leaves them unchanged.
            loginManager.setDefaultAudience(loginManager.getDefaultAudience());
            loginManager.setLoginBehavior(loginManager.getLoginBehavior());

            // Requests public profile, email and friends-list read permissions. The outcome
            // arrives through the callback registered in init.
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add("public_profile");
            permissions.add("email");
            permissions.add("user_friends");

            loginManager.logInWithReadPermissions(currentActivity(), permissions);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("call login error.");
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (!checkFacebookAvailable()) {
            return;
        }
        Log.d(TAG, "onActivityResult");
        try {
            // Every activity result is forwarded whatever its request code, and the Facebook
            // CallbackManager decides which codes it handles.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
