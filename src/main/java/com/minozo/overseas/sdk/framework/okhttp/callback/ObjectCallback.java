/*
 * Turns the success data of a ResponseCallback reply into a bean of type T, then calls the bean
 * hooks and the message hooks in a fixed order. Null or unparsable data goes to onFail with
 * ERROR_PARSE.
 */
package com.minozo.overseas.sdk.framework.okhttp.callback;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 把 data 解析为子类声明的泛型类型 T
 */
public class ObjectCallback<T> extends ResponseCallback {

    @Override
    protected void onData(JsonElement data, String msg) {
        T bean;
        try {
            // T is read from the subclass's generic superclass, so this works only through a
            // subclass such as new ObjectCallback<Foo>(){}. Used directly, the cast fails and the
            // reply becomes ERROR_PARSE.
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            bean = data == null || data.isJsonNull() ? null : new Gson().<T>fromJson(data, type);
        } catch (Exception e) {
            onFail(ERROR_PARSE, e.getMessage());
            return;
        }
        if (bean == null) {
            onFail(ERROR_PARSE, "data is null");
            return;
        }
        // Overriding onData means the base onSaveSuccess is not called here.
        onParsed(bean);
        onSuccess(bean);
        onResponse(bean);
        onSuccessMessage(msg);
        onSuccess(msg);
    }

    public void onParsed(T data) {
    }

    public void onSuccess(T data) {
    }

    public void onResponse(T data) {
    }

    public void onSuccessMessage(String msg) {
    }
}
