/*
 * Keeps the attached view through a weak reference, so the presenter does not hold a closed view
 * alive.
 */
package com.minozo.overseas.sdk.mvp.p;

import java.lang.ref.WeakReference;

/**
 * 管理View引用
 */
public class BasePresenter<T> {
    private WeakReference<T> viewRef;

    public void attachView(T view) {
        viewRef = new WeakReference<>(view);
    }

    protected T getView() {
        return viewRef.get();
    }

    public void detachView() {
        viewRef.clear();
    }
}
