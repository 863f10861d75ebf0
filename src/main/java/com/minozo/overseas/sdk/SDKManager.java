/*
 * Central SDK object: one lazily created instance holds the game's parameters, the login and pay
 * managers, and the asset properties read at app start. appOnCreate loads those properties, builds
 * the HTTP client and starts the LYSDK bridge; init then builds the parameters and managers on the
 * main thread and starts a chain of third-party setup, device id lookup, and the init request. A
 * successful init request stores the server settings, marks the SDK initialized, notifies the
 * game's callback, and sets up social login, reporting and Firebase. User actions are posted to
 * the main thread, and lifecycle calls are passed on to ReportHelper and LYSDK.
 */
package com.minozo.overseas.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.minozo.lianyun.LYSDK;
import okhttp3.OkHttpClient;
import com.minozo.overseas.sdk.api.ApiUrls;
import com.minozo.overseas.sdk.api.AppMetaUtils;
import com.minozo.overseas.sdk.api.SdkApi;
import com.minozo.overseas.sdk.bean.InitInfo;
import com.minozo.overseas.sdk.bean.SDKGameRoleParam;
import com.minozo.overseas.sdk.bean.SDKParameter;
import com.minozo.overseas.sdk.bean.SDKPayParam;
import com.minozo.overseas.sdk.dialog.AlertDialog;
import com.minozo.overseas.sdk.floatmenu.FloatMenuWindow;
import com.minozo.overseas.sdk.framework.okhttp.OkHttpUtils;
import com.minozo.overseas.sdk.framework.okhttp.callback.ObjectCallback;

import com.minozo.overseas.sdk.framework.okhttp.log.Level;
import com.minozo.overseas.sdk.framework.okhttp.log.LoggingInterceptor;
import com.minozo.overseas.sdk.helper.DeviceUtil;
import com.minozo.overseas.sdk.helper.ImageUploadUtil;
import com.minozo.overseas.sdk.helper.LogUtil;
import com.minozo.overseas.sdk.helper.MainThreadUtil;
import com.minozo.overseas.sdk.helper.PreferenceStore;
import com.minozo.overseas.sdk.helper.ReportHelper;
import com.minozo.overseas.sdk.helper.ThirdPartySdkBridge;
import com.minozo.overseas.sdk.platform.FacebookManager;
import com.minozo.overseas.sdk.platform.FirebaseManager;
import com.minozo.overseas.sdk.platform.GoogleManager;
import com.minozo.overseas.sdk.platform.GooglePayManager;
import com.minozo.overseas.sdk.pay.LoginManager;
import com.minozo.overseas.sdk.pay.PayManager;
import com.minozo.overseas.sdk.util.ToastUtil;
import com.minozo.overseas.sdk.widget.ErrorCallback;

