/*
 * Drives Google Sign-In for the SDK. init builds a GoogleSignInClient that asks for email and an
 * ID token for the configured client id, and login launches its sign-in activity.
 * handleActivityResult turns the returned account into a map of account id, ID token and type tag
 * "3" for the stored callback. The singleton keeps the client, the latest login callback and
 * initError between calls, so init must come before login; otherwise login reports that the client
 * is null. signOut ends the Google session through the same client.
 */
package com.minozo.overseas.sdk.platform;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.minozo.overseas.sdk.api.AppMetaUtils;
import com.minozo.overseas.sdk.bean.InitInfo;
import com.minozo.overseas.sdk.widget.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 谷歌相关
 */
public class GoogleManager extends BaseManager {

    private static GoogleManager instance;
    private GoogleSignInClient signInClient;
    private ResultCallback<Map<String, String>> loginCallback;
    /**
     * Null means no init error; login reports any non-empty value instead of signing in.
     */
    private String initError;
    private static final String TAG = "GoogleManager";
    /**
     * Request code passed to startActivityForResult; handleActivityResult ignores every other
     * code.
     */
    private static final int REQUEST_SIGN_IN = 123120;

    public static GoogleManager getInstance() {
        if (instance == null) {
            instance = new GoogleManager();
        }
        return instance;
    }

    /**
     * Checks by class name for the Sign-In library, and reports a missing library to the stored
     * login callback.
     */
    private boolean checkGoogleAvailable() {
        boolean isAvailable = AppMetaUtils.isClassPresent("com.google.android.gms.auth.api.signin.GoogleSignIn");
        if (!isAvailable && loginCallback != null) {
            loginCallback.onError("未引用Google资源");
        }
        return isAvailable;
    }

    /**
     * 初始化
     */
    public void init(InitInfo.SocialiteBean bean) {
        Log.d(TAG, "init");
        if (!checkGoogleAvailable()) {
            return;
        }
        String clientId = bean.getClient_id();
        Log.d(TAG, "google_client_id:" + clientId);
        // An empty client id leaves signInClient unchanged and records the error that login will
        // report.
        if (TextUtils.isEmpty(clientId)) {
            initError = "Google参数缺失";
            return;
        }
        // Cleared before the client is built, so a retry after a failed init re-enables login.
        initError = null;
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(clientId)
                .build();

        // The client is bound to the activity that is current at init time.
        signInClient = GoogleSignIn.getClient(currentActivity(), gso);
    }

    /**
     * 退出登录
     */
    public void signOut() {
        if (!checkGoogleAvailable()) {
            return;
        }
        if (signInClient != null) {
            signInClient.signOut()
                    .addOnCompleteListener(currentActivity(), new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            //退出谷歌登录
                            Log.e(TAG, "退出登录");
                        }
                    });
        }
    }

    /**
     * 登录
     */
    public void login(ResultCallback<Map<String, String>> callback) {
        // Stored first so the availability check can report to it.
        this.loginCallback = callback;
        if (!checkGoogleAvailable()) {
            return;
        }
        if (!TextUtils.isEmpty(initError)) {
            if (callback != null) {
                callback.onError(initError);
            }
            return;
        }
        if (signInClient != null) {
            Intent signInIntent = signInClient.getSignInIntent();
            // The result arrives asynchronously in handleActivityResult, which the host activity
            // must call from onActivityResult.
            currentActivity().startActivityForResult(signInIntent, REQUEST_SIGN_IN);
        } else {
            if (loginCallback != null) {
                loginCallback.onError("GoogleSignInClient is null.");
            }
        }
    }

    /**
     * The ID token is what goes under TOKEN_KEY, alongside the Google account id as the openid.
     */
    private void handleSignInAccount(GoogleSignInAccount account) {
        String openid = account.getId();
        String accessToken = account.getIdToken();
        Map<String, String> map = new HashMap<>();
        map.put(AppMetaUtils.OPENID_KEY, openid);
        map.put(AppMetaUtils.TOKEN_KEY, accessToken);
        map.put(AppMetaUtils.SOCIALITE_TYPE, "3");
        if (loginCallback != null) {
            loginCallback.onSuccess(map);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SIGN_IN) {
            return;
        }
        Log.d(TAG, "signInResult:onActivityResult resultCode=" + resultCode);
        // getResult throws ApiException when sign-in fails, and the reported text is
        // "signInResult:" followed by the numeric status code.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            handleSignInAccount(task.getResult(ApiException.class));
        } catch (ApiException e) {
            Log.w(TAG, "signInResult:failed Message=" + e.getMessage());
            if (loginCallback != null) {
                loginCallback.onError("signInResult:" + e.getStatusCode());
            }
        }
    }
}
