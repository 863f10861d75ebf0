/*
 * Drives the SDK's login, logout and exit flows for the game. Each public entry point checks SDK
 * initialization and the locally stored token, then hands the action to ThirdPartySdkBridge with a
 * fallback that runs the SDK's own dialogs or requests. Every successful SdkApi login funnels into
 * onLoginSuccess, which stores the user, notifies the game callback, reports the login and arms a
 * repeating token check. Role reports arm a second repeating task for online time. Both tasks
 * share one main-thread handler, and logout and exit cancel them before tearing down the session.
 */
package com.minozo.overseas.sdk.pay;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.minozo.overseas.sdk.SDKHelper;
import com.minozo.overseas.sdk.SDKManager;
import com.minozo.overseas.sdk.api.AppMetaUtils;
import com.minozo.overseas.sdk.api.SdkApi;
import com.minozo.overseas.sdk.bean.InitInfo;
import com.minozo.overseas.sdk.bean.SDKGameRoleParam;
import com.minozo.overseas.sdk.bean.SDKLoginUser;
import com.minozo.overseas.sdk.bean.UserInfo;
import com.minozo.overseas.sdk.framework.okhttp.callback.ObjectCallback;
import com.minozo.overseas.sdk.framework.okhttp.callback.ResponseCallback;
import com.minozo.overseas.sdk.helper.CooldownTimer;
import com.minozo.overseas.sdk.helper.LogUtil;
import com.minozo.overseas.sdk.helper.PreferenceStore;
import com.minozo.overseas.sdk.helper.ReportHelper;
import com.minozo.overseas.sdk.helper.ThirdPartySdkBridge;
import com.minozo.overseas.sdk.platform.GoogleManager;
import com.minozo.overseas.sdk.dialog.AlertDialog;
import com.minozo.overseas.sdk.dialog.AutoLoginDialog;
import com.minozo.overseas.sdk.dialog.GameCenterDialog;
import com.minozo.overseas.sdk.dialog.LoginDialog;
import com.minozo.overseas.sdk.floatmenu.FloatMenuWindow;
import com.minozo.overseas.sdk.widget.ResultCallback;
import com.minozo.overseas.sdk.widget.SimpleCallback;

import java.util.Map;

