/*
 * Connects a game Activity to SDKHelper. onCreate starts the SDK with a callback that prints each
 * result, and every lifecycle, result and configuration hook is passed on to the SDK after the
 * platform's own handling. Login is requested only from initResult, so it never runs before the
 * SDK reports that init is done.
 */
package com.minozo.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.minozo.overseas.sdk.SDKCallBack;
import com.minozo.overseas.sdk.SDKHelper;
import com.minozo.overseas.sdk.bean.SDKLoginUser;

/**
 * The example game's Activity: the game's part of the SDK and no more. It starts the SDK, prints
 * every callback, forwards its lifecycle and asks for login once init is done.
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Activity and the callback are handed to init together. Every result below arrives
        // through this one object, and the Activity itself holds no fields.
        SDKHelper.init(this, new SDKCallBack() {
            @Override
            public void initResult() {
                System.out.println("[game] initResult");
                // Calling login here rather than in onCreate places it after init. Its outcome
                // comes back through loginResult.
                SDKHelper.login();
            }

            @Override
            public void loginResult(SDKLoginUser user) {
                // user is joined to the text by string concatenation, so its toString decides what
                // gets printed.
                System.out.println("[game] loginResult " + user);
            }

            @Override
            public void logoutResult() {
                System.out.println("[game] logoutResult");
            }

            @Override
            public void exitResult() {
                System.out.println("[game] exitResult");
            }

            @Override
            public void payResult() {
                System.out.println("[game] payResult");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKHelper.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKHelper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKHelper.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKHelper.onRestart();
    }

    @Override
    protected void onDestroy() {
        // As in the other hooks, super runs first, so the SDK sees onDestroy after the Activity's
        // own teardown.
        super.onDestroy();
        SDKHelper.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKHelper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The account tests feed Facebook and Google sign-in replies through this same
        // SDKHelper.onActivityResult.
        SDKHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKHelper.onConfigurationChanged(newConfig);
    }
}
