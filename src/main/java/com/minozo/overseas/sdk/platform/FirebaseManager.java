/*
 * Sets up Firebase Cloud Messaging when the messaging library is on the classpath. It fetches the
 * device registration token and, if notifications are turned off, shows a rate-limited prompt to
 * enable them. The token is only logged; it is not stored or returned. refreshToken repeats the
 * fetch once notifications are on. openNotificationSettings sends the user to the system screen
 * for this app's notifications and falls back to the app details screen. A token fetch runs only
 * when Google Play services is available.
 */
package com.minozo.overseas.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.minozo.overseas.sdk.api.AppMetaUtils;
import com.minozo.overseas.sdk.dialog.AlertDialog;
import com.minozo.overseas.sdk.helper.PreferenceStore;

/**
 * 初始化 FirebaseMessaging
 */
public class FirebaseManager {

    private static final String TAG = "FirebaseManager";

    /**
     * The singleton is created once, on first call, through initialization of the holder class.
     */
    public static FirebaseManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 初始化
     */
    public void init(final Activity activity) {
        // Returns early when the messaging library is absent. The token fetch is asynchronous, so
        // the permission check runs without waiting for it.
        Log.d(TAG, "init");
        if (!checkFirebaseAvailable()) {
            return;
        }
        //尝试获取token
        fetchToken(activity);
        //检查权限
        checkPermission(activity);
    }

    /**
     * 检查权限
     */
    public void checkPermission(final Activity activity) {
        Log.d(TAG, "onCheckPermission");
        // The prompt logic runs only while notifications are off; with them on, neither the dialog
        // nor the saved time changes.
        if (!isNotificationEnabled(activity)) {
            // Rate-limits the prompt: it shows only once more than 1380 times MINUTE_MS has
            // passed since the last prompt, and the time is saved on display.
            long lastTime = PreferenceStore.getInstanceFromActivity().getNotificationTime();
            long times = System.currentTimeMillis() - lastTime;
            Log.d(TAG, "init time=" + times);
            if (times > AppMetaUtils.MINUTE_MS * 1380L) {
                AlertDialog.showNotification();
                PreferenceStore.getInstanceFromActivity().saveNotificationTime();
            }
        }
    }

    /**
     * 通知权限已开启时, 重新获取token
     */
    public void refreshToken(final Activity activity) {
        if (!checkFirebaseAvailable()) {
            return;
        }
        // Does nothing while notifications are still off, so a call made after the settings screen
        // fetches the token only if the user enabled them.
        if (isNotificationEnabled(activity)) {
            //尝试获取token
            fetchToken(activity);
        }
    }

    /**
     * 跳转到通知设置界面
     */
    public void openNotificationSettings(final Activity activity) {
        Log.d(TAG, "openSetting :");
        try {
            Intent intent = new Intent();
            // Android 8.0 (API 26) and later use the per-app notification settings action; older
            // versions set only package and uid extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0以上
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, activity.getApplicationInfo().uid);
            } else {
                intent.putExtra("app_package", activity.getPackageName());
                intent.putExtra("app_uid", activity.getApplicationInfo().uid);
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        }
    }

    private boolean isNotificationEnabled(Activity activity) {
        // Reflects the app-level notification switch through NotificationManagerCompat.
        return NotificationManagerCompat.from(activity).areNotificationsEnabled();
    }

    /**
     * 尝试获取firebase token
     */
    private void fetchToken(Activity activity) {
        // Skips the fetch silently when Google Play services is missing or reports any status
        // other than SUCCESS.
        if (isPlayServicesAvailable(activity)) {
            Log.d(TAG, "getToken :");
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            // A failed task is logged with its exception; on success the token is
                            // only logged.
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                                return;
                            }
                            // Get new FCM registration token
                            String token = task.getResult();
                            Log.i(TAG, "getToken FirebaseMessaging token :" + token);
                        }
                    });
        }
    }

    private boolean checkFirebaseAvailable() {
        Log.d(TAG, "checkFirebaseMessaging");
        // The class lookup by name lets the SDK run without the Firebase Messaging dependency.
        boolean isOpen = AppMetaUtils.isClassPresent("com.google.firebase.messaging.FirebaseMessaging");
        Log.d(TAG, "checkFirebaseMessaging :" + isOpen);
        return isOpen;
    }

    private boolean isPlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    private static final class InstanceHolder {
        static final FirebaseManager INSTANCE = new FirebaseManager();
    }
}
