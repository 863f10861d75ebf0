package com.minozo.overseas.sdk.framework.okhttp.callback;

/**
 * 请求回调，所有方法都在主线程调用
 */
public abstract class RequestCallback<T> {

    // 网络异常（连接失败、超时、读取失败）
    public static final int ERROR_NETWORK = -1;
    // 返回内容无法解析
    public static final int ERROR_PARSE = -2;

    /**
     * 请求开始
     */
    public void onBefore() {
    }

    /**
     * 请求结束，在 onReply / onFail 之前
     */
    public void onAfter() {
    }

    /**
     * HTTP 200 的返回内容
     */
    public abstract void onReply(T response);

    /**
     * 网络异常或 HTTP 状态码不是 200
     */
    public abstract void onFail(int code, String msg);
}
