/*
 * Persists SDK state in one private SharedPreferences file through a singleton created on demand.
 * Simple values go through typed get/put helpers that return defaults and skip writes once prefs
 * is null. Objects are stored as JSON strings via GsonUtil and parsed back on read, with parse
 * failures turned into null or a fresh default object. Writes use apply, so later reads see them
 * at once while the disk write happens in the background. clearInstance drops both the preferences
 * and the singleton, so the next factory call opens the file again.
 */
package com.minozo.overseas.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.minozo.overseas.sdk.SDKManager;
import com.minozo.overseas.sdk.bean.DeviceInfo;
import com.minozo.overseas.sdk.bean.InitInfo;
import com.minozo.overseas.sdk.bean.SDKGameRoleParam;
import com.minozo.overseas.sdk.bean.UserInfo;
import com.minozo.overseas.sdk.constant.TimeConstants;
import com.minozo.overseas.sdk.util.GsonUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 保存在本地的数据
 */
public class PreferenceStore {
    private static final String PREFERENCE_NAME = "PREFERENCE_BINGCHENG";

    private static final String KEY_DEVICE_ID = "DEVICE_ID";//设备Id
    private static final String KEY_UID = "UID";//用户id
    private static final String KEY_TOKEN = "TOKEN";//登录token
    private static final String KEY_OAID = "OAID";
    private static final String KEY_INIT_INFO = "INIT";//初始化初始信息
    private static final String KEY_USER_INFO = "ACCOUNT";//登录返回的账号信息
    private static final String KEY_DEVICE_INFO = "DEVICE_INFO";//设备信息
    private static final String KEY_GAME_ROLE = "GAME_ACCOUNT";//游戏账号信息
    private static final String KEY_ACCOUNT_PASSWORD = "ACCOUNT_PASSWORD";//账号密码
    private static final String KEY_IS_FIRST = "is_first";//第一次打开游戏
    private static final String KEY_NOTIFICATION_TIME = "Notification_Time";//推送通知时间
    private static final String KEY_EXPIRE_IN = "expire_in";//token 有效时间

    /**
     * Shared by both factory methods; whichever runs first decides which Context opens the file.
     */
    private static PreferenceStore instance;
    private SharedPreferences prefs;