import java.net.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SDKManager implements SDKApi {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SDKManager instance;
    /**
     * Set to true only after a successful init request; gameAccount refuses to run while it is
     * false.
     */
    private boolean initialized = false;
    /**
     * 外部传入参数
     */
    private SDKParameter parameter;
    /**
     * Both managers are created in init; until then, login, logout, exit, pay and quickLogout find
     * null and do nothing.
     */
    private LoginManager accountManager;
    private PayManager payManager;
    /**
     * Loaded in appOnCreate; init checks this field directly, because getExtras never returns
     * null.
     */
    private Map<String, String> extras;

    /**
     * synchronized so that two threads calling at the same time cannot create two instances.
     */
    public static synchronized SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    /**
     * 悬浮球未显示且初始化配置要求显示时，重新显示悬浮球
     */
    @Override
    public void checkFlyStatus() {
        if (FloatMenuWindow.isShowing()) return;
        InitInfo info = PreferenceStore.getInstanceFromActivity().getInitInfo();
        // The menu is shown only when the stored fly value equals AppMetaUtils.FLAG_ON; missing
        // init info keeps it hidden.
        if (info != null && info.getFly() == AppMetaUtils.FLAG_ON) {
            FloatMenuWindow.showFloatMenu();
        }
    }

    private SDKParameter getParameter() {
        return parameter;
    }

    /**
     * The getters below return null or an empty string until init has built the parameter set.
     */
    public Activity getActivity() {
        return getParameter() == null ? null : getParameter().getActivity();
    }

    public String getGameId() {
        return getParameter() == null ? "" : getParameter().getGameId();
    }

    public String getProductKey() {
        return getParameter() == null ? "" : getParameter().getProductKey();
    }

    public String getChannelId() {
        return getParameter() == null ? "" : getParameter().getChannelId();
    }

    public Map<String, String> getExtras() {
        // A missing map gives a fresh empty map that is not stored, so anything put into it is
        // lost.
        return extras == null ? new HashMap<>() : extras;
    }

    public SDKCallBack getSdkCallBack() {
        return getParameter() == null ? null : getParameter().getSdkCallBack();
    }

    public LoginManager getAccountManager() {
        return this.accountManager;
    }

    public PayManager getPayManager() {
        return payManager;
    }

    public String getLanguage() {
        // Throws if init has not set an Activity yet, because getActivity returns null.
        Locale locale = getActivity().getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Example: zh-CN or zh-Hans-CN give "zh"; zh-TW or zh-HK give "zht"; any non-Chinese
        // locale such as fr-FR gives "en".
        if (language.equals("zh")) {
            String tag = locale.toLanguageTag();
            if ("zh-Hans-CN".equals(tag) || "zh-CN".equals(tag)) {
                return language;
            } else {
                return "zht";
            }
        } else {
            return "en";
        }
    }

    @Override
    public void exit() {
        // exit asks for confirmation first; the null check covers calls made before
        // init.
        MainThreadUtil.runOnMainThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                if (getAccountManager() == null) return;
                getAccountManager().showExitConfirm();
            }
        });
    }

    @Override
    public void login() {
        MainThreadUtil.runOnMainThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                if (getAccountManager() == null) return;
                getAccountManager().showLoginWindow();
            }
        });
    }

    @Override
    public void logout() {
        // logout asks for confirmation first; quickLogout is the call that sends the logout request.
        MainThreadUtil.runOnMainThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                if (getAccountManager() == null) return;
                getAccountManager().showLogoutConfirm();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to all four receivers in turn, and each one receives every
        // request code.
        FacebookManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        GoogleManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        ImageUploadUtil.onActivityResult(getActivity(), requestCode, resultCode, data);
        LYSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LYSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        ReportHelper.reportDestroy(getActivity());
        // Releases the Google Play billing connection together with the destroy report.
        GooglePayManager.getInstance().disconnect();
        LYSDK.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        LYSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause() {
        ReportHelper.reportPause(getActivity());
        LYSDK.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LYSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStart() {
        ReportHelper.reportStart(getActivity());
        LYSDK.getInstance().onStart();
    }

    @Override
    public void onStop() {
        ReportHelper.reportStop(getActivity());
        LYSDK.getInstance().onStop();
    }

    @Override
    public void onRestart() {
        ReportHelper.reportRestart(getActivity());
        // A restart also refreshes the Firebase token, which the other lifecycle calls do not.
        FirebaseManager.getInstance().refreshToken(getActivity());
        LYSDK.getInstance().onRestart();
    }

    @Override
    public void onResume() {
        ReportHelper.reportResume(getActivity());
        LYSDK.getInstance().onResume();
    }

    public void showToast(final String message) {
        MainThreadUtil.runOnMainThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                // getActivity is read again on the main thread because the Activity may have
                // finished after this was posted.
                if (getActivity() == null) return;
                if (getActivity().isFinishing()) return;
                ToastUtil.show(getActivity(), message);
            }
        });
    }

    @Override
    public void appOnCreate(Application application) {
        // Runs before any Activity exists, so the server address and debug flag used by
        // initHttpClient come from these asset properties and the app context.
        extras = AppMetaUtils.getAssetProperties(application);
        initHttpClient(application);
        ThirdPartySdkBridge.initLYSDK(application);
    }

    @Override
    public void init(final Activity activity, final SDKCallBack callBack) {
        MainThreadUtil.runOnMainThread(activity, new Runnable() {
            @Override
            public void run() {
                AlertDialog.createInstance(activity);
                // extras is still null when appOnCreate never reached this instance; init then
                // shows a retry alert and builds no managers, so the SDK stays unusable.
                if (extras == null) {
                    showRetryAlert("请检查是否Application是否接入");
                    return;
                }
                // getExtras is used here only after the null check above, so the parameter set
                // gets the loaded properties.
                parameter = new SDKParameter(activity, callBack, getExtras());
                accountManager = new LoginManager();
                payManager = new PayManager();
                // Must run after parameter is set, because initThirdParty and the rest of the
                // chain read the Activity through getActivity.
                initThirdParty();
            }
        });
    }

    /**
     * First step of the init chain; the chain goes on to requestDeviceId only when the bridge
     * calls onFallback.
     */
    public void initThirdParty() {
        ThirdPartySdkBridge.initThirdParty(getActivity(), new ThirdPartySdkBridge.Callback() {
            @Override
            public void onFallback() {
                requestDeviceId();
            }
        });
    }

    /**
     * Second step of the chain: fetches a device id, stores it, then calls requestInitInfo.
     */
    public void requestDeviceId() {
        DeviceUtil.fetchDeviceId(getActivity(), new ErrorCallback() {
            @Override
            public void onResult(String deviceId) {
                // The value passed to onResult is stored as the device id and the chain continues;
                // this callback carries the result, not a failure.
                PreferenceStore.getInstanceFromActivity().saveDeviceId(deviceId);
                requestInitInfo(getActivity());
            }
        });
    }

    public void requestInitInfo(Activity activity) {
        // A game id that is empty or "0", or an empty product key, stops the chain with an alert,
        // so initialized stays false and the game's initResult is never called.
        if (TextUtils.isEmpty(getGameId()) || getGameId().equals("0") || TextUtils.isEmpty(getProductKey())) {
            showRetryAlert("请检查SDK参数~~");
            return;
        }
        LogUtil.debug(SDKManager.class.getSimpleName(), PreferenceStore.getInstanceFromActivity().getDeviceInfo(activity).toString());
        SdkApi.requestInit(new ObjectCallback<InitInfo>() {
            @Override
            public void onSuccess(final InitInfo response) {
                PreferenceStore.getInstanceFromActivity().saveInitInfo(response);
                // Set before initResult so that the game can call gameAccount from inside its
                // callback and pass the isInitialized check.
                initialized = true;
                if (getSdkCallBack() != null) {
                    getSdkCallBack().initResult();
                }
                Map<String, InitInfo.SocialiteBean> socialite = response.getSocialite();
                if (socialite != null) {
                    for (Map.Entry<String, InitInfo.SocialiteBean> entry : socialite.entrySet()) {
                        // Only the Facebook and Google keys set anything up; any other key in the
                        // map is ignored.
                        switch (entry.getKey()) {
                            case AppMetaUtils.FACEBOOK_TYPE:
                                FacebookManager.getInstance().init(entry.getValue());
                                break;
                            case AppMetaUtils.GOOGLE_TYPE:
                                GoogleManager.getInstance().init(entry.getValue());
                                break;
                        }
                    }
                }

                ReportHelper.initReport(getActivity(), response.getAd());
                // The first-open event is sent once: the flag is cleared right after, so later
                // launches only send the open event below.
                if (PreferenceStore.getInstanceFromActivity().isFirst()) {
                    ReportHelper.reportFirstOpen();
                    PreferenceStore.getInstanceFromActivity().setNotFirstOpen();
                }
                ReportHelper.reportOpen();

                // 初始化firebase
                FirebaseManager.getInstance().init(getActivity());
            }

            @Override
            public void onError(int errorCode, String message) {
                // showRetryAlert ignores an empty message, so an error with no text shows nothing
                // to the user.
                showRetryAlert(message);
            }

            @Override
            protected boolean showLoading() {
                // Answers false to the callback's loading hook for this request.
                return false;
            }
        });
    }

    /**
     * Shared error path for the init chain; null or empty messages are skipped.
     */
    public void showRetryAlert(String message) {
        if (!TextUtils.isEmpty(message)) {
            AlertDialog.showRetry(message);
        }
    }

    @Override
    public void quickLogout() {
        MainThreadUtil.runOnMainThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                if (getAccountManager() == null) return;
                getAccountManager().requestLogout();
            }
        });
    }

    @Override
    public void pay(final SDKPayParam sdkPayParam) {
        MainThreadUtil.runOnMainThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                if (getPayManager() == null) return;
                getPayManager().pay(sdkPayParam);
            }
        });
    }

    @Override
    public void gameAccount(final SDKGameRoleParam sdkGameRoleParam) {
        MainThreadUtil.runOnMainThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                // The checks run in this order and the first one that fails shows its toast and
                // stops; for example, a role with an empty id and an empty name reports only the
                // missing id.
                if (!isInitialized()) {
                    showToast("SDK尚未初始化成功");
                    return;
                }
                if (sdkGameRoleParam == null) {
                    showToast("角色对象不能为空！");
                    return;
                }
                if (sdkGameRoleParam.getBehavior() == null) {
                    showToast("角色类型不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(sdkGameRoleParam.getGameRoleId())) {
                    showToast("角色ID不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(sdkGameRoleParam.getGameRoleName())) {
                    showToast("角色名称不能为空！");
                    return;
                }
                // The level is checked only for null, so 0 is accepted.
                if (sdkGameRoleParam.getGameRoleLevel() == null) {
                    showToast("角色等级不能为空！如果没有请填0");
                    return;
                }
                if (TextUtils.isEmpty(sdkGameRoleParam.getZoneId())) {
                    showToast("服务器ID不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(sdkGameRoleParam.getZoneName())) {
                    showToast("服务器名称不能为空！");
                    return;
                }
                // Every valid role is reported to the account manager and the third-party bridge;
                // the create-role event is added only when the behavior equals CREATE_ROLE.
                getAccountManager().reportGameRole(sdkGameRoleParam);
                if (sdkGameRoleParam.getBehavior() == SDKGameRoleParam.CREATE_ROLE) {
                    //上报角色创建事件
                    ReportHelper.reportCreateRole(sdkGameRoleParam);
                }

                ThirdPartySdkBridge.reportGameAccount(sdkGameRoleParam);
            }
        });
    }

    @Override
    public void eventReport(String eventCode, String eventName, Map<String, String> attach) {
        // A null attachment map is swapped for an empty one, so reportOther always gets a map.
        ReportHelper.reportOther(eventCode, eventName, attach == null ? new HashMap<>() : attach);
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Called from appOnCreate, so it reads extras, which appOnCreate has just loaded.
     */
    private void initHttpClient(Context context) {
        String url = getExtras().get(AppMetaUtils.SERVER_KEY);
        ApiUrls.setBaseUrl(url);
        boolean isDebug = AppMetaUtils.isDebug(context);
        // Read through the context at app start, so only a device id stored by an earlier run can
        // match below.
        String deviceId = PreferenceStore.getInstance(context).getDeviceId();
        //指定设备强制开启调试日志
        if (!TextUtils.isEmpty(deviceId) && deviceId.equals("7f73db2a94cb9f3e")) {
            // On the single device whose stored id equals this fixed value, debug logging is
            // turned on even in a release build.
            isDebug = true;
        }
        // The same flag controls LogUtil output and the HTTP logging interceptor, so the two
        // always match.
        LogUtil.enabled = isDebug;
        LoggingInterceptor logInterceptor = new LoggingInterceptor.Builder()
                .loggable(isDebug)
                .setLevel(Level.BASIC)
                .log(Log.INFO)
                .request("Request")
                .response("Response")
                .build();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .addInterceptor(logInterceptor)
                .connectTimeout(AppMetaUtils.TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(AppMetaUtils.TIMEOUT_MS, TimeUnit.MILLISECONDS);
        // Outside debug mode the client connects directly and ignores any system proxy; in debug
        // mode it uses the default proxy selection.
        if (!isDebug) {
            clientBuilder.proxy(Proxy.NO_PROXY);
        }
        // The built client is handed to OkHttpUtils, so the timeouts and logging set here apply to
        // the requests it sends.
        OkHttpUtils.initClient(clientBuilder.build());
    }
}
