// Stand-in for the Facebook SDK's FacebookSdk: keeps the ids and settings it is given; nothing is
// sent anywhere.
package com.facebook;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * sdkInitialize only sets the flag, ignoring its context, where the real SDK loads the app's
 * settings.
 */
public final class FacebookSdk {

    private static volatile boolean initialized;
    private static String applicationId;
    private static String clientToken;
    private static boolean debugEnabled;
    private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<>();

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void setClientToken(String token) {
        clientToken = token;
    }

    public static void sdkInitialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setIsDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        synchronized (loggingBehaviors) {
            loggingBehaviors.add(behavior);
        }
    }
}
