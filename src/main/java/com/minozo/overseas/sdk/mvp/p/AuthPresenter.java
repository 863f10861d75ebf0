/*
 * Runs three login routes, by parameter map, by account and password read from the view, and as a
 * visitor, each through the same AccountApi. They share one callback shape: an error is shown as a
 * message and success closes the view. Each callback checks the view first, since it may have been
 * detached or collected while the request ran.
 */
package com.minozo.overseas.sdk.mvp.p;

import com.minozo.overseas.sdk.mvp.m.AccountApi;
import com.minozo.overseas.sdk.mvp.mi.AccountApiImpl;
import com.minozo.overseas.sdk.mvp.v.AuthView;
import com.minozo.overseas.sdk.widget.SimpleCallback;

import java.util.Map;

public class AuthPresenter<T extends AuthView> extends BasePresenter<T> {

    /**
     * Each presenter instance builds its own AccountApiImpl here rather than receiving one.
     */
    protected final AccountApi repository = new AccountApiImpl();

    /**
     * The map is handed to loginWithParams as given; nothing here checks it for null or for
     * missing keys.
     */
    public void loginWithParams(Map<String, String> params) {
        repository.loginWithParams(params, new SimpleCallback() {
            @Override
            public void onError(String message) {
                if (getView() == null) return;
                getView().showMessage(message);
            }

            @Override
            public void onSuccess() {
                if (getView() == null) return;
                // Success only closes the view; no message is shown on this path.
                getView().onDismiss();
            }
        });
    }

    public void loginWithCredentials() {
        // Account and password are read when the call starts, so a view must be attached here;
        // only the callbacks guard against a missing view.
        repository.login(getView().getAccount(), getView().getPassword(), new SimpleCallback() {
            @Override
            public void onError(String message) {
                if (getView() == null) return;
                getView().showMessage(message);
            }

            @Override
            public void onSuccess() {
                if (getView() == null) return;
                getView().onDismiss();
            }
        });
    }

    /**
     * Needs no input from the view; it relies on loginAsVisitor alone.
     */
    public void loginAsVisitor() {
        repository.loginAsVisitor(new SimpleCallback() {
            @Override
            public void onError(String message) {
                if (getView() == null) return;
                getView().showMessage(message);
            }

            @Override
            public void onSuccess() {
                if (getView() == null) return;
                getView().onDismiss();
            }
        });
    }
}