    private PreferenceStore(Context context) {
        prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls create a single instance; once it exists, the context
     * argument is ignored.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    /**
     * Returns null when no instance exists yet and SDKManager has no activity, so an instance must
     * exist before callers chain calls on the result.
     */
    public static synchronized PreferenceStore getInstanceFromActivity() {
        if (instance != null) {
            return instance;
        }
        Activity context = SDKManager.getInstance().getActivity();
        if (context != null)
            instance = new PreferenceStore(context);
        return instance;
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        if (prefs != null) {
            return prefs.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }


    public String getDeviceId() {
        return getString(KEY_DEVICE_ID);
    }

    /**
     * Holds an absolute epoch-millisecond deadline written by saveUserInfo, not a duration; 0 when
     * never saved.
     */
    public long getExpireIn() {
        return getLong(KEY_EXPIRE_IN, 0);
    }

    public SDKGameRoleParam getGameRole() {
        try {
            return GsonUtil.json2Bean(getString(KEY_GAME_ROLE), SDKGameRoleParam.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Defaults to true, so a fresh install counts as a first open until setNotFirstOpen runs.
     */
    public boolean isFirst() {
        return getBoolean(KEY_IS_FIRST, true);
    }

    public long getNotificationTime() {
        return getLong(KEY_NOTIFICATION_TIME, 0);
    }

    /**
     * Any parse exception gives an empty InitInfo rather than null, unlike getGameRole.
     */
    public InitInfo getInitInfo() {
        try {
            return GsonUtil.json2Bean(getString(KEY_INIT_INFO), InitInfo.class);
        } catch (Exception e) {
            return new InitInfo();
        }
    }

    public String getToken() {
        return getString(KEY_TOKEN);
    }
    public String getUid() {
        return getString(KEY_UID);
    }
    public UserInfo getUserInfo() {
        try {
            return GsonUtil.json2Bean(getString(KEY_USER_INFO), UserInfo.class);
        } catch (Exception e) {
            return new UserInfo();
        }
    }

    public void resetFirstOpen() {
        putBoolean(KEY_IS_FIRST, true);
    }

    public void saveNotificationTime() {
        putLong(KEY_NOTIFICATION_TIME, System.currentTimeMillis());
    }

    public void setNotFirstOpen() {
        putBoolean(KEY_IS_FIRST, false);
    }


    public int getInt(final String key, final int defaultValue) {
        if (prefs != null) {
            return prefs.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    public long getLong(final String key, final long defaultValue) {
        if (prefs != null) {
            return prefs.getLong(key, defaultValue);
        }
        return defaultValue;
    }

    public void putBoolean(final String key, final boolean value) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * A missing key and a cleared store both give the empty string.
     */
    public String getString(final String key) {
        String result = "";
        if (prefs != null) {
            result = prefs.getString(key, "");
        }
        return result;
    }

    public void putInt(final String key, final int value) {
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public void putLong(final String key, final long value) {
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    /**
     * Null is stored as the empty string instead of removing the key.
     */
    private void putObject(String key, Object o) {
        putString(key, o == null ? "" : GsonUtil.bean2Json(o));
    }

    public void putString(final String key, final String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }


    public void saveDeviceInfo(DeviceInfo deviceInfo) {
        Log.d("DeviceInfo", "saveDeviceInfo:" + deviceInfo.toString());
        putObject(KEY_DEVICE_INFO, deviceInfo);
    }

    public void saveDeviceId(String deviceId) {
        putString(KEY_DEVICE_ID, deviceId);
    }

    /**
     * Empty or unparseable stored data gives a new empty map; the result is a fresh map that
     * callers may change.
     */
    public HashMap<String, String> getAccountPasswords() {
        try {
            String mapStr = getString(KEY_ACCOUNT_PASSWORD);
            if (TextUtils.isEmpty(mapStr)) {
                return new HashMap<>();
            } else {
                //<Account,Password>
                return GsonUtil.json2Map(mapStr, String.class, String.class);
            }
        } catch (Exception e) {
            return new HashMap<>();
        }
    }

    /**
     * When the stored JSON is missing or fails to parse, a new DeviceInfo is built from the
     * context and saved at once, so later calls read the same data back.
     */
    public DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo info = null;
        try {
            info = GsonUtil.json2Bean(getString(KEY_DEVICE_INFO), DeviceInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DeviceInfo", e.getMessage() + "");
        }
        if (info == null) {
            info = new DeviceInfo(context);
            saveDeviceInfo(info);
        }
        return info;
    }


    public void saveInitInfo(InitInfo info) {
        putObject(KEY_INIT_INFO, info);
    }


    public void saveAccountPassword(String account, String password) {
        // Rebuilds the map with this account first: with stored {b, c}, saving c gives {c, b} and
        // replaces c's password.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(account, password);
        HashMap<String, String> savedMap = getAccountPasswords();
        if (!savedMap.isEmpty()) {
            savedMap.remove(account);
            map.putAll(savedMap);
        }
        putString(KEY_ACCOUNT_PASSWORD, GsonUtil.bean2Json(map));
    }

    public void saveAccountPasswords(HashMap<String, String> map) {
        if (map != null) {
            putString(KEY_ACCOUNT_PASSWORD, GsonUtil.bean2Json(map));
        }
    }


    /**
     * 保存登录返回的账号信息
     */
    public void saveUserInfo(UserInfo info) {
        putObject(KEY_USER_INFO, info);
        // When info is null, token and uid are blanked, but the stored expiry keeps its old value.
        putString(KEY_TOKEN, info == null ? "" : info.getAccess_token());
        putString(KEY_UID, info == null ? "" : info.getUser_id());
        if (info != null) {
            // Stores a deadline earlier than the real expiry by twice EXPIRE_MARGIN_MS: if
            // MILLISEC were 1000 and the margin 300000 ms, expire_in 7200 would give now + 7200000
            // - 600000.
            putLong(KEY_EXPIRE_IN, System.currentTimeMillis() + info.getExpire_in() * TimeConstants.MILLISEC - TimeConstants.EXPIRE_MARGIN_MS * 2L);
        }
    }

    public void saveGameRole(SDKGameRoleParam info) {
        putObject(KEY_GAME_ROLE, info);
    }


    public void clearInstance() {
        // With prefs null, this detached object returns defaults and skips writes; the next
        // factory call opens the file again.
        prefs = null;
        instance = null;
    }

}
