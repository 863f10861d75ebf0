/*
 * Converts between dp, sp and pixels using the context's display density, and caches the screen
 * size in two static fields. getScreenWidth and getScreenHeight measure the default display once
 * and reuse the value. onLogin overwrites both fields with a fresh measurement each time it runs.
 */
package com.minozo.overseas.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.minozo.overseas.sdk.helper.LogUtil;

public class DisplayUtil {
    private static final String TAG = "DisplayUtil";
    /**
     * Zero means not yet measured; a measurement that yields 0 leaves the field unset, so the next
     * call measures again.
     */
    private static int screenHeight;
    private static int screenWidth;

    /**
     * Adding 0.5 rounds to nearest, for example 10
     * dp at density 2.75 gives 27.5 + 0.5, which is 28 px.
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    private static int getPhoneHeightPixels(Context context) {
        WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();

        // Without a WindowManager the metrics keep their defaults of 0, so the result is 0.
        if (systemService != null) {
            systemService.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.heightPixels;
    }

    public static int getPhoneWidthPixels(Context context) {
        WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();

        if (systemService != null) {
            systemService.getDefaultDisplay().getMetrics(outMetrics);
        }
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        if (screenHeight == 0) {
            screenHeight = getPhoneHeightPixels(context);
            LogUtil.debug(TAG, "screenHeight: " + screenHeight);
            return screenHeight;
        }
        return screenHeight;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth == 0) {
            screenWidth = getPhoneWidthPixels(context);
            LogUtil.debug(TAG, "screenWidth: " + screenWidth);
            return screenWidth;
        }
        return screenWidth;
    }

    public static void onLogin(Context context) {
        screenWidth = getPhoneWidthPixels(context);
        screenHeight = getPhoneHeightPixels(context);
        LogUtil.debug(TAG, "screenWidth: " + screenWidth);
        LogUtil.debug(TAG, "screenHeight: " + screenHeight);
    }

    public static int px2dp(Context context, float pxValue) {
        try {
            float scale = context.getResources().getDisplayMetrics().density;
            // Example: 28 px at density 2.75 is about 10.18, and adding 0.5 before truncating
            // gives 10.
            return (int) ((pxValue / scale) + 0.5f);
        } catch (Exception e) {
            // If the density can't be read, the pixel value is returned truncated, as if the
            // density were 1.
            return (int) pxValue;
        }
    }

    public static int px2sp(Context context, float pxValue) {
        try {
            // scaledDensity includes the user's font size setting, so the same pixel size gives
            // fewer sp as the font scale grows.
            float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
            return (int) ((pxValue / fontScale) + 0.5f);
        } catch (Exception e) {
            return (int) pxValue;
        }
    }
}
