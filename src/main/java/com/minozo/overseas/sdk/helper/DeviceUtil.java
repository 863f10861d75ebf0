/*
 * Resolves a device identifier for the SDK and records each step. fetchDeviceId loads the
 * persisted DeviceInfo and returns a cached id when the store says this is not the first open.
 * Otherwise, on Android 10 (Q) and later, it asks for an OAID asynchronously, saves a non-empty
 * one into DeviceInfo, and falls back to resolveDeviceId when it is empty. resolveDeviceId picks
 * OAID, then android_id, then a fresh random UUID. Every step goes to Logcat and to a shared log
 * buffer that fetchDeviceId resets at the start of each call.
 */
package com.minozo.overseas.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.minozo.oaid.DeviceID;
import com.minozo.oaid.IGetter;
import com.minozo.overseas.sdk.bean.DeviceInfo;
import com.minozo.overseas.sdk.widget.ErrorCallback;

import java.util.UUID;

public class DeviceUtil {

    // 静态变量用于存储日志信息
    private static StringBuilder logBuffer;

    /**
     * Creates the buffer on demand through getLogBuffer, so logging also works before
     * fetchDeviceId has run.
     */
    private static void appendLog(String message) {
        Log.d("DeviceUtil", message);
        getLogBuffer().append(message).append("\n");
    }

    /**
     * Returns the live builder held in the field, so a caller sees lines appended after the call.
     */
    public static StringBuilder getLogBuffer() {
        if (logBuffer == null) {
            logBuffer = new StringBuilder();
        }
        return logBuffer;
    }

    /**
     * 获取设备ID方法
     */
    public static void fetchDeviceId(Activity context, ErrorCallback callback) {
        // Starts a fresh log for this lookup and discards the lines of earlier calls.
        logBuffer = new StringBuilder();
        DeviceInfo deviceInfo = PreferenceStore.getInstanceFromActivity().getDeviceInfo(context);

        appendLog("DeviceInfo:" + deviceInfo.toString());

        if (!PreferenceStore.getInstanceFromActivity().isFirst()) {
            appendLog("不是第一次打开游戏 is_first：" + PreferenceStore.getInstanceFromActivity().isFirst());
            // resolveDeviceId falls back to a random UUID, which is never empty, so on a non-first
            // open this branch always returns here.
            String deviceId = resolveDeviceId(deviceInfo);
            if (!TextUtils.isEmpty(deviceId)) {
                appendLog("获取缓存deviceId成功:" + deviceId);
                if (callback != null) {
                    callback.onResult(deviceId);
                }
                return;
            }
        }

        appendLog("第一次打开游戏 is_first：" + PreferenceStore.getInstanceFromActivity().isFirst());


        int sdkInt = Build.VERSION.SDK_INT;
        appendLog("Build.VERSION.SDK_INT==" + sdkInt);
        // 判断安卓版本
        if (sdkInt >= Build.VERSION_CODES.Q) {
            // Only a non-empty OAID is written back into the stored DeviceInfo; the fallback id
            // reaches the callback without being saved.
            fetchOaid(context, new ErrorCallback() {
                @Override
                public void onResult(String oaid) {
                    if (!TextUtils.isEmpty(oaid)) {
                        appendLog("getOAID获取成功:" + oaid);
                        deviceInfo.setOaid(oaid);
                        PreferenceStore.getInstanceFromActivity().saveDeviceInfo(deviceInfo);
                        if (callback != null) {
                            callback.onResult(oaid);
                        }
                    } else {
                        appendLog("getOAID获取失败为空");
                        if (callback != null) {
                            callback.onResult(resolveDeviceId(deviceInfo));
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onResult(resolveDeviceId(deviceInfo));
            }
        }

    }


    public static void fetchOaid(Context context, ErrorCallback callback) {
        appendLog("getOAIDDeviceIds()");
        DeviceID.getOAID(context, new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                appendLog("onOAIDGetComplete " + result);
                // Blanks a result made only of zeros and dashes:
                // 00000000-0000-0000-0000-000000000000 becomes "", so callers treat it as missing.
                if (TextUtils.isEmpty(result.replaceAll("0", "").replaceAll("-", ""))) {
                    result = "";
                }
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onOAIDGetError(Exception error) {
                appendLog("onOAIDGetError " + error.getMessage());
                if (callback != null) {
                    // Errors reach the callback as an empty string, so callers only have to test
                    // for emptiness.
                    callback.onResult("");
                }
            }
        });

    }

    public static String resolveDeviceId(DeviceInfo info) {
        String deviceId = info.getOaid();
        if (!TextUtils.isEmpty(deviceId)) {
            appendLog("Oaid获取成功:" + deviceId);
            return deviceId;
        }
        deviceId = info.getAndroid_id();
        if (!TextUtils.isEmpty(deviceId)) {
            appendLog("AndroidId获取成功:" + deviceId);
            return deviceId;
        }
        // A new UUID is made on every call, so this last fallback gives a different id each time
        // it is reached.
        deviceId = UUID.randomUUID().toString();
        appendLog("UUID.randomUUID()获取成功:" + deviceId);

        return deviceId;
    }

    /**
     * 读取 android_id
     */
    public static String readAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // 9774d56d682e549c 视为无效值
            if (!TextUtils.isEmpty(androidId) && "9774d56d682e549c".equals(androidId)) {
                androidId = "";
            }
        } catch (Exception e) {

        }
        return androidId;
    }


}
