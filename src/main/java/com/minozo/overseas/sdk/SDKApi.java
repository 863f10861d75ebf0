/*
 * Declares every call a game makes into the SDK: one-time setup (appOnCreate, then init with a
 * callback), account and payment actions, role and event reporting, and forwarding of the host
 * Activity's lifecycle and result callbacks. SDKManager implements it and SDKHelper fronts it with
 * static methods.
 */
package com.minozo.overseas.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.minozo.overseas.sdk.bean.SDKGameRoleParam;
import com.minozo.overseas.sdk.bean.SDKPayParam;

import java.util.Map;

public interface SDKApi {

     void appOnCreate(Application application);

    void init(Activity activity,SDKCallBack sdkCallBack);

    void login();

    void logout();

    void pay(SDKPayParam sdkPayParam);

    void gameAccount(SDKGameRoleParam sdkGameRoleParam);

    void eventReport(String eventCode, String eventName, Map<String,String> map);

    void quickLogout();

    void exit();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    void onStart();

    void onStop();

    void onRestart();

    /**
     * Shows the floating menu again when it is hidden and the stored init settings ask for it.
     */
    void checkFlyStatus();
}
