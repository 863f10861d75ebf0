/*
 * Receives the created order from SdkApi.createOrder and stores it on PayManager. It reports the
 * order, then passes it to ThirdPartySdkBridge together with a FlowCompleteCallback that can route
 * it back to PayManager's dispatch.
 */
package com.minozo.overseas.sdk.pay;

import com.minozo.overseas.sdk.bean.PayResponse;
import com.minozo.overseas.sdk.bean.SDKGameRoleParam;
import com.minozo.overseas.sdk.bean.SDKPayParam;
import com.minozo.overseas.sdk.framework.okhttp.callback.ObjectCallback;
import com.minozo.overseas.sdk.helper.ReportHelper;
import com.minozo.overseas.sdk.helper.ThirdPartySdkBridge;

class PayResponseCallback extends ObjectCallback<PayResponse> {
    final PayManager payManager;
    final SDKPayParam payParam;
    final SDKGameRoleParam gameRoleParam;

    PayResponseCallback(PayManager payManager, SDKPayParam payParam,
                        SDKGameRoleParam gameRoleParam) {
        this.payManager = payManager;
        this.payParam = payParam;
        this.gameRoleParam = gameRoleParam;
    }

    @Override
    public void onResponse(PayResponse response) {
        // Must be stored before the bridge call, because later paySucceeded or payFailed calls
        // read payResponse to decide whether to report.
        payManager.payResponse = response;
        ReportHelper.reportOrder(payParam, response);
        ThirdPartySdkBridge.pay(response, payParam, gameRoleParam,
                new FlowCompleteCallback(this, response));
    }
}
