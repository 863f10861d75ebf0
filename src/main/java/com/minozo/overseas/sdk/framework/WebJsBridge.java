/*
 * Exposes native account, payment and navigation actions to JavaScript in a web page hosted either
 * by an Activity or by a dialog. Android calls JavascriptInterface methods off the UI thread, so
 * most entry points repost their work through MainThreadUtil with the resolved host activity,
 * while getParam answers synchronously. Social logins pass their result map to bindWithParams,
 * which posts it to the server. A successful social bind, or a result reported by a bind dialog,
 * ends by calling back into the page through notifyUserInfoUpdated's javascript: URL.
 */
package com.minozo.overseas.sdk.framework;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.minozo.overseas.sdk.SDKHelper;
import com.minozo.overseas.sdk.api.AppMetaUtils;
import com.minozo.overseas.sdk.api.SdkApi;
import com.minozo.overseas.sdk.dialog.BaseDialog;
import com.minozo.overseas.sdk.dialog.BindEmailDialog;
import com.minozo.overseas.sdk.dialog.BindPhoneDialog;
import com.minozo.overseas.sdk.dialog.ChangePasswordDialog;
import com.minozo.overseas.sdk.dialog.DestroyAccountDialog;
import com.minozo.overseas.sdk.mvp.p.BasePresenter;
import com.minozo.overseas.sdk.mvp.v.BaseView;
import com.minozo.overseas.sdk.android.widgets.webview.X5WebView;
import com.minozo.overseas.sdk.SDKManager;
import com.minozo.overseas.sdk.framework.okhttp.ParamMap;
import com.minozo.overseas.sdk.framework.okhttp.callback.ResponseCallback;
import com.minozo.overseas.sdk.helper.MainThreadUtil;
import com.minozo.overseas.sdk.platform.FacebookManager;
import com.minozo.overseas.sdk.platform.GoogleManager;
import com.minozo.overseas.sdk.util.GsonUtil;
import com.minozo.overseas.sdk.util.ToastUtil;
import com.minozo.overseas.sdk.widget.ResultCallback;

import java.util.Map;

public class WebJsBridge {

    private static final String TAG = "CommonJsForWeb";

    /**
     * Set only by the Activity constructor and null when a dialog hosts the bridge, so UI code
     * reaches it through getActivity() or a null check.
     */
    private Activity activity;

    private final X5WebView webView;

    /**
     * Set only by the dialog constructor, so at most one of the two host fields is non-null.
     */
    private BaseDialog<BaseView, BasePresenter<BaseView>> dialogHost;

    // Activity传入
    public WebJsBridge(Activity activity, X5WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    // Dialog传入
    public WebJsBridge(BaseDialog<BaseView, BasePresenter<BaseView>> host, X5WebView webView) {
        this.dialogHost = host;
        this.webView = webView;
    }


    /**
     * Closes whichever host exists, finishing the Activity or dismissing the dialog. Both checks
     * are needed because each constructor sets only one field.
     */
    private void closeActivity() {
        if (this.activity != null) {
            this.activity.finish();
        }

        if (this.dialogHost != null){
            this.dialogHost.onDismiss();
        }
    }

    private void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Resolves the Activity for UI work. This is the dialog's activity when a dialog hosts the
     * bridge, and otherwise the stored Activity, which may be null.
     */
    private Activity getActivity() {
        Activity result = this.activity;
        if (dialogHost != null) {
            result = this.dialogHost.getActivity();
        }

        return result;
    }

    @JavascriptInterface
    public void bindFacebook() {
        Log.d(TAG, "bindFacebook()");
        // JavaScript calls arrive on a background thread, so the login is started from the main
        // thread.
        MainThreadUtil.runOnMainThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                // On success the login data map is sent to the server by bindWithParams. On
                // failure the error text is toasted and nothing is bound.
                FacebookManager.getInstance().login(new ResultCallback<Map<String, String>>() {
                    @Override
                    public void onSuccess(Map<String, String> data) {
                        // 绑定账号
                        bindWithParams(data);
                    }

                    @Override
                    public void onError(String error) {
                        toast(error);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void bindGoogle() {
        Log.d(TAG, "bindGoogle()");
        MainThreadUtil.runOnMainThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                // Same flow as bindFacebook, but with the Google login result.
                GoogleManager.getInstance().login(new ResultCallback<Map<String, String>>() {
                    @Override
                    public void onSuccess(Map<String, String> data) {
                        // 绑定账号
                        bindWithParams(data);

                    }

                    @Override
                    public void onError(String error) {
                        toast(error);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void bindPhone() {
        Log.d(TAG, "bindPhone()");
        // 显示绑定手机弹框

        MainThreadUtil.runOnMainThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                // The anonymous subclass hooks showResult so the page is told to refresh user info
                // whenever the dialog reports a result, after the dialog's own handling runs.
                BindPhoneDialog phoneDialog = new BindPhoneDialog(getActivity()) {
                    @Override
                    public void showResult(String message) {
                        super.showResult(message);
                        notifyUserInfoUpdated();
                    }
                };
                phoneDialog.show();
            }
        });
    }

    @JavascriptInterface
    public void bindUserInfo(final String type) {
        Log.d(TAG, "bindUserInfo()--->" + type);
        // A null or empty type is ignored before any thread hop.
        if (TextUtils.isEmpty(type)) return;

        MainThreadUtil.runOnMainThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                // Any other type value falls through with no action. Each case calls an entry
                // point that reposts its own work to the main thread.
                switch (type) {
                    case "facebook":
                        bindFacebook();
                        break;
                    case "google":
                        bindGoogle();
                        break;
                    case "phone":
                        bindPhone();
                        break;
                    case "email":
                        bingEmail();
                        break;
                }

            }
        });


    }

    @JavascriptInterface
    public void bingEmail() {
        Log.d(TAG, "bingEmail()");
        MainThreadUtil.runOnMainThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                // Overrides onEmailBound so the page refreshes user info after the dialog's own
                // handling of a bound address.
                BindEmailDialog emailDialog = new BindEmailDialog(getActivity()) {
                    @Override
                    public void onEmailBound(String account) {
                        super.onEmailBound(account);
                        notifyUserInfoUpdated();
                    }
                };
                emailDialog.show();
            }
        });
    }

