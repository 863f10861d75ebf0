/*
 * The five results the SDK reports to the game. Only login carries data, an SDKLoginUser.
 */
package com.minozo.overseas.sdk;

import com.minozo.overseas.sdk.bean.SDKLoginUser;

/**
 * 游戏实现的SDK回调
 */
public interface SDKCallBack {

    void initResult();

    void loginResult(SDKLoginUser user);

    void logoutResult();

    void exitResult();

    void payResult();
}
