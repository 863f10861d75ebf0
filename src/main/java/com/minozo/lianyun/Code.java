/*
 * Integer result codes, one distinct value from 1 to 9 for each success, failure or cancel outcome
 * of init, login, logout and payment.
 */
package com.minozo.lianyun;

public class Code {

    //登录成功
    public static final int CODE_LOGIN_SUCCESS = 1;
    //登录失败
    public static final int CODE_LOGIN_FAIL = 2;
    //注销成功
    public static final int CODE_LOGOUT_SUCCESS = 3;
    //注销失败
    public static final int CODE_LOGOUT_FAIL = 4;
    //支付成功
    public static final int CODE_PAY_SUCCESS = 5;
    //支付失败
    public static final int CODE_PAY_FAIL = 6;
    //支付取消
    public static final int CODE_PAY_CANCEL = 7;
    //初始化成功
    public static final int CODE_INIT_SUCCESS = 8;
    //初始化失败
    public static final int CODE_INIT_FAIL = 9;
}
