/*
 * Pairs a user ID with its cp_token for handing a logged-in user to the game.
 */
package com.minozo.overseas.sdk.bean;

public class SDKLoginUser {
    private String user_id;

    private String cp_token;

    /**
     * The uid argument is stored as user_id.
     */
    public SDKLoginUser(String uid,String cp_token){
        this.user_id = uid;
        this.cp_token = cp_token;
    }

    public String getCp_token() {
        return cp_token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setCp_token(String cp_token) {
        this.cp_token = cp_token;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        return "SDKLoginUser{" +
                "user_id='" + user_id + '\'' +
                ", cp_token='" + cp_token + '\'' +
                '}';
    }
}
