// Stand-in for the Adjust SDK (v4): tracked events are recorded in memory (EVENTS, with the
// session callback parameters in SESSION_PARAMS), nothing is sent. As no backend is reached, no
// adid is ever assigned (getAdid() is null).
package com.adjust.sdk;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {

    public static final List<AdjustEvent> EVENTS = new CopyOnWriteArrayList<>();
    public static final Map<String, String> SESSION_PARAMS = new ConcurrentHashMap<>();
    private static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    /**
     * Empty, unlike real Adjust, which tracks sessions here.
     */
    public static void onResume() {
    }

    public static void onPause() {
    }

    public static String getAdid() {
        return null;
    }

    public static void addSessionCallbackParameter(String key, String value) {
        if (key != null && value != null) {
            SESSION_PARAMS.put(key, value);
        }
    }

    public static void trackEvent(AdjustEvent event) {
        EVENTS.add(event);
    }
}
