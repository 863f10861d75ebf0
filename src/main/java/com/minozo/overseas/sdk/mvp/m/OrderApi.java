package com.minozo.overseas.sdk.mvp.m;

import com.minozo.overseas.sdk.widget.ResultCallback;

public interface OrderApi {
    void fetchOrder(String orderId, ResultCallback<String> resultCallback);
    void fetchOrderWithCode(String orderId, String authCode, ResultCallback<String> resultCallback);
}