    @JavascriptInterface
    public void cancelAccount() {
        Log.d(TAG, "cancelAccount()");
        MainThreadUtil.runOnMainThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                // Unlike the bind dialogs, no user-info callback is attached here.
                DestroyAccountDialog dialog = new DestroyAccountDialog(getActivity());
                dialog.show();
            }
        });
    }

    @JavascriptInterface
    public void changePassword() {
        Log.d(TAG, "changePassword()");
        MainThreadUtil.runOnMainThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                // As with cancelAccount, the page gets no callback from this dialog.
                new ChangePasswordDialog(getActivity()).show();
            }
        });
    }

    // 关闭用户中心窗口
    @JavascriptInterface
    public void closeUserCenter() {
        Log.d(TAG, "closeUserCenter()");
        MainThreadUtil.runOnMainThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                closeActivity();
            }
        });
    }

    private void notifyUserInfoUpdated() {
        // Runs the page's updateUserInfoCallback by loading a javascript: URL. Does nothing when
        // webView is null.
        loadUrl("javascript:window.BCNativeObjHandlers.updateUserInfoCallback()");
    }

    @JavascriptInterface
    public String getParam() {
        Log.d(TAG, "getParam()");
        // Runs synchronously on the JavaScript thread, so the page receives the common request
        // parameters as a JSON string return value.
        ParamMap map = new ParamMap(getActivity());
        return GsonUtil.bean2Json(map);
    }

    @JavascriptInterface
    public void logout() {
        Log.d(TAG, "logout()");
        MainThreadUtil.runOnMainThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                // Logout goes through SDKHelper on the main thread. The bridge does not close its
                // host here.
                SDKHelper.logout();
            }
        });
    }

    @JavascriptInterface
    public void outWeb(final String url) {
        Log.d(TAG, "outWeb():" + url);
        // Null or empty URLs are dropped without any message.
        if (!TextUtils.isEmpty(url)) {
            MainThreadUtil.runOnMainThread(getActivity(), new Runnable() {
                @Override
                public void run() {
                    // Opens the URL in an external app via ACTION_VIEW. Failures such as no app
                    // being able to handle the URI are caught and their message is toasted instead
                    // of propagating.
                    try {
                        if (getActivity() != null) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            getActivity().startActivity(intent);
                        }
                    } catch (Exception e) {
                        toast(e.getMessage());
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void payResult(final int result) {
        Log.d(TAG, "payResult() " + result);
        MainThreadUtil.runOnMainThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                // The host is closed before the pay manager is told the outcome.
                closeActivity();

                // Only 1 counts as success. Any other value, such as 0 or -1, reports failure.
                if (result == 1) {
                    Log.d(TAG, "支付成功");
                    SDKManager.getInstance().getPayManager().paySucceeded();
                } else {
                    Log.d(TAG, "支付失败");
                    SDKManager.getInstance().getPayManager().payFailed("");
                }
            }
        });
    }

    @JavascriptInterface
    public void reload() {
        Log.d(TAG, "reload()");
        MainThreadUtil.runOnMainThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.reload();
                }
            }
        });
    }

    @JavascriptInterface
    public void toast(final String message) {
        // Also callable from JavaScript. It posts to the main thread because toasts need a Looper
        // thread, and it is skipped when no activity can be resolved.
        MainThreadUtil.runOnMainThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ToastUtil.show(getActivity(), message);
                }
            }
        });
    }

    /**
     * Sends the login map from bindFacebook or bindGoogle to the server through SdkApi.bindSocial
     * and reports the outcome as a toast.
     */
    public void bindWithParams(Map<String, String> map) {
        SdkApi.bindSocial(map, new ResponseCallback() {
            @Override
            public void onError(int code, String msg) {
                // Google账号校验失败时退出Google登录
                if (code == AppMetaUtils.ERROR_CODE_SYSTEM) {
                    GoogleManager.getInstance().signOut();
                }
                toast(msg);
            }

            @Override
            public void onSuccess(String data) {
                toast(data);
                // After a successful bind, the page is asked to reload user info.
                notifyUserInfoUpdated();
            }
        });
    }
}
