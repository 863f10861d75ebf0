/*
 * Connects a ValueCallback-based file chooser request to the system image picker. The two public
 * callback fields receive the result. openImagePicker launches a chooser, and the host activity's
 * onActivityResult must be forwarded here. The chosen Uri, or null plus a toast on failure, is
 * delivered to whichever callbacks are set, and each callback is cleared after one use.
 */
package com.minozo.overseas.sdk.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.minozo.overseas.sdk.util.ToastUtil;

public class ImageUploadUtil {
    private static final String TAG = "ImageWebUploadUtil";
    /**
     * Public so callers can install them before opening the picker; each is invoked at most once
     * per result and then set to null.
     */
    public static ValueCallback<Uri> uploadCallback;
    public static ValueCallback<Uri[]> uploadCallbackArray;
    private static final int REQUEST_CODE_PICK_IMAGE = 0x6B;


    public static void openImagePicker(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");

        // 创建选择器Intent
        Intent chooser = Intent.createChooser(intent, "选择图片");
        // The result returns only through the activity's onActivityResult, which has to forward it
        // here with this request code.
        activity.startActivityForResult(chooser, REQUEST_CODE_PICK_IMAGE);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A finishing activity drops the result without calling either callback, so a pending
        // callback stays set.
        if (activity == null || activity.isFinishing()) return;

        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // 处理选择图片返回结果
                String dataString = data.getDataString();
                // A null data string is passed on as a null Uri, so deliverUri takes the error
                // path.
                deliverUri(activity, dataString == null ? null : Uri.parse(dataString));
            } else {
                deliverError(activity, "图片回调获取失败，请重试~~");
            }
        }
    }

    /**
     * 将获取到的图片数据回调到前端
     */
    private static void deliverUri(Activity activity, Uri uri) {
        if (uri == null) {
            deliverError(activity, "图片Uri地址获取失败，请重试~~");
            return;
        }

        if (uploadCallbackArray != null) {
            // 获取到的Uri数据回调出去
            uploadCallbackArray.onReceiveValue(new Uri[]{uri});
            uploadCallbackArray = null;
        }

        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(uri);
            uploadCallback = null;
        }
    }

    private static void deliverError(Activity activity, String msg) {
        ToastUtil.show(activity, msg);
        if (uploadCallbackArray != null) {
            // Null is delivered so the receiver is still answered when the pick fails; clearing
            // lets the next pick install a fresh callback.
            uploadCallbackArray.onReceiveValue(null);
            uploadCallbackArray = null;
        }

        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }
    }
}
