/*
 * Describes a game role and what just happened to it: create, enter, level up or online.
 * PayManager reads a stored instance from PreferenceStore and refuses to pay when none exists. Its
 * gameRoleId is copied into PayResponse before Google billing.
 */
package com.minozo.overseas.sdk.bean;

public class SDKGameRoleParam {
    /**
     * 0. 创建角色
     * 1. 进入游戏
     * 2. 角色升级
     * 3. 上线
     */
    public static final int CREATE_ROLE = 0;
    public static final int ENTER_GAME = 1;
    public static final int ROLE_LEVEL_UP = 2;
    public static final int ONLINE = 3;

    /**
     * Expected to hold one of the four constants above. It is a boxed Integer, so it stays null
     * until set, and nothing here rejects other values.
     */
    private Integer behavior;

    private String gameRoleId;
    private String gameRoleName;
    /**
     * Boxed like behavior, so an unset level is null rather than 0.
     */
    private Integer gameRoleLevel;
    private String zoneName;
    private String zoneId;
    private String extData;

    public Integer getBehavior() {
        return behavior;
    }

    public String getExtData() {
        return extData;
    }

    public String getGameRoleId() {
        return gameRoleId;
    }

    public Integer getGameRoleLevel() {
        return gameRoleLevel;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setBehavior(Integer behavior) {
        this.behavior = behavior;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public void setGameRoleId(String gameRoleId) {
        this.gameRoleId = gameRoleId;
    }

    public void setGameRoleLevel(Integer gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    /**
     * Every value, including the numeric behavior and level, is wrapped in single quotes, and an
     * unset one prints as 'null'.
     */
    @Override
    public String toString() {
        return "SDKGameRoleParam{" +
                "behavior='" + behavior + '\'' +
                ", gameRoleId='" + gameRoleId + '\'' +
                ", gameRoleName='" + gameRoleName + '\'' +
                ", gameRoleLevel='" + gameRoleLevel + '\'' +
                ", zoneName='" + zoneName + '\'' +
                ", zoneId='" + zoneId + '\'' +
                ", extData='" + extData + '\'' +
                '}';
    }

}
