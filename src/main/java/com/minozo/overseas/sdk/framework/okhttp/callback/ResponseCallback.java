/*
 * Turns the body of an HTTP 200 reply into a result. The body must be a JSON object with an
 * integer code. Code 200 sends data and msg to onData, while any other code or a parse error goes
 * to onFail, which shows the message as a toast and then calls onFailure. While a request runs,
 * LoadingDialog is shown unless a subclass returns false from showLoading or isInteractive.
 */
package com.minozo.overseas.sdk.framework.okhttp.callback;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minozo.overseas.sdk.SDKManager;
import com.minozo.overseas.sdk.dialog.LoadingDialog;

/**
 * 解析 {"code","msg","data"}，code 200 为成功
 */
public class ResponseCallback extends RequestCallback<String> {

    public static final int SUCCESS_CODE = 200;

    @Override
    public void onBefore() {
        if (showLoading() && isInteractive()) {
            LoadingDialog.showLoading();
        }
    }

    @Override
    public void onAfter() {
        if (showLoading() && isInteractive()) {
            LoadingDialog.hideLoading();
        }
    }

    @Override
    public void onReply(String response) {
        JsonElement data;
        int code;
        String msg;
        try {
            JsonObject json = JsonParser.parseString(response).getAsJsonObject();
            // If code is missing, get returns null and this line throws, so the reply is reported
            // as ERROR_PARSE rather than as success.
            code = json.get("code").getAsInt();
            // Example: {"code":401,"msg":"expired"} goes to onFail(401, "expired"). An absent or
            // null msg becomes "".
            msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "";
            data = json.get("data");
        } catch (Exception e) {
            onFail(ERROR_PARSE, e.getMessage());
            return;
        }
        if (code != SUCCESS_CODE) {
            onFail(code, msg);
            return;
        }
        onData(data, msg);
    }

    @Override
    public void onFail(int code, String msg) {
        // onFail receives both transport errors from RequestCall and server codes from onReply. So
        // code may be ERROR_NETWORK, ERROR_PARSE, an HTTP status or a server code.
        onError(code, msg);
        onFailure(code, msg);
    }

    /**
     * 成功返回的 data 与 msg
     */
    protected void onData(JsonElement data, String msg) {
        onSaveSuccess(msg);
        onSuccess(msg);
    }

    public void onSaveSuccess(String msg) {
    }

    public void onSuccess(String msg) {
    }

    /**
     * 默认提示错误信息
     */
    public void onError(int code, String msg) {
        if (isInteractive() && !TextUtils.isEmpty(msg)) {
            SDKManager.getInstance().showToast(msg);
        }
    }

    public void onFailure(int code, String msg) {
    }

    /**
     * 请求期间是否显示 LoadingDialog
     */
    protected boolean showLoading() {
        return true;
    }

    /**
     * 是否为用户操作：否则不显示加载框与错误提示
     */
    protected boolean isInteractive() {
        return true;
    }
}
