/*
 * Process-wide registry that maps the LYSDK component types (init, login, pay) to class names and
 * builds component objects from those names by reflection. init must run first to fill the map;
 * until then initComponent finds no type and returns null. getSDKParams builds a new SDKParams on
 * each call from the properties that Constants.getAssetPropConfig reads.
 */
package com.minozo.lianyun;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ComponentFactory {

    private static final String TAG = "ComponentFactory";
    private static ComponentFactory instance;
    private final Map<Integer, String> supportedComponents = new HashMap();

    private ComponentFactory() {
    }

    private String getComponentName(int type) {
        return this.isSupportComponent(type) ? this.supportedComponents.get(type) : "";
    }

    public static ComponentFactory getInstance() {
        if (instance == null) {
            instance = new ComponentFactory();
        }

        return instance;
    }

    private boolean isSupportComponent(int type) {
        return this.supportedComponents.containsKey(type);
    }

    /**
     * The context is not used here. The three entries are fixed, so calling this again only
     * overwrites them with the same names.
     */
    private void loadComponentInfo(Context context) {
        this.supportedComponents.put(LYSDK.TYPE_INIT, "com.minozo.overseas.sdk.third.ThirdInit");
        this.supportedComponents.put(LYSDK.TYPE_LOGIN, "com.minozo.overseas.sdk.third.ThirdUser");
        this.supportedComponents.put(LYSDK.TYPE_PAY, "com.minozo.overseas.sdk.third.ThirdPay");

    }

    public SDKParams getSDKParams(Context context) {
        return new SDKParams(Constants.getAssetPropConfig(context));
    }

    public void init(Context context) {
        this.loadComponentInfo(context);
    }

    /**
     * Returns a new instance built with the class's no-arg constructor. It returns null when the
     * type is not registered or when loading or construction throws, so callers must cast and
     * null-check the result.
     */
    public Object initComponent(int type) {
        Log.d(TAG, "initComponent type:" + type);
        if (!this.isSupportComponent(type)) {
            Log.d(TAG,"initComponent: The config of bcsdk is not support plugin type:" + type);
            return null;
        } else {
            String className = this.getComponentName(type);
            if (!TextUtils.isEmpty(className)) {
                try {
                    Log.d(TAG, "initComponent to :" + className);
                    return Class.forName(className).newInstance();
                } catch (Exception e) {
                }
            }

            Log.e(TAG,"initComponent failed  ...   ");
            return null;
        }
    }
}
