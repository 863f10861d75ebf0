/*
 * Resolves drawable and raw ids by name. getResId tries the host package's resources first and,
 * when that gives 0, reads a static field of com.minozo.overseas.sdk.R$<type> by reflection.
 */
package com.qk.plugin.customservice.utils;

import android.content.Context;
import android.util.Log;

/**
 * Finds resources by name: in the host app's package first, then in the SDK's generated R class.
 */
public class QKResourceUtil {
    private static final String TAG = QKResourceUtil.class.getName();

    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    public static int getRawId(Context context, String name) {
        return getResId(context, name, "raw");
    }

    private static int getResId(Context context, String name, String type) {
        int resid = context.getResources().getIdentifier(name, type, context.getPackageName());
        // getIdentifier returns 0 when the name is not found. If the reflective lookup also fails,
        // the error is logged and 0 is returned, so callers must treat 0 as missing.
        if (resid == 0) {
            try {
                resid = Class.forName("com.minozo.overseas.sdk.R$" + type).getField(name).getInt(null);
            } catch (Exception e) {
                Log.e(TAG, "missing " + type + "/" + name);
            }
        }
        return resid;
    }
}
