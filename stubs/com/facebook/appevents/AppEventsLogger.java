// Stand-in for the Facebook SDK's AppEventsLogger: events are recorded in memory (EVENTS names,
// PARAMS their parameters, same index), nothing is sent. A purchase is recorded as "purchase"
// with its amount and currency added to the parameters.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {

    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    public static final List<Bundle> PARAMS = new CopyOnWriteArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        synchronized (EVENTS) {
            EVENTS.add(eventName);
            PARAMS.add(parameters == null ? new Bundle() : new Bundle(parameters));
        }
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        Bundle bundle = parameters == null ? new Bundle() : new Bundle(parameters);
        bundle.putString("amount", purchaseAmount.toPlainString());
        bundle.putString("currency", currency.getCurrencyCode());
        logEvent("purchase", bundle);
    }

    /**
     * Does nothing; the SDK sends queued events here.
     */
    public void flush() {
    }
}
