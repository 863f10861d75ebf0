/*
 * Holds the activity, window manager and screen size that popup subclasses share, and wraps
 * name-based resource lookups, toasts and dp conversion around that activity. Screen width and
 * height are read once in the constructor, so they keep the values from construction time.
 */
package com.minozo.overseas.sdk.floatmenu;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.minozo.overseas.sdk.util.DisplayUtil;
import com.minozo.overseas.sdk.util.MResource;
import com.minozo.overseas.sdk.util.ToastUtil;

/**
 * 基础弹窗
 */
public class BasePopup {

    protected WindowManager windowManager;
    protected Activity activity;
    protected int screenWidth;   // 屏幕宽度
    protected int screenHeight;  // 屏幕高度

    protected BasePopup(Activity activity) {
        this.activity = activity;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = DisplayUtil.getScreenWidth(activity);
        screenHeight = DisplayUtil.getScreenHeight(activity);
    }

    /**
     * Each lookup resolves a resource by name through MResource against the stored activity, so
     * names must match resources available to it.
     */
    protected int getDrawableId(String name) {
        return MResource.getDrawableId(activity, name);
    }

    protected int getViewId(String name) {
        return MResource.getId(activity, name);
    }

    protected int getLayoutId(String name) {
        return MResource.getLayoutId(activity, name);
    }

    protected int getMipmapId(String name) {
        return MResource.getMipmapId(activity, name);
    }

    protected void showToast(String message) {
        ToastUtil.show(this.activity, message);
    }

    protected int dpToPx(int value) {
        return DisplayUtil.dp2px(activity, value);
    }
}
