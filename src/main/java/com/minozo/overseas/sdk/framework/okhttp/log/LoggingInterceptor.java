/*
 * An OkHttp interceptor that, when enabled, logs one line before each request and one after its
 * reply or failure, using android.util.Log with the priority and tags set on its Builder. Logging
 * is off by default because loggable starts false. Level.NONE also turns it off.
 */
package com.minozo.overseas.sdk.framework.okhttp.log;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * loggable 时用 android.util.Log 输出请求与响应
 */
public class LoggingInterceptor implements Interceptor {

    private final Builder builder;

    private LoggingInterceptor(Builder builder) {
        // The Builder is kept by reference, not copied, so later changes to it still affect this
        // interceptor.
        this.builder = builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!builder.loggable || builder.level == Level.NONE) {
            return chain.proceed(request);
        }
        Log.println(builder.type, builder.requestTag, "--> " + request.method() + " " + request.url());
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.println(builder.type, builder.responseTag, "<-- HTTP FAILED: " + e);
            // The exception is rethrown after logging so that OkHttp's own failure handling still
            // runs.
            throw e;
        }
        // Example: a POST that returns 200 OK after 35 ms logs "--> POST <url>" under requestTag
        // and "<-- 200 OK <url> (35ms)" under responseTag.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        Log.println(builder.type, builder.responseTag, "<-- " + response.code() + " " + response.message()
                + " " + request.url() + " (" + tookMs + "ms)");
        return response;
    }

    public static class Builder {
        private boolean loggable;
        private Level level = Level.BASIC;
        /**
         * This is the Log.println priority, DEBUG unless log(int) sets another.
         */
        private int type = Log.DEBUG;
        private String requestTag = "Request";
        private String responseTag = "Response";

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        /**
         * 日志级别，android.util.Log 的 VERBOSE ~ ASSERT
         */
        public Builder log(int type) {
            this.type = type;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        public Builder response(String tag) {
            this.responseTag = tag;
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
