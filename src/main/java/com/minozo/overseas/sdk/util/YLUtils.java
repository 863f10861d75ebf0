package com.minozo.overseas.sdk.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.minozo.overseas.sdk.SDKManager;
import com.minozo.overseas.sdk.helper.LogUtil;

import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YLUtils {

    private static YLUtils instance;
    private static final int JSON_INDENT = 3;
    public static boolean nativeLibLoaded;

    /**
     * Load the native library
     */
    static {
        // This stays true when the ABI check fails and no load is attempted. It becomes false only
        // when loading throws, so isNativeLibAvailable also checks the ABI.
        nativeLibLoaded = true;
        try {
            if (isSupportedAbi()) {
                System.loadLibrary("yloverseas");
                nativeLibLoaded = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            nativeLibLoaded = false;
        }
    }

    /**
     * Synchronized function to decode string data
     */
    public static synchronized String decodeByAES(String text) {
        if (TextUtils.isEmpty(text))
            return "";
        // Without the native library, the input is returned as given rather than decoded.
        if (!isNativeLibAvailable())
            return text;

        try {
            byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
            // The key is the product key's bytes in the platform default charset. Any failure in
            // decoding, whether Base64, key or native, returns "".
            byte[] productKeyBytes = SDKManager.getInstance().getProductKey().getBytes();
            return new String(getInstance().decode(productKeyBytes, bytes));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Synchronized function to encode string data
     */
    public static synchronized String encodeByAES(String content) {
        // Unlike decodeByAES, there is no support check here. Native encode fails when the library
        // is not loaded, and null content throws.
        byte[] productKeyBytes = SDKManager.getInstance().getProductKey().getBytes();
        return Base64.encodeToString(getInstance().encode(productKeyBytes, content.getBytes()), Base64.NO_WRAP);
    }

    /**
     * Returns the shared instance, creating it on first use
     */
    public static YLUtils getInstance() {
        if (instance == null) {
            instance = new YLUtils();
        }
        return instance;
    }

    /**
     * Pretty-prints a JSON object or array string; other text is returned unchanged
     */
    public static String getJsonString(String responseMessage) {
        try {
            // Only input starting with "{" or "[" is reformatted, with an indent of 3. Leading
            // whitespace disables formatting, and a null argument throws.
            if (responseMessage.startsWith("{")) {
                responseMessage = new JSONObject(responseMessage).toString(JSON_INDENT);
            } else if (responseMessage.startsWith("[")) {
                responseMessage = new JSONArray(responseMessage).toString(JSON_INDENT);
            }
        } catch (JSONException e) {
            // invalid JSON is returned as is
        } catch (OutOfMemoryError e) {
            responseMessage = "Output omitted because of Object size.";
        }

        return responseMessage;
    }

    /**
     * Synchronized function to check whether the device ABI has a bundled native library
     */
    public static synchronized boolean isSupportedAbi() {
        // Build.CPU_ABI reports only the primary ABI, and the match must be exact against these
        // four names.
        String cpuAbi = Build.CPU_ABI;
        return cpuAbi.equals("arm64-v8a") || cpuAbi.equals("armeabi-v7a") || cpuAbi.equals("x86") || cpuAbi.equals("x86_64");
    }

    /**
     * Whether the ABI is supported and the native library loaded
     */
    public static synchronized boolean isNativeLibAvailable() {
        return isSupportedAbi() && nativeLibLoaded;
    }

    public static String toURLDecoded(String strData) {
        try {
            // On failure, the error is logged and the original string is returned.
            return URLDecoder.decode(strData, "UTF-8");
        } catch (Exception e) {
            LogUtil.error("URLDecoded", "toURLDecoded error:" + e.getMessage());
        }
        return strData;
    }

    /**
     * Synchronized function to encode json data
     * 加密后的json
     */
    public static synchronized String encodeByAES(Map<String, Object> data) {
        return encodeByAES(GsonUtil.bean2Json(data));
    }

    /**
     * 使用密钥加密数据
     */
    public native byte[] encode(byte[] key, byte[] data);

    /**
     * 使用密钥解密数据
     */
    public native byte[] decode(byte[] key, byte[] data);
}
