/*
 * Builds the common request parameters as a HashMap filled once in the constructor from stored
 * device info, Build fields, the package name and SDKManager settings. The no-argument form uses
 * the SDK's current activity as context.
 */
package com.minozo.overseas.sdk.framework.okhttp;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.minozo.overseas.sdk.SDKManager;
import com.minozo.overseas.sdk.bean.DeviceInfo;
import com.minozo.overseas.sdk.helper.DeviceUtil;
import com.minozo.overseas.sdk.helper.PreferenceStore;

import java.util.HashMap;

/**
 * 通用请求参数：设备、游戏和渠道信息
 */

public class ParamMap extends HashMap<String,Object> {

    public ParamMap(){
        this(SDKManager.getInstance().getActivity());
    }

    public ParamMap(Context context) {
        final PreferenceStore prefs = PreferenceStore.getInstanceFromActivity();
        DeviceInfo deviceInfo = prefs.getDeviceInfo(context);

        // The device id and adid both come from the DeviceInfo read above.
        put("deviceId", DeviceUtil.resolveDeviceId(deviceInfo));
        put("os", "android");
        put("osVersion", Build.VERSION.RELEASE);
        put("model", Build.MODEL);
        put("gameId", SDKManager.getInstance().getGameId());

        put("productKey", SDKManager.getInstance().getProductKey());

        // 渠道信息
        if(!TextUtils.isEmpty(SDKManager.getInstance().getChannelId())){
            put("channelId", SDKManager.getInstance().getChannelId());
        }

        put("pkgName", context.getPackageName());
        put("version", 7);
        put("lang", SDKManager.getInstance().getLanguage());
        put("adid", deviceInfo.getAdjust_ad_id());
    }

}
