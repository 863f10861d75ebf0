/*
 * Shows a full-window web page inside a dialog, kept as one instance per activity. showUrl builds
 * a new instance when there is none or the activity changed. It loads the URL only when the dialog
 * is not already showing, so a call made while it is open is ignored. A close button is visible
 * while the page loads. It hides once progress reaches 95. Closing, by the button or the back key,
 * resets the web view. If the page was opened with enablePayCancel, closing also reports a
 * cancelled payment to the pay manager.
 */
package com.minozo.overseas.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.minozo.overseas.sdk.SDKManager;
import com.minozo.overseas.sdk.mvp.p.BasePresenter;
import com.minozo.overseas.sdk.mvp.v.BaseView;
import com.minozo.overseas.sdk.android.widgets.webview.ProgressChromeClient;
import com.minozo.overseas.sdk.android.widgets.webview.SelfLoadingWebViewClient;
import com.minozo.overseas.sdk.android.widgets.webview.X5WebView;
import com.minozo.overseas.sdk.util.MResource;

public class GameCenterDialog extends BaseDialog<BaseView, BasePresenter<BaseView>> implements BaseView {
    private static final String TAG = "GameCenterDialog";

    private static GameCenterDialog instance;
    private X5WebView webView;
    private View closeButton;
    /**
     * Set by each loadUrl and read in onDismiss. It keeps its last value until the next loadUrl.
     */
    private boolean payCancelEnabled = false;  // 关闭时是否回调支付取消

    private GameCenterDialog(Activity context) {
        super(context, MResource.getStyleId(context, "ylhd_dialog_activity_style"));
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // webView is already set here, so the base constructor must have run initViews. The JS
        // bridge is attached with this dialog as its handler.
        webView.initJsBridgeWithHandler(this);
        // Alpha is zero, so the web view is fully transparent until the page paints.
        webView.setBackgroundColor(Color.parseColor("#00ffffff"));
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Both the DOWN and UP events of the back key are consumed, but only UP closes the
                // dialog. That way one press closes it once and never reaches the activity. Other
                // keys return false and go through as usual.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        onDismiss();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public static void showUrl(String url, boolean enablePayCancel) {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The instance is tied to the activity that created it. When the current activity differs,
        // a new dialog is built on it.
        if (instance == null || instance.getActivity() != activity) {
            instance = new GameCenterDialog(activity);
        }
        if (!instance.isShowing()) {
            instance.loadUrl(url, enablePayCancel);
        }
    }

    public static void hideDialog() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
    }

    @Override
    public void initViews(View view) {
        closeButton = view.findViewById(getIdRes("ylhd_game_center_close"));
        closeButton.setOnClickListener(this);
        webView = view.findViewById(getIdRes("ylhd_game_center_web"));
        webView.setupSettings();
        webView.setWebViewClient(new SelfLoadingWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient(getActivity(), null) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The close button only covers loading. Once the page is at least 95% loaded it is
                // hidden, and loadUrl makes it visible again for the next page.
                if (newProgress >= 95) {
                    closeButton.setVisibility(View.GONE);
                }
            }

        });
    }

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == closeButton.getId()) {
            onDismiss();
        }
    }

    @Override
    public void onDismiss() {
        // The base close runs first. Then the page is cleared, so a later showUrl starts from a
        // reset web view.
        super.onDismiss();
        webView.clearAndReset();
        if (payCancelEnabled) {
            // The pay manager gets a failure carrying the cancel text, so the payer learns the
            // flow ended without payment.
            SDKManager.getInstance().getPayManager().payFailed(getString("ylhd_pay_cancel"));
        }
    }

    @Override
    public int getLayoutResId() {
        return getLayoutRes("yl_overseas_dialog_game_center");
    }

    public void loadUrl(String url, boolean enablePayCancel) {
        // The flag is stored before show, so any close after this point uses this page's setting.
        this.payCancelEnabled = enablePayCancel;
        Log.d(TAG, "url.length():" + url.length());
        Log.d(TAG, url);
        closeButton.setVisibility(View.VISIBLE);
        webView.setupSettings();
        webView.loadUrl(url);
        this.show();
    }
}
