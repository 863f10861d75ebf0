/*
 * Returns a created order to PayManager.dispatchPayResponse when ThirdPartySdkBridge falls back,
 * using the pay and role parameters kept on the PayResponseCallback that built it.
 */
package com.minozo.overseas.sdk.pay;

import com.minozo.overseas.sdk.bean.PayResponse;
import com.minozo.overseas.sdk.helper.ThirdPartySdkBridge;

class FlowCompleteCallback implements ThirdPartySdkBridge.Callback {
    final PayResponseCallback payResponseCallback;
    final PayResponse response;

    FlowCompleteCallback(PayResponseCallback payResponseCallback, PayResponse response) {
        this.payResponseCallback = payResponseCallback;
        this.response = response;
    }

    /**
     * Hands the stored response back to PayManager's web-cashier or Google-billing dispatch.
     */
    @Override
    public void onFallback() {
        payResponseCallback.payManager.dispatchPayResponse(
                response, payResponseCallback.payParam, payResponseCallback.gameRoleParam);
    }
}
