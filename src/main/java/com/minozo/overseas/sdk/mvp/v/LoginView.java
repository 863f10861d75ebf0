/*
 * Adds display of the logged-in user's info to the base view.
 */
package com.minozo.overseas.sdk.mvp.v;

import com.minozo.overseas.sdk.bean.UserInfo;

/**
 * 展示登录用户信息
 */
public interface LoginView extends BaseView{
    void showUserInfo(UserInfo info);
}
