/*
 * Builds the server endpoint URLs by appending a fixed path to one shared base address. setBaseUrl
 * must run before any getter. Until it does, baseUrl is null and every getter returns a string
 * starting with "null".
 */
package com.minozo.overseas.sdk.api;

import android.text.TextUtils;

/**
 * api 路径工具类
 */
public class ApiUrls {

    /**
     * Shared by every getter and written only by setBaseUrl. A trailing "/" is not trimmed, so a
     * base ending in "/" yields a double slash before each path.
     */
    private static String baseUrl;

    public static void setBaseUrl(String serverUrl) {
        // Both null and "" fall back to the default host. Any other value, including one made only
        // of spaces, is kept exactly as given.
        baseUrl = TextUtils.isEmpty(serverUrl) ? "https://api.gamesdk.example" : serverUrl;
    }

    /**
     * 连接
     */
    public static String getConnectUrl() {
        // The URL is rebuilt on each call, so a later setBaseUrl changes what every getter returns
        // from then on, including for URLs that callers build afterwards.
        return baseUrl + "/passport/connect";
    }

    /**
     * 游戏初始化
     */
    public static String getInitUrl() {
        return baseUrl + "/game/init";
    }

    /**
     * 注册
     */
    public static String getRegisterUrl() {
        return baseUrl + "/passport/register";
    }

    /**
     * 游客登录
     */
    public static String getVisitorUrl() {
        return baseUrl + "/passport/visitor";
    }

    /**
     * 获取验证码
     */
    public static String getSendSmsUrl() {
        return baseUrl + "/send/sms";
    }

    /**
     * 验证购买
     */
    public static String getPurchaseUrl() {
        return baseUrl + "/iap/purchase";
    }

    /**
     * 验证码重置密码
     */
    public static String getForgotUrl() {
        return baseUrl + "/passport/forgot";
    }

    /**
     * 账号修改密码
     */
    public static String getChangePasswordUrl() {
        return baseUrl + "/member/changePassword";
    }

    /**
     * 游戏角色回调-登录，退出，升级等--描述
     */
    public static String getGameCallbackUrl() {
        return baseUrl + "/game/callback";
    }

    /**
     * 账号注销
     */
    public static String getCancelUrl() {
        return baseUrl + "/member/cancel";
    }

    /**
     * 登录
     */
    public static String getLoginUrl() {
        return baseUrl + "/passport/login";
    }

    /**
     * 自动登录
     */
    public static String getAutoLoginUrl() {
        return baseUrl + "/passport/autoLogin";
    }

    /**
     * 登出
     */
    public static String getLogoutUrl() {
        return baseUrl + "/member/logout";
    }

    /**
     * 绑定社交账号
     */
    public static String getBindSocialUrl() {
        return baseUrl + "/member/bindSocial";
    }

    /**
     * 创建订单接口
     */
    public static String getCreateOrderUrl() {
        return baseUrl + "/order/create";
    }

    /**
     * 发送邮箱验证
     */
    public static String getSendMailUrl() {
        return baseUrl + "/send/mail";
    }

    /**
     * 绑定邮箱
     */
    public static String getBindEmailUrl() {
        return baseUrl + "/member/bindEmail";
    }

    /**
     * 绑定手机号
     */
    public static String getBindMobileUrl() {
        return baseUrl + "/member/bindMobile";
    }
}
