/*
 * Sends the SDK's login, logout, exit, init, role-report and pay actions to LYSDK when it reports
 * the matching capability, and routes its results back into the SDK's managers. Each action method
 * asks LYSDK about its capability and otherwise calls Callback.onFallback, so the caller can run
 * its own flow. reportGameAccount has no fallback and does nothing when the capability is
 * unsupported. initLYSDK registers the single listener through which results arrive; LoginManager
 * or PayManager is fetched from SDKManager only when a result comes in.
 */
package com.minozo.overseas.sdk.helper;

import android.app.Activity;
import android.content.Context;

import com.minozo.lianyun.Code;
import com.minozo.lianyun.ISDKListener;
import com.minozo.lianyun.IUser;
import com.minozo.lianyun.LYSDK;
import com.minozo.lianyun.PayParams;
import com.minozo.overseas.sdk.SDKManager;
import com.minozo.overseas.sdk.bean.PayResponse;
import com.minozo.overseas.sdk.bean.SDKGameRoleParam;
import com.minozo.overseas.sdk.bean.SDKPayParam;
import com.minozo.overseas.sdk.pay.LoginManager;
import com.minozo.overseas.sdk.pay.PayManager;
import com.minozo.overseas.sdk.util.GsonUtil;

import java.util.Map;

/**
 * 第三方 SDK 调用封装类。
 * <p>
 * 只对 {@link LYSDK} 的 init/login/logout/exit/gameAccount/pay 等直接调用进行逻辑封装。
 */
public class ThirdPartySdkBridge {

    /**
     * Implemented by callers to run their own flow when LYSDK lacks the requested capability; it
     * is called synchronously from the action method.
     */
    public interface Callback {
        /**
         * 当第三方 SDK 的相关功能不可用时回调（能力检测失败）。
         */
        void onFallback();
    }

    public static void initLYSDK(Context context) {
        LYSDK.getInstance().init(context, new ISDKListener() {
            @Override
            public void onInitResult(int code, String message) {
                // Any code other than CODE_INIT_SUCCESS counts as failure.
                if (code == Code.CODE_INIT_SUCCESS) {
                    // A successful init immediately starts the device id fetch.
                    SDKManager.getInstance().requestDeviceId();
                } else {
                    SDKManager.getInstance().showRetryAlert(message);
                }
            }

            @Override
            public void onLoginResult(int code, Map<String, String> params) {
                // Managers are looked up on each callback, and a null one drops the result, so a
                // result that arrives before the manager exists is lost.
                LoginManager accountManager = SDKManager.getInstance().getAccountManager();
                if (accountManager == null) {
                    return;
                }
                if (code == Code.CODE_LOGIN_SUCCESS) {
                    // On success, the SDK's raw params are passed on to the account manager to
                    // continue the login, with the second argument passed as null.
                    accountManager.loginWithParams(params, null);
                } else {
                    // A failure without a non-null "msg" entry shows the generic text instead.
                    if (params.containsKey("msg") && params.get("msg") != null) {
                        accountManager.showWarning(params.get("msg"));
                    } else {
                        accountManager.showWarning("失败~");
                    }
                }
            }

            @Override
            public void onLogoutResult(int code, String message) {
                LoginManager accountManager = SDKManager.getInstance().getAccountManager();
                if (accountManager == null) {
                    return;
                }
                if (code == Code.CODE_LOGOUT_SUCCESS) {
                    // The server-side logout follows only a successful third-party logout; on
                    // failure only the message is shown and logoutFromServer is not called.
                    accountManager.logoutFromServer();
                } else {
                    accountManager.showMessage(message);
                }
            }

            @Override
            public void onExitResult() {
                LoginManager accountManager = SDKManager.getInstance().getAccountManager();
                if (accountManager == null) {
                    return;
                }
                // No result code is passed here, so the exit always proceeds once a manager
                // exists.
                accountManager.exitGame();
            }

            @Override
            public void onPayResult(int code, String message) {
                PayManager payManager = SDKManager.getInstance().getPayManager();
                if (payManager == null) {
                    return;
                }
                if (code == Code.CODE_PAY_SUCCESS) {
                    payManager.paySucceeded();
                } else {
                    payManager.payFailed(message);
                }
            }
        });
    }

    /**
     * 调用第三方 SDK 进行登录。
     */
    public static void logIn(Callback callback) {
        // hasThirdUser with an IUser constant selects the capability; the login outcome arrives
        // later in onLoginResult, not here.
        if (LYSDK.getInstance().hasThirdUser(IUser.LOGIN)) {
            LYSDK.getInstance().login();
        } else {
            callback.onFallback();
        }
    }

    /**
     * 调用第三方 SDK 进行登出。
     */
    public static void logOut(Callback callback) {
        if (LYSDK.getInstance().hasThirdUser(IUser.LOGOUT)) {
            LYSDK.getInstance().logout();
        } else {
            callback.onFallback();
        }
    }

    /**
     * 初始化第三方 SDK。
     */
    public static void initThirdParty(Activity activity, Callback callback) {
        // initSDK(activity) is a separate step from initLYSDK, which calls init(context) and
        // registers the listener.
        if (LYSDK.getInstance().hasThirdInit()) {
            LYSDK.getInstance().initSDK(activity);
        } else {
            callback.onFallback();
        }
    }

    /**
     * 调用第三方 SDK 的退出游戏。
     */
    public static void exitGame(Callback callback) {
        if (LYSDK.getInstance().hasThirdUser(IUser.EXIT)) {
            LYSDK.getInstance().exit();
        } else {
            callback.onFallback();
        }
    }

    /**
     * 上报游戏账号信息（角色登录、角色信息变更等）。
     */
    public static void reportGameAccount(SDKGameRoleParam gameRoleParam) {
        // The role data is sent as JSON; when the capability is missing the report is skipped.
        if (LYSDK.getInstance().hasThirdUser(IUser.GAME_ACCOUNT)) {
            LYSDK.getInstance().gameAccount(GsonUtil.bean2Json(gameRoleParam));
        }
    }

    /**
     * 调用第三方 SDK 进行支付（pay）。
     */
    public static void pay(PayResponse payResponse, SDKPayParam payParam, SDKGameRoleParam gameRoleParam,
                            Callback callback) {
        if (LYSDK.getInstance().hasThirdPay()) {
            // Fields come from three sources: server order data in payResponse, the game's request
            // in payParam, and role and zone from gameRoleParam. The user id is read from
            // PreferenceStore.
            PayParams payParams = new PayParams();
            payParams.setUserId(PreferenceStore.getInstanceFromActivity().getUid());
            payParams.setOrderId(payResponse.getOrder_num());
            payParams.setPrice(payResponse.getAmount());
            payParams.setPay_currency(payResponse.getPay_currency());
            payParams.setProductName(payResponse.getGoods_name());
            payParams.setCpOrderNum(payParam.getCpOrderNum());
            payParams.setProductId(payParam.getGoodsId());
            payParams.setRoleId(gameRoleParam.getGameRoleId());
            payParams.setRoleName(gameRoleParam.getGameRoleName());
            payParams.setRoleLevel(gameRoleParam.getGameRoleLevel());
            payParams.setServerId(gameRoleParam.getZoneId());
            payParams.setServerName(gameRoleParam.getZoneName());
            // The full server response is also attached as JSON alongside the mapped fields.
            payParams.setResponse(GsonUtil.bean2Json(payResponse));

            // The outcome arrives later in onPayResult.
            LYSDK.getInstance().pay(payParams);
        } else {
            callback.onFallback();
        }
    }
}
