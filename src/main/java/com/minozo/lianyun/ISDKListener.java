/*
 * Callbacks the SDK uses to report init, login, logout, exit and payment outcomes back to the
 * caller.
 */
package com.minozo.lianyun;

import java.util.Map;

public interface ISDKListener {

    void onInitResult(int code, String msg);

    /**
     * openid
     * token
     * socialite
     * msg
     */
    void onLoginResult(int code, Map<String, String> json);

    void onLogoutResult(int code, String msg);

    void onExitResult();

    void onPayResult(int code, String json);
}
