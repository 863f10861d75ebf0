/*
 * WebView subclass that applies the SDK's settings in every constructor. It can expose a
 * WebJsBridge to page JavaScript under the name JSObjHandlers and forwards Facebook and Google
 * binding calls to that bridge. One of the two init methods must run before the bind calls do
 * anything. clearAndReset wipes the view's state when it is no longer needed.
 */
package com.minozo.overseas.sdk.android.widgets.webview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.minozo.overseas.sdk.framework.WebJsBridge;
import com.minozo.overseas.sdk.dialog.BaseDialog;
import com.minozo.overseas.sdk.mvp.p.BasePresenter;
import com.minozo.overseas.sdk.mvp.v.BaseView;

public class X5WebView extends WebView {
    private WebJsBridge jsBridge;

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupSettings();
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupSettings();
    }

    public X5WebView(Context context) {
        super(context);
        setupSettings();
    }

    public void initJsBridge(Activity activity) {
        this.jsBridge = new WebJsBridge(activity, this);
        // Page scripts reach the bridge as JSObjHandlers; an interface added this way becomes
        // visible to JavaScript after the next page load.
        addJavascriptInterface(this.jsBridge, "JSObjHandlers");
    }

    public void initJsBridgeWithHandler(BaseDialog<BaseView, BasePresenter<BaseView>> rootDialog) {
        this.jsBridge = new WebJsBridge(rootDialog, this);
        addJavascriptInterface(this.jsBridge, "JSObjHandlers");
    }

    public void bindFacebook() {
        // Does nothing if neither init method has run.
        if (this.jsBridge != null) {
            jsBridge.bindFacebook();
        }
    }

    public void bindGoogle() {
        if (this.jsBridge != null) {
            jsBridge.bindGoogle();
        }
    }

    //用完后清空
    public void clearAndReset() {
        stopLoading();
        clearHistory();
        // Passing true also deletes the disk-cached files, not only the memory cache.
        clearCache(true);
        clearFormData();
        clearSslPreferences();
        clearMatches();
        loadUrl("about:blank");
        // JavaScript stays off after a reset until setupSettings runs again.
        getSettings().setJavaScriptEnabled(false);
    }

    /**
     * Reads the current user agent and appends the SDK suffix, so each extra call appends the
     * suffix again.
     */
    public void setupSettings() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);//默认为false
        webSettings.setLoadsImagesAutomatically(true);//加载图片，默认为true
        webSettings.setDomStorageEnabled(true);//支持DOM的Storage API
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//自动开启新窗口
        //不使用缓存，始终从网络加载
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //在UA后追加SDK标识
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "/YILEGAME-ANDROIDH5");
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }
}
