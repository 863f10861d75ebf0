/*
 * Runs the in-game purchase flow. pay validates the request, and requestPay stores payParam and
 * asks SdkApi to create an order. PayResponseCallback stores payResponse and hands it to
 * ThirdPartySdkBridge, which may fall back to dispatchPayResponse. That step opens the web cashier
 * for way 1, or starts Google billing, whose result verifyOrder confirms with the server before
 * consuming the purchase. payParam and payResponse are shared state read by paySucceeded and
 * payFailed for reporting.
 */
package com.minozo.overseas.sdk.pay;

import android.text.TextUtils;

import com.minozo.overseas.sdk.SDKManager;
import com.minozo.overseas.sdk.api.SdkApi;
import com.minozo.overseas.sdk.bean.PayResponse;
import com.minozo.overseas.sdk.bean.SDKGameRoleParam;
import com.minozo.overseas.sdk.bean.SDKPayParam;
import com.minozo.overseas.sdk.dialog.WebDialog;
import com.minozo.overseas.sdk.framework.okhttp.callback.ResponseCallback;
import com.minozo.overseas.sdk.helper.PreferenceStore;
import com.minozo.overseas.sdk.helper.ReportHelper;
import com.minozo.overseas.sdk.platform.GooglePayManager;
import com.minozo.overseas.sdk.widget.ResultCallback;

public class PayManager extends LoginBase {
    PayResponse payResponse;
    private SDKPayParam payParam;

    /**
     * Shows the message only when it is non-empty and always notifies the game callback. It sends
     * the pay report only after both an order request and an order response have been stored.
     */
    public void payFailed(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
        getCallback().payResult();
        if (payResponse != null && payParam != null) {
            ReportHelper.reportPay(false, payParam, payResponse);
        }
    }

    /**
     * Each check that fails shows a toast and returns without calling payResult, so the game gets
     * no result callback for a rejected request.
     */
    public void pay(SDKPayParam param) {
        if (!SDKManager.getInstance().isInitialized()) {
            showToast("SDK尚未初始化成功");
            return;
        }
        if (param == null) {
            showToast("支付对象不能为空！");
            return;
        }
        if (TextUtils.isEmpty(param.getCpOrderNum())) {
            showToast("订单号不能为空！");
            return;
        }
        if (TextUtils.isEmpty(param.getGoodsId())) {
            showToast("商品ID不能为空！");
            return;
        }
        // The role must have been saved before paying; without it no order is created.
        SDKGameRoleParam gameRole = PreferenceStore.getInstanceFromActivity().getGameRole();
        if (gameRole == null) {
            showToast("角色信息未上传！");
            return;
        }
        requestPay(param, gameRole);
    }

    public void paySucceeded() {
        getCallback().payResult();
        if (payResponse != null && payParam != null) {
            ReportHelper.reportPay(true, payParam, payResponse);
        }
    }

    private void requestPay(SDKPayParam param, SDKGameRoleParam gameRole) {
        // Stored before the network call so payFailed and paySucceeded can report against this
        // request.
        payParam = param;
        SdkApi.createOrder(param, gameRole, new PayResponseCallback(this, param, gameRole));
    }

    final void dispatchPayResponse(PayResponse payResponse, SDKPayParam payParam, SDKGameRoleParam gameRole) {
        // way 1 opens the web cashier, anything else goes through Google Play billing
        if (payResponse.getWay() == 1) {
            WebDialog.showPage(getString("ylhd_pay"), payResponse.getCashier());
        } else {
            // Copies the goods ID and role ID into the response, since the Google billing step
            // reads them from the response itself.
            payResponse.setProductId(payParam.getGoodsId());
            payResponse.setGameRoleId(gameRole.getGameRoleId());
            GooglePayManager.getInstance().pay(payResponse, new ResultCallback<PayResponse>() {
                @Override
                public void onSuccess(PayResponse payResponse) {
                    verifyOrder(payResponse);
                }

                @Override
                public void onError(String msg) {
                    payFailed(msg);
                }
            });
        }
    }

    /**
     * Sends the order number and purchase data to the server. On success the purchase token is
     * consumed whether or not the flag is set, but the game hears about the result only when
     * isPurchasesUpdated is true. On failure without the flag nothing is reported and nothing is
     * consumed.
     */
    private void verifyOrder(PayResponse payResponse) {
        SdkApi.purchase(payResponse.getOrder_num(), payResponse.getPurchaseData(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        GooglePayManager.getInstance().consumePurchaseQuietly(payResponse.getPurchaseToken());
                        if (payResponse.isPurchasesUpdated()) {
                            paySucceeded();
                        }
                    }

                    @Override
                    protected boolean isInteractive() {
                        return payResponse.isPurchasesUpdated();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (payResponse.isPurchasesUpdated()) {
                            payFailed(msg);
                        }
                    }
                });
    }
}
