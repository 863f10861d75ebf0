/*
 * Holds the device identifiers the SDK works with. The Android ID is read once at construction and
 * never changes. The OAID and Adjust advertising ID stay null until their setters are called.
 */
package com.minozo.overseas.sdk.bean;

import android.content.Context;

import com.minozo.overseas.sdk.helper.DeviceUtil;

public class DeviceInfo {

    private final String android_id;
    private String oaid;
    private String adjust_ad_id;

    /**
     * Reads the Android ID through DeviceUtil at construction, so a valid Context is needed before
     * any instance exists.
     */
    public DeviceInfo(Context context) {
        android_id = DeviceUtil.readAndroidId(context);
    }

    public String getAdjust_ad_id() {
        return adjust_ad_id;
    }

    public String getAndroid_id() {
        return android_id;
    }

    public String getOaid() {
        return oaid;
    }

    public void setAdjust_ad_id(String adjust_ad_id) {
        this.adjust_ad_id = adjust_ad_id;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" +
                "android_id='" + android_id + '\'' +
                ", oaid='" + oaid + '\'' +
                ", adjust_ad_id='" + adjust_ad_id + '\'' +
                '}';
    }
}
