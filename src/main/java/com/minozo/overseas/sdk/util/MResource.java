/*
 * Looks up Android resource ids by name at run time, so callers use string names instead of R
 * fields. Most getters go through getResId. It asks the host app's Resources for the name and, on
 * a miss, reads the static field from the SDK's own R class by reflection, returning 0 if neither
 * has it. Styleable arrays and indexes are read by reflection from the host's R$styleable first
 * and then from the SDK's.
 */
package com.minozo.overseas.sdk.util;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Field;

public class MResource {
    private static final String ANIM = "anim";
    private static final String COLOR = "color";
    private static final String DRAWABLE = "drawable";
    private static final String ID = "id";
    private static final String LAYOUT = "layout";
    private static final String MIPMAP = "mipmap";
    private static final String SDK_PACKAGE_NAME = "com.minozo.overseas.sdk";
    private static final String STRING = "string";
    private static final String STYLE = "style";
    private static final String TAG = MResource.class.getName();

    public static int getAnimId(Context context, String name) {
        return getResId(context, name, ANIM);
    }

    public static int getColorsId(Context context, String name) {
        return getResId(context, name, COLOR);
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, DRAWABLE);
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, ID);
    }

    public static int getLayoutId(Context context, String name) {
        // Unlike the other getters, this builds a fully qualified "package:layout/name" string and
        // has no fallback to the SDK's R class, so a missing layout returns 0 after the log.
        String strName = context.getPackageName() + ":" + LAYOUT + "/" + name;
        int resid = context.getResources().getIdentifier(strName, null, null);
        if (resid == 0) {
            Log.e(TAG, "错误：" + name);
        }
        return resid;
    }

    public static int getMipmapId(Context context, String name) {
        return getResId(context, name, MIPMAP);
    }

    private static int getResId(Context context, String name, String type) {
        // The lookup uses the host app's package, so a same-named resource there is found before
        // the SDK's.
        int resid = context.getResources().getIdentifier(name, type, context.getPackageName());
        if (resid == 0) {
            Log.e(TAG, context.getPackageName() + ".R." + type + "." + name);
            // The fallback reads the class SDK_PACKAGE_NAME + ".R$" + type, for example R$string
            // for a string name.
            resid = getResId(type, name);
        }
        return resid;
    }

    public static int getStringId(Context context, String name) {
        return getResId(context, name, STRING);
    }

    public static int getStyleId(Context context, String name) {
        return getResId(context, name, STYLE);
    }

    public static int[] getStyleableIntArray(Context context, String name) {
        int[] id = null;
        if (context == null) return null;
        try {
            // Any failure here, including a missing class or field or a non-array field, moves on
            // to the SDK's R; if that also fails, null is returned.
            Class<?> classR = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = classR.getDeclaredField(name);
            id = (int[]) field.get(null);
        } catch (Throwable ex) {
            try {
                Class<?> classR = Class.forName(SDK_PACKAGE_NAME + ".R$styleable");
                Field field = classR.getDeclaredField(name);
                id = (int[]) field.get(null);
            } catch (Throwable exIn) {
                Log.e(TAG, "StyleableIntArray Name:" + name);
            }
        }
        return id;
    }

    public static int getStyleableIntArrayIndex(Context context, String name) {
        int id = 0;
        if (context == null) return 0;
        try {
            Class<?> classR = Class.forName(context.getPackageName() + ".R$styleable");
            Field field = classR.getDeclaredField(name);
            // Styleable index fields are static ints, which field.get returns boxed as Integer; if
            // both lookups fail the result stays 0.
            id = (Integer) field.get(null);
        } catch (Throwable ex) {
            try {
                Class<?> classR = Class.forName(SDK_PACKAGE_NAME + ".R$styleable");
                Field field = classR.getDeclaredField(name);
                id = (Integer) field.get(null);
            } catch (Throwable exIn) {
                Log.e(TAG, "StyleableIntArrayIndex Name:" + name);
            }
        }
        return id;
    }

    private static int getResId(String type, String name) {
        try {
            Class<?> cls = Class.forName(SDK_PACKAGE_NAME + ".R$" + type);
            // The field is static, so the argument to getInt is ignored; a missing class or field
            // gives 0.
            return cls.getField(name).getInt(cls);
        } catch (Exception e) {
            Log.e(TAG, "缺少" + name + "文件!");
            return 0;
        }
    }
}
