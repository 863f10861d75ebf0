/*
 * Runs a task on the main thread. It runs directly when already there; otherwise it is posted
 * through the given activity or through a main-looper Handler created on demand.
 */
package com.minozo.overseas.sdk.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 主线程Loop 判断工具
 */
public class MainThreadUtil {


    private static final String TAG = "MainLooper";

    private static Handler mainHandler = null;


    /**
     * 如果在子线程调用，外部有activity对象优选此方式通知主线程，否则使用handel发送消息
     */
    public static void runOnMainThread(final Activity activity, final Runnable task) {
        //判断所在线程是否为主线程
        if (Looper.myLooper() != Looper.getMainLooper()) {
            LogUtil.debug(TAG, "未在主线程调用");
            //使用activity进行回到主线程
            if (activity != null && !activity.isFinishing()) {
                LogUtil.debug(TAG, "Activity.runOnUiThread");
                // The caller is off the UI thread here, so the task is queued and runs after this
                // method returns.
                activity.runOnUiThread(task);
            } else {
                if (mainHandler == null) {
                    // Created once and reused; it is used when no activity is given or the
                    // activity is finishing.
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                LogUtil.debug(TAG, "Handler.post");
                mainHandler.post(task);
            }
        }
        //已在主线程，直接执行
        else {
            LogUtil.debug(TAG, "主线程调用");
            if (task != null) {
                // A null task is ignored only on this path; the posting paths receive it as given.
                task.run();
            }
        }
    }
}
