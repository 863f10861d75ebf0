// Stand-in for Firebase Analytics: events are recorded in memory (EVENTS names, PARAMS their
// parameters, same index), nothing is sent.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAnalytics {

    public static final List<String> EVENTS = new CopyOnWriteArrayList<>();
    public static final List<Bundle> PARAMS = new CopyOnWriteArrayList<>();
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (EVENTS) {
            EVENTS.add(name);
            PARAMS.add(params == null ? new Bundle() : new Bundle(params));
        }
    }
}
