/*
 * Keeps one shared OkHttpClient and hands out POST builders. getClient returns null until
 * initClient has run, and RequestCall.execute uses that client directly.
 */
package com.minozo.overseas.sdk.framework.okhttp;

import com.minozo.overseas.sdk.framework.okhttp.builder.PostStringRequestBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpClient client;

    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static OkHttpClient getClient() {
        return client;
    }

    public static PostStringRequestBuilder postString() {
        return new PostStringRequestBuilder();
    }
}
