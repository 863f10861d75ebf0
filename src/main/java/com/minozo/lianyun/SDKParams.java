package com.minozo.lianyun;

import android.app.Activity;

import java.util.Map;

/**
 * Channel parameters read from the config asset, plus the Activity given at initSDK.
 */
public class SDKParams {

    private final Map<String, String> configs;
    private Activity activity;

    /**
     * configs is fixed here; activity stays null until setActivity runs.
     */
    public SDKParams(Map<String, String> configs) {
        this.configs = configs;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
