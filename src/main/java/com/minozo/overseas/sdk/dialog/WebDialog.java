/*
 * Shows a titled web page in a dialog tied to the SDK's current activity, reusing one static
 * instance for that activity. showPage is the entry point: it builds the dialog when needed and
 * loads the URL only when the dialog is not already showing. Closing clears the web view. If the
 * title is the pay string at that moment, the payment is reported as failed.
 */
package com.minozo.overseas.sdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minozo.overseas.sdk.SDKManager;
import com.minozo.overseas.sdk.mvp.p.BasePresenter;
import com.minozo.overseas.sdk.mvp.v.BaseView;
import com.minozo.overseas.sdk.android.widgets.webview.ProgressChromeClient;
import com.minozo.overseas.sdk.android.widgets.webview.SelfLoadingWebViewClient;
import com.minozo.overseas.sdk.android.widgets.webview.X5WebView;
import com.minozo.overseas.sdk.helper.LogUtil;
import com.minozo.overseas.sdk.util.DisplayUtil;

public class WebDialog extends BaseDialog<BaseView, BasePresenter<BaseView>> implements BaseView {

    private View closeButton;
    private View backButton;
    private X5WebView webView;
    private TextView titleText;
    /**
     * Shared across calls and replaced when the SDK's activity differs from the one it was built
     * for.
     */
    private static WebDialog instance;


    private WebDialog(Activity activity) {
        super(activity);
    }

    /**
     * Settings are applied on every show, before the load, and the back button stays hidden for
     * pages opened this way.
     */
    private void showUrl(String title, String url) {
        LogUtil.debug("WebViewDialog", url);
        backButton.setVisibility(View.GONE);
        titleText.setText(title);
        webView.setupSettings();
        webView.loadUrl(url);
        show();
    }

    public static void showPage(String title, String url) {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A dialog built for an earlier activity is dropped, so the new one attaches to the live
        // activity.
        if (instance == null || instance.getActivity() != activity) {
            instance = new WebDialog(activity);
        }
        // A request while the dialog is open is ignored: the page already shown stays and the new
        // URL is not loaded.
        if (!instance.isShowing()) {
            instance.showUrl(title, url);
        }
    }

    @Override
    public void initViews(View root) {
        titleText = root.findViewById(getIdRes("ylhd_web_title"));
        backButton = root.findViewById(getIdRes("ylhd_web_back"));
        closeButton = root.findViewById(getIdRes("ylhd_web_close"));
        webView = root.findViewById(getIdRes("ylhd_web"));
        closeButton.setOnClickListener(this);
        webView.initJsBridgeWithHandler(this);
        webView.setBackgroundColor(Color.WHITE);
        ProgressBar progressBar = findViewById(getIdRes("ylhd_web_progressBar"));
        webView.setWebChromeClient(new ProgressChromeClient(getActivity(), progressBar));

        // Logs each navigation URL, then leaves the decision to SelfLoadingWebViewClient.
        webView.setWebViewClient(new SelfLoadingWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.debug("WebViewDialog", url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });


        View dialogRoot = root.findViewById(getIdRes("ylhd_web_root_layout"));
        //输出兼容横竖屏
        ViewGroup.LayoutParams layoutParams = dialogRoot.getLayoutParams();
        int screenHeight = DisplayUtil.getScreenHeight(getActivity());
        int screenWidth = DisplayUtil.getScreenWidth(getActivity());
        // In landscape the dialog fills the height. In portrait its height is set to the screen
        // width, so a 1080x2340 screen gives a 1080 px tall dialog.
        if (screenWidth > screenHeight) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.height = screenWidth;
        }
        dialogRoot.setLayoutParams(layoutParams);
    }

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public void onClick(View v) {
        // Close goes straight to onDismiss, so the web view reset and the pay-failed check run
        // from this click.
        if (v.getId() == closeButton.getId()) {
            onDismiss();
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        webView.clearAndReset();
        // The title is the only sign that this was a pay page. A match reports the payment failed
        // with an empty message.
        if (titleText.getText().toString().equals(getString("ylhd_pay"))) {
            SDKManager.getInstance().getPayManager().payFailed("");
        }
    }


    @Override
    public int getLayoutResId() {
        return getLayoutRes("yl_overseas_dialog_web");
    }
}
