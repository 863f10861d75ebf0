// Stand-in for Google sign-in's GoogleSignIn.
//
// The client's sign-in intent (action ACTION_SIGN_IN, with the requested server client id in
// EXTRA_SERVER_CLIENT_ID) is started by the caller for result; the sign-in screen (a test)
// answers through SDKHelper.onActivityResult(<the started request code>, RESULT_OK, data) with
// extras EXTRA_ID ("com.google.android.gms.auth.api.signin.ID") and EXTRA_ID_TOKEN
// ("com.google.android.gms.auth.api.signin.ID_TOKEN"). A result without an id (a cancelled
// sign-in, data null) gives an ApiException with status SIGN_IN_CANCELLED; one without an ID
// token gives an account whose ID token is null (none was issued).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";
    public static final String EXTRA_SERVER_CLIENT_ID = "com.google.android.gms.auth.api.signin.SERVER_CLIENT_ID";
    public static final String EXTRA_REQUEST_EMAIL = "com.google.android.gms.auth.api.signin.REQUEST_EMAIL";
    public static final String EXTRA_ID = "com.google.android.gms.auth.api.signin.ID";
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.api.signin.ID_TOKEN";
    public static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        if (TextUtils.isEmpty(id)) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED, "sign-in cancelled"));
        }
        return Task.forResult(new GoogleSignInAccount(id, idToken));
    }
}
