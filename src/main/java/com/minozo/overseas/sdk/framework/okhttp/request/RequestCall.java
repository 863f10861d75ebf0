/*
 * Runs one prepared Request on the shared client. onBefore is posted through Platform before the
 * call is enqueued. Whatever happens next, onAfter is posted and is followed in the same task by
 * exactly one of onReply or onFail.
 */
package com.minozo.overseas.sdk.framework.okhttp.request;

import com.minozo.overseas.sdk.framework.okhttp.OkHttpUtils;
import com.minozo.overseas.sdk.framework.okhttp.callback.RequestCallback;
import com.minozo.overseas.sdk.framework.okhttp.utils.OkHttpLog;
import com.minozo.overseas.sdk.framework.okhttp.utils.Platform;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 异步执行请求，结果在主线程交给回调
 */
public class RequestCall {

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(final RequestCallback<String> callback) {
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                callback.onBefore();
            }
        });
        // getClient returns null unless OkHttpUtils.initClient has run, so initClient must be
        // called before any execute.
        OkHttpUtils.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                OkHttpLog.logError(e.toString());
                sendFail(callback, RequestCallback.ERROR_NETWORK, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try {
                    // The body is read before the status check, so the body of a non-200 reply is
                    // consumed and then dropped.
                    body = response.body().string();
                } catch (IOException e) {
                    sendFail(callback, RequestCallback.ERROR_NETWORK, e.getMessage());
                    return;
                }
                if (response.code() != HttpURLConnection.HTTP_OK) {
                    // Example: a 500 Internal Server Error becomes onFail(500, "Internal Server
                    // Error"). It shares this code space with the server codes that
                    // ResponseCallback passes to onFail.
                    sendFail(callback, response.code(), response.message());
                    return;
                }
                Platform.get().execute(new Runnable() {
                    @Override
                    public void run() {
                        // onAfter runs before onReply, so the loading dialog is already hidden
                        // when the body is parsed.
                        callback.onAfter();
                        callback.onReply(body);
                    }
                });
            }
        });
    }

    private static void sendFail(final RequestCallback<String> callback, final int code, final String msg) {
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                callback.onAfter();
                callback.onFail(code, msg);
            }
        });
    }
}
