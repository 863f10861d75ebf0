/*
 * WebChromeClient that mirrors page-load progress onto an optional ProgressBar and routes web
 * file-chooser requests to the SDK's image picker. The WebView's upload callback is parked in a
 * static field of ImageUploadUtil, which must later deliver the picked file through it.
 */
package com.minozo.overseas.sdk.android.widgets.webview;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.minozo.overseas.sdk.helper.ImageUploadUtil;

public class ProgressChromeClient extends WebChromeClient {
    private static final String TAG = "X5WebView";
    final Activity activity;
    final ProgressBar progressBar;

    public ProgressChromeClient(Activity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    //进度设置
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        Log.d(TAG, "onProgressChanged --progress-----> " + newProgress);
        if (progressBar != null) {
            // At 95 or more the bar is hidden, so it disappears slightly before the page reports
            // 100.
            if (newProgress >= 95) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        ImageUploadUtil.uploadCallbackArray = valueCallback;
        Log.d(TAG, "onShowFileChooser --------> ");
        ImageUploadUtil.openImagePicker(activity);
        // Returning true tells the WebView that the callback stored above will be answered.
        return true;
    }


    /**
     * Not an override. It follows the same flow for a single-Uri callback stored in a different
     * static field, and it ignores acceptType and capture.
     */
    public void handleFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        ImageUploadUtil.uploadCallback = filePathCallback;
        Log.d(TAG, "openFileChooser --------> ");
        ImageUploadUtil.openImagePicker(activity);
    }


}
