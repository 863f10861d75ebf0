/*
 * Throws an IllegalArgumentException whose message is String.format(format, args).
 */
package com.minozo.overseas.sdk.framework.okhttp.utils;

public class Preconditions {

    public static void throwFormatted(String format, Object... args) {
        throw new IllegalArgumentException(String.format(format, args));
    }
}
