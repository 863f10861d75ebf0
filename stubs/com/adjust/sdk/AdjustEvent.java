// Stand-in for the Adjust SDK's (v4) AdjustEvent: an event token with its order, product, revenue
// and partner parameters (fields readable by tests).
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {

    public final String eventToken;
    public final Map<String, String> partnerParameters = new LinkedHashMap<>();
    public String orderId;
    public String productId;
    public Double revenue;
    public String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Any key or value is stored here, whereas Adjust's own event skips invalid parameters.
     */
    public void addPartnerParameter(String key, String value) {
        partnerParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    @Override
    public String toString() {
        return "AdjustEvent{" + eventToken + ", orderId=" + orderId + ", productId=" + productId
                + ", revenue=" + revenue + " " + currency + ", partner=" + partnerParameters + "}";
    }
}
