/*
 * Keeps every navigation inside the same WebView by loading the URL itself and reporting it as
 * handled.
 */
package com.minozo.overseas.sdk.android.widgets.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

//所有链接都在当前WebView中打开
public class SelfLoadingWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //加载网站
        view.loadUrl(url);
        return true;
    }
}
