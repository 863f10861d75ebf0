/*
 * Supplies the account and password typed for a credential login.
 */
package com.minozo.overseas.sdk.mvp.v;

public interface AuthView extends BaseView {

    String getAccount();

    String getPassword();

}
