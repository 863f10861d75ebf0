/*
 * A lazily created singleton that fetches the channel's pay component through ComponentFactory
 * with LYSDK.TYPE_PAY. init() must run before the other methods. With no component, hasThirdPay is
 * false, pay drops the order without notice and getPayParam returns an empty map.
 */
package com.minozo.lianyun.components;

import com.minozo.lianyun.ComponentFactory;
import com.minozo.lianyun.IPay;
import com.minozo.lianyun.LYSDK;
import com.minozo.lianyun.PayParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the channel's pay component (type 2); without one the SDK's own cashier and billing run.
 */
public class Pay {

    private static Pay instance;
    private IPay payComponent;

    public static Pay getInstance() {
        if (instance == null) {
            instance = new Pay();
        }
        return instance;
    }

    public void init() {
        this.payComponent = (IPay) ComponentFactory.getInstance().initComponent(LYSDK.TYPE_PAY);
    }

    public boolean hasThirdPay() {
        return this.payComponent != null;
    }

    public void pay(PayParams params) {
        if (this.payComponent != null) {
            this.payComponent.pay(params);
        }
    }

    public Map<String, String> getPayParam() {
        // With no component, a new map is built on each call, so a caller can add to it without
        // touching any shared map.
        return this.payComponent == null ? new HashMap<String, String>() : this.payComponent.getPayParam();
    }
}
