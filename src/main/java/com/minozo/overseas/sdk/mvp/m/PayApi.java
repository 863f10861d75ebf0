/*
 * Declares one asynchronous purchase call that takes a SKU plus payment and game-role parameters
 * and reports to a SimpleCallback.
 */
package com.minozo.overseas.sdk.mvp.m;

import com.minozo.overseas.sdk.bean.SDKGameRoleParam;
import com.minozo.overseas.sdk.bean.SDKPayParam;
import com.minozo.overseas.sdk.widget.SimpleCallback;

public interface PayApi {

    void pay(String sku, SDKPayParam payParam, SDKGameRoleParam gameRoleParam, SimpleCallback callback);

}
