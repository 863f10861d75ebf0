/*
 * User component contract covering login, logout, exit and game-account actions, plus a query for
 * which actions are supported; the string constants name those actions for isSupportMethod
 * queries.
 */
package com.minozo.lianyun;

public interface IUser {

    public static final String LOGIN = "login";
    public static final String LOGOUT = "logout";
    public static final String EXIT = "exit";
    public static final String GAME_ACCOUNT = "gameAccount";
    public static final String CLOSE_ACCOUNT = "closeAccount";

    public String getSDKType();

    public boolean isSupportMethod(String methodName);

    public void login();

    public void logout();

    public void exit();

    public void gameAccount(String extras);

}
