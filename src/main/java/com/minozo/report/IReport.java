package com.minozo.report;

import android.app.Activity;

import java.util.Map;

/**
 * 小包上报接口类
 * */
public interface IReport {

    //adjust key
    public static final String ADJUST_KEY = "appKey";
    //注册事件
    public static final String REGISTER = "register";
    //登录事件
    public static final String LOGIN = "login";
    //下单事件
    public static final String ORDER = "order";
    //支付事件
    public static final String PAY = "purchased";
    //退出登录事件
    public static final String LOGOUT = "logout";
    //激活事件
    public static final String OPEN = "startup";
    //创角事件
    public static final String ROLE_CREATE = "createrole";

    /**
     * 首次打开游戏(激活)
     *
     * @param map 参数Map
     * */
    public void fistOpen(Map<String, String> map);

    /**
     * 打开游戏(启动)
     *
     * @param map 参数Map
     * */
    public void open(Map<String, String> map);

    /**
     * 用户注册
     *
     * @param map 参数Map
     * */
    public void register(Map<String, String> map);

    /**
     * 用户登录
     *
     * @param map 参数Map
     * */
    public void login(Map<String, String> map);


    /**
     * 充值订单
     *
     * @param map 参数Map
     * */
    public void order(Map<String, String> map);

    /**
     * 支付
     *
     * @param map 参数Map
     * */
    public void pay(boolean isSuccess, Map<String, String> map);

    /**
     * 游戏创建角色
     *
     * @param map 参数Map
     * */
    public void createRole(Map<String, String> map);

    /**
     * 其他事件
     *
     * @param map 参数Map
     * */
    public void other(Map<String, String> map);

    /**
     * 退出登录
     *
     * @param map 参数Map
     * */
    public void logout(Map<String, String> map);

    /**
     * 当前小包是否支持
     *
     * @return true or false
     * */
    public boolean isSupport();

    /**
     * onCreate
     *
     * @param activity
     * */
    public void onCreate(Activity activity);

    /**
     * onStart
     *
     * @param activity
     * */
    public void onStart(Activity activity);

    /**
     * onResume
     *
     * @param activity
     * */
    public void onResume(Activity activity);

    /**
     * onPause
     *
     * @param activity
     * */
    public void onPause(Activity activity);

    /**
     * onStop
     *
     * @param activity
     * */
    public void onStop(Activity activity);

    /**
     * onRestart
     *
     * @param activity
     * */
    public void onRestart(Activity activity);

    /**
     * onDestroy
     *
     * @param activity
     * */
    public void onDestroy(Activity activity);
}