public class LoginManager extends LoginBase {
    /**
     * Remembers the last reported role. When it changes, onlineStartTime resets, so online
     * durations count from the first report of the current role.
     */
    private String gameRoleId;
    private long onlineStartTime;
    /**
     * All three runnables are posted here, so they run on the main thread, and removeCallbacks
     * only cancels them through this same handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    // region 会话管理

    private void resumeSession() {
        // A non-empty saved token resumes through the auto-login dialog; a null or empty token
        // opens the login dialog.
        String token = PreferenceStore.getInstanceFromActivity().getToken();
        if (!TextUtils.isEmpty(token)) {
            new AutoLoginDialog(getActivity()).startAutoLogin();
        } else {
            LoginDialog.showLogin();
        }
    }

    private void clearSession() {
        // Tears down only cooldowns and UI. Stored user data is cleared separately by callers that
        // need it.
        CooldownTimer.clearAll();
        FloatMenuWindow.dismissFloatMenu();
        GameCenterDialog.hideDialog();
    }

    public boolean isLoggedIn() {
        // Based solely on a non-empty local token; the server is not asked.
        return !TextUtils.isEmpty(PreferenceStore.getInstanceFromActivity().getToken());
    }

    // endregion

    // region UI操作

    public void showLoginWindow() {
        if (!SDKManager.getInstance().isInitialized()) {
            showWarning("SDK尚未初始化成功");
            return;
        }
        if (getActivity() == null || getActivity().isFinishing()) {
            showWarning("SDK未初始化或初始化Activity被销毁");
            return;
        }
        // The SDK's own resume-or-login path runs only as the bridge's fallback.
        ThirdPartySdkBridge.logIn(new ThirdPartySdkBridge.Callback() {
            @Override
            public void onFallback() { resumeSession(); }
        });
    }

    public void showLogoutConfirm() {
        if (!SDKManager.getInstance().isInitialized()) {
            showMessage("SDK尚未初始化成功");
            return;
        }
        if (!isLoggedIn()) {
            showMessage("SDK尚未登录");
            return;
        }
        ThirdPartySdkBridge.logOut(new ThirdPartySdkBridge.Callback() {
            @Override
            public void onFallback() {
                // Account type "0" marks a visitor, who is shown the bind prompt instead of the
                // logout confirmation.
                if (PreferenceStore.getInstanceFromActivity().getUserInfo().getAccount_type().equals("0")) {
                    AlertDialog.showVisitorBind();
                } else {
                    AlertDialog.showLogout();
                }
            }
        });
    }

    public void requestLogout() {
        if (!SDKManager.getInstance().isInitialized()) {
            showMessage("SDK尚未初始化成功");
            return;
        }
        if (!isLoggedIn()) {
            showMessage("SDK尚未登录");
            return;
        }
        // The logout is reported before the bridge call, so it is reported whichever path performs
        // the logout.
        ReportHelper.reportLogout();
        ThirdPartySdkBridge.logOut(new ThirdPartySdkBridge.Callback() {
            @Override
            public void onFallback() { logoutFromServer(); }
        });
    }

    public void logoutFromServer() {
        // The server logout is fire-and-forget, with errors ignored and no loading indicator.
        // Local state is cleared at once without waiting for the reply.
        SdkApi.logout(new ResponseCallback() {
            @Override
            public void onError(int code, String message) {}
            @Override
            protected boolean showLoading() { return false; }
        });
        clearLoginState();
    }

    // 清除本地登录状态并通知登出
    public void clearLoginState() {
        // Both repeating tasks are cancelled first, so neither runs after the stored role and user
        // are cleared below.
        handler.removeCallbacks(tokenCheckTask);
        handler.removeCallbacks(onlineReportTask);
        clearSession();
        // Clearing the role and user is what empties the token that isLoggedIn reads.
        PreferenceStore.getInstanceFromActivity().saveGameRole(null);
        PreferenceStore.getInstanceFromActivity().saveUserInfo(null);
        if (getCallback() != null) {
            getCallback().logoutResult();
        }
        GoogleManager.getInstance().signOut();
    }

    public void showWarning(String message) {
        showToast(message);
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showExitConfirm() {
        ThirdPartySdkBridge.exitGame(new ThirdPartySdkBridge.Callback() {
            @Override
            public void onFallback() {
                AlertDialog.showExit();
            }
        });
    }

    public void exitGame() {
        // Exit cancels the same tasks as logout but leaves the stored user and token, so a later
        // resumeSession can auto-login.
        handler.removeCallbacks(tokenCheckTask);
        handler.removeCallbacks(onlineReportTask);
        clearSession();
        if (getCallback() != null) {
            getCallback().exitResult();
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
        // 延迟终止当前进程
        handler.postDelayed(killProcessTask, AppMetaUtils.SECOND_MS);
    }

    // endregion

    // region 网络请求 - 登录

    public void autoLogin(final ResultCallback<UserInfo> callback) {
        SdkApi.autoLogin(new ObjectCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) { callback.onSuccess(data); }
            @Override
            public void onError(int code, String message) {
                // A failed auto-login wipes the stored role and user and reopens login through
                // SDKHelper before the caller hears of the error.
                PreferenceStore.getInstanceFromActivity().saveGameRole(null);
                PreferenceStore.getInstanceFromActivity().saveUserInfo(null);
                SDKHelper.login();
                callback.onError(message);
            }
            @Override
            protected boolean showLoading() { return false; }
        });
    }

    public void loginWithParams(Map<String, String> params, final SimpleCallback callback) {
        SdkApi.connect(params, new ObjectCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                onLoginSuccess(data);
                if (callback != null) { callback.onSuccess(); }
            }
            @Override
            public void onError(int code, String message) {
                // On a system error the Google session is also signed out, so the next Google
                // login starts from a signed-out state.
                if (code == AppMetaUtils.ERROR_CODE_SYSTEM) {
                    GoogleManager.getInstance().signOut();
                }
                notifyLoginError(message, callback);
            }
        });
    }

    public void loginWithAccount(final String account, final String password, final SimpleCallback callback) {
        SdkApi.login(account, password, new ObjectCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                // The caller's callback fires before the user is stored and before the game
                // callback is notified.
                callback.onSuccess();
                // Falls back to the typed account when the server returns none.
                if (TextUtils.isEmpty(data.getAccount())) {
                    data.setAccount(account);
                }
                data.setLogin_password(password);
                onLoginSuccess(data);
                // Only account type "1" has its account and password saved for later reuse.
                if (data.getAccount_type().equals("1")) {
                    PreferenceStore.getInstanceFromActivity().saveAccountPassword(account, password);
                }
            }
            @Override
            public void onError(int code, String message) {
                notifyLoginError(message, callback);
            }
        });
    }

    public void loginAsVisitor(final SimpleCallback callback) {
        SdkApi.visitorLogin(new ObjectCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                onLoginSuccess(data);
                callback.onSuccess();
            }
            // Unlike loginWithParams, this does not null-check the callback.
            @Override
            public void onError(int code, String message) { callback.onError(message); }
        });
    }

    // endregion

    // region 网络请求 - 绑定

    public void register(final String account, final String code, final String password, final ResultCallback<String> callback) {
        SdkApi.register(account, code, password, new ObjectCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                // The user is saved here and saved again inside onLoginSuccess. The server's
                // success message reaches the caller separately through onSuccessMessage.
                LoginDialog.dismissLogin();
                PreferenceStore.getInstanceFromActivity().saveUserInfo(data);
                PreferenceStore.getInstanceFromActivity().saveAccountPassword(account, password);
                onLoginSuccess(data);
            }
            @Override
            public void onSuccessMessage(String message) { callback.onSuccess(message); }
            @Override
            public void onError(int code, String message) { callback.onError(message); }
        });
    }

    // endregion

    // region 数据上报

    public void reportGameRole(SDKGameRoleParam param) {
        // Tracks role changes. A first report for role "A" sets the start time, a later report for
        // "A" keeps it, and a report for "B" resets it.
        if (TextUtils.isEmpty(gameRoleId) || !param.getGameRoleId().equals(gameRoleId)) {
            gameRoleId = param.getGameRoleId();
            onlineStartTime = System.currentTimeMillis();
        }
        // The role is stored so that onlineReportTask can read it back later.
        PreferenceStore.getInstanceFromActivity().saveGameRole(param);
        SdkApi.gameCallback(param, new ResponseCallback() {
            @Override
            public void onError(int code, String message) {
                // Code 403888 forces a logout and shows the server message in a confirm dialog;
                // any other error is only toasted.
                if (403888 == code) {
                    requestLogout();
                    AlertDialog.showConfirm(message);
                } else {
                    showToast(message);
                }
            }
            @Override
            protected boolean showLoading() { return false; }
        });
        InitInfo initInfo = PreferenceStore.getInstanceFromActivity().getInitInfo();
        // The interval is in seconds, scaled by SECOND_MS. onlineReportTask calls back into this
        // method, so each report schedules the next one, and the removal keeps only one report
        // pending. An interval of 0 or less stops the loop.
        if (initInfo.getOnline_interval() > 0) {
            handler.removeCallbacks(onlineReportTask);
            handler.postDelayed(onlineReportTask, initInfo.getOnline_interval() * AppMetaUtils.SECOND_MS);
        }
    }

    // endregion

    // region 登录成功回调

    public void onLoginSuccess(UserInfo data) {
        PreferenceStore.getInstanceFromActivity().saveUserInfo(data);
        // A new account is reported as a registration before the login report below.
        if (data.getIs_new() == AppMetaUtils.FLAG_ON) {
            ReportHelper.reportRegister(data);
        }
        if (getCallback() != null) {
            SDKLoginUser user = new SDKLoginUser(data.getUser_id(), data.getCp_token());
            getCallback().loginResult(user);
        }
        SDKManager.getInstance().checkFlyStatus();
        ReportHelper.reportLogin(data);
        if (data.getAccount_type().equals("0")) {
            AlertDialog.showVisitor();
        }
        // Removing before posting keeps a single pending token check after repeated logins.
        handler.removeCallbacks(tokenCheckTask);
        handler.postDelayed(tokenCheckTask, AppMetaUtils.TOKEN_REFRESH_MS);
    }

    // endregion

    // region Token刷新

    private final Runnable tokenCheckTask = new Runnable() {
        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            // The stored expiry is compared with currentTimeMillis as an absolute time in
            // milliseconds.
            long endTime = PreferenceStore.getInstanceFromActivity().getExpireIn();
            if (currentTime > endTime) {
                LogUtil.error("AutoLogin", "token准备过期，去拿新");
                autoLogin(new ResultCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data) {
                        // A refreshed user replaces the stored one and the check is re-armed at
                        // the normal interval.
                        PreferenceStore.getInstanceFromActivity().saveUserInfo(data);
                        handler.postDelayed(tokenCheckTask, AppMetaUtils.TOKEN_REFRESH_MS);
                    }
                    @Override
                    public void onError(String message) {
                        // autoLogin cleared the session and asked for login; the next login posts the check again
                        if (isLoggedIn()) handler.postDelayed(tokenCheckTask, AppMetaUtils.SECOND_MS);
                    }
                });
            } else {
                // Not expired yet: the remaining time is logged and the check runs again after
                // TOKEN_REFRESH_MS.
                LogUtil.debug("AutoLogin", "token过期剩余时间 : " + formatDuration(endTime - currentTime));
                handler.postDelayed(tokenCheckTask, AppMetaUtils.TOKEN_REFRESH_MS);
            }
        }
    };

    // endregion

    // region 在线时长上报

    private final Runnable onlineReportTask = new Runnable() {
        @Override
        public void run() {
            // Reads back the role saved by reportGameRole and marks the report as an online-time
            // report.
            SDKGameRoleParam param = PreferenceStore.getInstanceFromActivity().getGameRole();
            param.setBehavior(SDKGameRoleParam.ONLINE);
            // Produces text of the form " {"duration":N秒}", where N is the whole elapsed time
            // since onlineStartTime, divided by SECOND_MS.
            String duration = " {\"duration\":" + (System.currentTimeMillis() - onlineStartTime) / AppMetaUtils.SECOND_MS + "秒}";
            param.setExtData(duration);
            reportGameRole(param);
        }
    };

    // endregion

    // region 杀进程

    private final Runnable killProcessTask = new Runnable() {
        @Override
        public void run() {
            // Kills the app's own process; the System.exit call after it exits with status 10.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    };

    // endregion

    // region 工具方法

    private void notifyLoginError(String message, SimpleCallback callback) {
        // The callback may be null, but the toast is always shown.
        if (callback != null) {
            callback.onError(message);
        }
        showToast(message);
    }

    /**
     * Works on whole units of SECOND_MS, with anything below one unit giving "0秒". Seconds are
     * always two digits, and minutes are zero-padded only when hours are shown. For example, 125
     * units give "2分05秒", and 3725 units give 62 minutes, split into "1时02分05秒".
     */
    public static String formatDuration(long millis) {
        if (millis < AppMetaUtils.SECOND_MS) {
            return "0秒";
        }
        long totalSec = millis / AppMetaUtils.SECOND_MS;
        long sec = totalSec % 60L;
        long minute = totalSec / 60L;
        long hour = 0L;
        if (minute >= 60L) {
            hour = minute / 60L;
            minute %= 60L;
        }
        String result;
        String secStr = sec < 10L ? ("0" + sec + "秒") : (sec + "秒");
        String minStr = (minute < 10L && hour < 1L) ? (minute + "分") : ((minute < 10L) ? ("0" + minute + "分") : (minute + "分"));
        String hourStr = hour + "时";
        if (hour != 0L) {
            result = hourStr + minStr + secStr;
        } else {
            result = minStr + secStr;
        }
        return result;
    }

    // endregion
}
