/*
 * Static entry point for the game: each method logs its name and forwards to one shared SDKApi,
 * which is the SDKManager singleton. Only appOnCreate and init create that instance, so the
 * expected order is appOnCreate from the Application, then init from the Activity. Any other call
 * made before either of them is logged and then dropped without an error. Both static fields are
 * shared by the whole process.
 */
package com.minozo.overseas.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.minozo.overseas.sdk.bean.SDKGameRoleParam;
import com.minozo.overseas.sdk.bean.SDKPayParam;

import java.util.Map;

public class SDKHelper {

    private static final String TAG = SDKHelper.class.getSimpleName();

    /**
     * Stays null until appOnCreate or init runs; every other method checks it and does nothing
     * while it is null.
     */
    private static SDKApi mSDKApi;
    private static boolean appOnCreateDone = false;


    /**
     * Runs at most once per process: the appOnCreateDone flag turns later calls into no-ops, including
     * calls with a different Application.
     */
    public static void appOnCreate(Application app) {
        if (appOnCreateDone) return;
        // Set before the forward call, so even if the forwarded appOnCreate throws, later calls
        // still return early.
        appOnCreateDone = true;
        Log.d(TAG, "appOnCreate()");
        if (mSDKApi == null) {
            mSDKApi = SDKManager.getInstance();
        }
        mSDKApi.appOnCreate(app);
    }

    /**
     * Unlike appOnCreate, init has no once-only guard and forwards on every call, so calling it
     * again makes SDKManager build a new parameter set and new login and pay managers.
     */
    public static void init(Activity activity, SDKCallBack callBack) {
        Log.d(TAG, "init()");
        if (mSDKApi == null) {
            mSDKApi = SDKManager.getInstance();
        }
        mSDKApi.init(activity, callBack);
    }

    /**
     * From here on, each method only forwards; before setup the call is logged and nothing else
     * happens.
     */
    public static void login() {
        Log.d(TAG, "login()");
        if (mSDKApi != null) {
            mSDKApi.login();
        }
    }

    public static void logout() {
        Log.d(TAG, "logout()");
        if (mSDKApi != null) {
            mSDKApi.logout();
        }
    }

    public static void exit() {
        Log.d(TAG, "exit()");
        if (mSDKApi != null) {
            mSDKApi.exit();
        }
    }

    /**
     * A payment dropped here because setup has not run produces no callback and no message to the
     * game.
     */
    public static void pay(SDKPayParam param) {
        Log.d(TAG, "pay()");
        if (mSDKApi != null) {
            mSDKApi.pay(param);
        }
    }

    public static void gameAccount(SDKGameRoleParam param) {
        Log.d(TAG, "gameAccount()");
        if (mSDKApi != null) {
            mSDKApi.gameAccount(param);
        }
    }

    public static void eventReport(String eventCode, String eventName, Map<String, String> map) {
        Log.d(TAG, "eventReport()");
        if (mSDKApi != null) {
            mSDKApi.eventReport(eventCode, eventName, map);
        }
    }

    public static void quickLogout() {
        Log.d(TAG, "quickLogout()");
        if (mSDKApi != null) {
            mSDKApi.quickLogout();
        }
    }

    /**
     * The lifecycle forwards below are meant to be called from the matching callbacks of the
     * game's Activity, and reach SDKManager only after setup.
     */
    public static void onPause() {
        Log.d(TAG, "onPause()");
        if (mSDKApi != null) {
            mSDKApi.onPause();
        }
    }

    public static void onResume() {
        Log.d(TAG, "onResume()");
        if (mSDKApi != null) {
            mSDKApi.onResume();
        }
    }

    public static void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent()");
        if (mSDKApi != null) {
            mSDKApi.onNewIntent(intent);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult()");
        if (mSDKApi != null) {
            mSDKApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onDestroy() {
        Log.d(TAG, "onDestroy()");
        if (mSDKApi != null) {
            mSDKApi.onDestroy();
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult()");
        if (mSDKApi != null) {
            mSDKApi.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public static void onConfigurationChanged(Configuration config) {
        Log.d(TAG, "onConfigurationChanged()");
        if (mSDKApi != null) {
            mSDKApi.onConfigurationChanged(config);
        }
    }

    public static void onStart() {
        Log.d(TAG, "onStart()");
        if (mSDKApi != null) {
            mSDKApi.onStart();
        }
    }

    public static void onStop() {
        Log.d(TAG, "onStop()");
        if (mSDKApi != null) {
            mSDKApi.onStop();
        }
    }

    public static void onRestart() {
        Log.d(TAG, "onRestart()");
        if (mSDKApi != null) {
            mSDKApi.onRestart();
        }
    }
}
