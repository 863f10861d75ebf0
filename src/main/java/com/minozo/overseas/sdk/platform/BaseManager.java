/*
 * Gives platform managers the activity currently held by the SDKManager singleton.
 */
package com.minozo.overseas.sdk.platform;

import android.app.Activity;

import com.minozo.overseas.sdk.SDKManager;

abstract class BaseManager {

    protected Activity currentActivity() {
        return SDKManager.getInstance().getActivity();
    }
}
