/*
 * Reads app configuration from manifest meta-data, package info and asset files, and holds shared
 * constants for login types, status flags, durations and keys. Most readers catch their own
 * exceptions and return a fallback instead of throwing: false, 0, "", "1.0" or an empty map.
 * Callers therefore cannot tell a missing entry from a stored default. The game id and product key
 * come from manifest meta-data and the channel comes from an asset text file. md5 turns any string
 * into a lowercase hex digest.
 */
package com.minozo.overseas.sdk.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.minozo.overseas.sdk.helper.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class AppMetaUtils {

    private static final String TAG = "Constants";

    public static int FLAG_ON = 1;

    // status
    public static final String STATUS_ON = "1";
    public static final String STATUS_OFF = "0";

    /**
     * 登录类型 visitor/facebook/google
     */
    public static final String VISITOR_TYPE = "visitor";
    public static final String FACEBOOK_TYPE = "facebook";
    public static final String GOOGLE_TYPE = "google";

    public static final String SUCCESS_FLAG = "1";
    public static final int DEFAULT_VALUE = 1;

    /**
     * These millisecond durations are not final, so any code may reassign them at run time.
     * TOKEN_REFRESH_MS works out to 5 * 60 * 1000 = 300000 ms.
     */
    public static long SECOND_MS = 1000;
    public static long TIMEOUT_MS = 10000;
    public static long MINUTE_MS = 60000;
    public static long TOKEN_REFRESH_MS = 5 * 60 * 1000;
    public static long ANIMATION_MS = 250;

    public static final String SERVER_KEY = "server";
    public static final String GAME_ID_KEY = "gameId";
    public static final String PRODUCT_KEY_NAME = "productKey";
    public static final String UCENTER_URL_KEY = "u_center_url";

    /**
     * These are the manifest meta-data names read through getMetaBoolean, getMetaInt and
     * getMetaString below.
     */
    private static final String DEBUG_META_KEY = "YL_OVERSEAS_DEBUG";             // 调试模式key
    private static final String GAME_ID_META_KEY = "YL_OVERSEAS_GAME_ID";
    private static final String PRODUCT_KEY_META_KEY = "YL_OVERSEAS_PRODUCT_KEY";

    public static final String OPENID_KEY = "openid";
    public static final String TOKEN_KEY = "token";
    public static final String SOCIALITE_TYPE = "socialite";
    public static final int ERROR_CODE_SYSTEM = 400010;

    /**
     * 获取应用名称
     */
    public synchronized static String getAppLabel(Context context) {
        // versionName here only holds the "" fallback that is returned when the label lookup
        // fails.
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // labelRes is 0 when the manifest label is a literal string rather than a resource.
            // getString(0) then throws, and the catch makes the method return "".
            int labelRes = packInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取application中指定的meta-data 返回值为Boolean
     */
    public static boolean getMetaBoolean(Context context, String metaKey) {
        boolean resultData = false;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data. The resulting
            // NullPointerException is caught and false is returned, the same result as for an
            // absent key.
            resultData = applicationInfo.metaData.getBoolean(metaKey);
        } catch (Exception e) {
            Log.e(TAG, "getMetaIBooleanValue Exception name=" + metaKey);
        }
        return resultData;
    }

    /**
     * 获取application中指定的meta-data 返回值为int
     */
    public static int getMetaInt(Context context, String metaKey) {
        int resultData = 0;
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 both for an absent key and for a value stored as a
            // non-integer type, so 0 also means "not readable".
            resultData = applicationInfo.metaData.getInt(metaKey);
        } catch (Exception e) {
            Log.e(TAG, "getMetaIntValue Exception name=" + metaKey);
        }
        return resultData;
    }

    /**
     * 是否开发模式
     */
    public static Boolean isDebug(Context context) {
        return getMetaBoolean(context, DEBUG_META_KEY);
    }

    /**
     * 获取游戏ID
     */
    public static String getGameId(Context context) {
        // A missing or non-integer game id becomes "0", because getMetaInt falls back to 0. A
        // declared id of 1001 gives "1001".
        return getMetaInt(context, GAME_ID_META_KEY) + "";
    }

    /**
     * 获取密钥
     */
    public static String getProductKey(Context context) {
        return getMetaString(context, PRODUCT_KEY_META_KEY);
    }

    /**
     * 获取渠道包名
     */
    public synchronized static String getChannel(Context context) {
        // A missing asset file gives "", because readAssetFile returns its empty builder. The
        // method therefore returns either the file content or "".
        String channel = readAssetFile(context, "yl_overseas_channel");
        if (!TextUtils.isEmpty(channel))
            return channel;
        return "";
    }

    /**
     * 获取application中指定的meta-data 返回值为string
     */
    public static String getMetaString(Context context, String metaKey) {
        String resultData = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null for an absent key. This method can therefore return
            // null, rather than "", when the manifest has meta-data but lacks this key.
            resultData = applicationInfo.metaData.getString(metaKey);
        } catch (Exception e) {
            Log.e(TAG, "getMetaValue Exception name=" + metaKey);
        }
        return resultData;
    }

    public synchronized static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Any lookup failure reports the version as "1.0".
            versionName = "1.0";
        }
        return versionName;
    }

    public static Map<String, String> getAssetProperties(Context context) {
        Map<String, String> dataMap = new HashMap<String, String>();
        AssetManager am = context.getAssets();
        InputStream inputStream = null;
        try {
            // Properties.load(InputStream) decodes the file as ISO-8859-1. When the asset is
            // missing, the exception is logged and the map is returned empty.
            inputStream = am.open("yl_overseas_config.properties");
            Properties properties = new Properties();
            properties.load(inputStream);
            // Entries are copied into a plain HashMap of strings, so the file's key order is not
            // kept.
            for (Object key : properties.keySet()) {
                dataMap.put((String) key, properties.getProperty((String) key));
            }
            LogUtil.info("TAG", "getAssetPropConfig:" + dataMap);
        } catch (Exception e) {
            LogUtil.warn("TAG", "getAssetPropConfig File not exist");
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                LogUtil.error("TAG", "getAssetPropConfig:" + e.getMessage());
            }
        }
        return dataMap;
    }

    public static String readAssetFile(Context context, String filename) {
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader bf = null;
        StringBuilder sb = new StringBuilder();
        try {
            is = context.getAssets().open(filename);
            isr = new InputStreamReader(is);
            bf = new BufferedReader(isr);
            String line;
            // readLine drops line terminators, so lines are joined with no separator. For example,
            // lines "ab" and "cd" give "abcd".
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            Log.e(TAG, "getAssetConfigs Exception filename=" + filename);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (isr != null) {
                    isr.close();
                }
                if (bf != null) {
                    bf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * 类是否存在
     */
    public static boolean isClassPresent(String className) {
        // Class.forName also initializes the class, so static initializers run on the first
        // successful check. A ClassNotFoundException yields false.
        try {
            Class.forName(className);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String buildSignString(Map<String, Object> map) {
        List<String> keys = new ArrayList<String>(map.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            Object value = map.get(key);
            sb.append(key).append("=").append(value).append("&");
        }
        sb.append("SDKManager.getInstance().getProductKey()");
        return sb.toString();
    }

    public static String md5(String string) {
        StringBuilder buf = new StringBuilder();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Android's default charset is UTF-8, so non-ASCII input is hashed as UTF-8 bytes. A
            // null string throws inside the try, is caught, and the method returns "".
            digest.update(string.getBytes());
            byte[] bytes = digest.digest();
            for (byte item : bytes) {
                // Masking with 0xff maps the signed byte to 0..255, so -1 becomes "ff" rather than
                // "ffffffff". Values below 16 give one digit and get a leading zero, which keeps
                // the digest at 32 characters.
                String str = Integer.toHexString(item & 0xff);
                if (str.length() == 1) {
                    buf.append("0").append(str);
                } else {
                    buf.append(str);
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "MD52() Exception");
        }
        return buf.toString();
    }

}
