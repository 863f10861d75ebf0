package com.minozo.example;

import android.app.Application;

import com.minozo.overseas.sdk.SDKHelper;

/**
 * The example game's Application: hands the SDK its application hook.
 */
public class ExampleApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The SDK's application hook runs after the platform's own onCreate.
        SDKHelper.appOnCreate(this);
    }
}
