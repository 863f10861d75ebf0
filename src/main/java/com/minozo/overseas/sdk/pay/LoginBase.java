/*
 * Shared helpers for the login code. The activity and game callback are fetched from the
 * SDKManager singleton on every call, so they always reflect its current values.
 */
package com.minozo.overseas.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.minozo.overseas.sdk.SDKCallBack;
import com.minozo.overseas.sdk.SDKManager;
import com.minozo.overseas.sdk.util.MResource;

class LoginBase {
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LoginBase() {
    }

    protected Activity getActivity() {
        return SDKManager.getInstance().getActivity();
    }

    protected SDKCallBack getCallback() {
        return SDKManager.getInstance().getSdkCallBack();
    }

    protected String getString(String name) {
        // Resolves a string resource by its name through MResource, using the current activity for
        // both the lookup and the text.
        return getActivity().getString(MResource.getStringId(getActivity(), name));
    }

    protected void showToast(String message) {
        SDKManager.getInstance().showToast(message);
    }
}
