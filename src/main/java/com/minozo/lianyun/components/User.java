/*
 * A lazily created singleton holding the channel's user component, which init() gets from
 * ComponentFactory with LYSDK.TYPE_LOGIN. Each action is forwarded to that component when one is
 * present and otherwise does nothing. isSupportMethod and getSDKType let a caller tell which case
 * holds.
 */
package com.minozo.lianyun.components;

import com.minozo.lianyun.ComponentFactory;
import com.minozo.lianyun.IUser;
import com.minozo.lianyun.LYSDK;

/**
 * Holds the channel's user component (type 1); without one no method is supported and the SDK's
 * own login, logout and exit run.
 */
public class User {

    private static User instance;
    private IUser userComponent;

    public static User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    public void init() {
        this.userComponent = (IUser) ComponentFactory.getInstance().initComponent(LYSDK.TYPE_LOGIN);
    }

    public boolean isSupportMethod(String methodName) {
        // The short-circuit leaves an absent component untouched, so every name gives false before
        // init() has run.
        return this.userComponent != null && this.userComponent.isSupportMethod(methodName);
    }

    public String getSDKType() {
        // Returns an empty string, not null, when no component is set, so the result can be
        // compared without a null check.
        return this.userComponent == null ? "" : this.userComponent.getSDKType();
    }

    public void login() {
        if (this.userComponent != null) {
            this.userComponent.login();
        }
    }

    public void logout() {
        if (this.userComponent != null) {
            this.userComponent.logout();
        }
    }

    public void exit() {
        if (this.userComponent != null) {
            this.userComponent.exit();
        }
    }

    public void gameAccount(String extras) {
        if (this.userComponent != null) {
            this.userComponent.gameAccount(extras);
        }
    }
}
