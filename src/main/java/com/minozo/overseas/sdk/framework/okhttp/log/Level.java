/*
 * Sets how much LoggingInterceptor prints: nothing, or one line per request and one per reply.
 */
package com.minozo.overseas.sdk.framework.okhttp.log;

public enum Level {
    /**
     * 不输出
     */
    NONE,
    /**
     * 请求方法、地址，响应状态码与耗时
     */
    BASIC
}
