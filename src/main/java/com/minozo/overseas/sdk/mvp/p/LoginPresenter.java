/*
 * Asks AccountApi to log in from saved state and hands the returned user info to the view. On
 * failure the view shows the message and then closes; on success it stays open to display the
 * user.
 */
package com.minozo.overseas.sdk.mvp.p;

import com.minozo.overseas.sdk.mvp.m.AccountApi;
import com.minozo.overseas.sdk.mvp.mi.AccountApiImpl;
import com.minozo.overseas.sdk.mvp.v.LoginView;
import com.minozo.overseas.sdk.bean.UserInfo;
import com.minozo.overseas.sdk.widget.ResultCallback;

/**
 * 加载登录用户信息
 */
public class LoginPresenter<T extends LoginView> extends BasePresenter<T> {
    protected final AccountApi repository = new AccountApiImpl();

    public void autoLogin() {
        repository.autoLogin(new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo info) {
                if (getView() == null) return;
                getView().showUserInfo(info);
            }

            @Override
            public void onError(String message) {
                // The null check covers a view that was detached or collected before the reply
                // arrived.
                if (getView() == null) return;
                getView().showMessage(message);
                getView().onDismiss();
            }
        });
    }
}
