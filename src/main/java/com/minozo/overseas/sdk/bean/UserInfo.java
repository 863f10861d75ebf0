/*
 * Mutable holder for a login session: user ID, account type, tokens, session key, account
 * credentials and a new-user flag. The sample listing above user_id shows each field's expected
 * type. Nothing is validated: strings stay null and numbers stay 0 until set.
 */
package com.minozo.overseas.sdk.bean;

public class UserInfo {

    /**
     * user_id : string
     * account_type : visitor
     * access_token : string
     * expire_in : 0
     * session_key : string
     * cp_token : string
     * account : string
     * login_password : string
     * is_new : 0
     */
    private String user_id;
    private String account_type;
    private String access_token;
    /**
     * A long that reads 0 when never set.
     */
    private long expire_in;
    private String session_key;
    /**
     * SDKLoginUser also pairs a user_id with a cp_token.
     */
    private String cp_token;
    private String account;
    private String login_password;
    /**
     * An int flag that reads 0 when never set.
     */
    private int is_new;


    public String getAccess_token() {
        return access_token;
    }

    public String getAccount() {
        return account;
    }

    public String getAccount_type() {
        return account_type;
    }

    public String getCp_token() {
        return cp_token;
    }

    public long getExpire_in() {
        return expire_in;
    }

    public int getIs_new() {
        return is_new;
    }

    public String getLogin_password() {
        return login_password;
    }

    public String getSession_key() {
        return session_key;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public void setCp_token(String cp_token) {
        this.cp_token = cp_token;
    }

    public void setExpire_in(long expire_in) {
        this.expire_in = expire_in;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public void setLogin_password(String login_password) {
        this.login_password = login_password;
    }

    public void setSession_key(String session_key) {
        this.session_key = session_key;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Prints all nine fields, including the numeric expire_in and is_new wrapped in single quotes
     * like the strings.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "user_id='" + user_id + '\'' +
                ", account_type='" + account_type + '\'' +
                ", access_token='" + access_token + '\'' +
                ", expire_in='" + expire_in + '\'' +
                ", session_key='" + session_key + '\'' +
                ", cp_token='" + cp_token + '\'' +
                ", account='" + account + '\'' +
                ", login_password='" + login_password + '\'' +
                ", is_new='" + is_new + '\'' +
                '}';
    }
}
