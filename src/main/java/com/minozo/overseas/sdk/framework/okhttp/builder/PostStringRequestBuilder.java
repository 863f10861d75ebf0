/*
 * Collects a url, body text, media type and headers, then build turns them into a POST Request
 * wrapped in a RequestCall.
 */
package com.minozo.overseas.sdk.framework.okhttp.builder;

import com.minozo.overseas.sdk.framework.okhttp.request.RequestCall;
import com.minozo.overseas.sdk.framework.okhttp.utils.Preconditions;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * POST 一段文本
 */
public class PostStringRequestBuilder {

    private String url;
    private String content;
    private MediaType mediaType;
    /**
     * Headers go straight into this Request.Builder, so calling addHeader twice with the same name
     * keeps both values.
     */
    private final Request.Builder builder = new Request.Builder();

    public PostStringRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringRequestBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringRequestBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public PostStringRequestBuilder addHeader(String name, String value) {
        builder.addHeader(name, value);
        return this;
    }

    public RequestCall build() {
        // A null url is passed to Preconditions.throwFormatted before the Request.Builder sees it.
        // mediaType is handed to RequestBody.create as it is.
        if (url == null) {
            Preconditions.throwFormatted("url can not be null.");
        }
        return new RequestCall(builder.url(url).post(RequestBody.create(mediaType, content)).build());
    }
}
