/*
 * Holds one order. The caller fills it through setters, and Pay.pay passes it unchanged to the
 * channel's pay component. No getter is declared, so nothing shown here reads the fields back.
 */
package com.minozo.lianyun;

/**
 * Order data handed to the channel's pay component.
 */
public class PayParams {

    private String userId;
    private String orderId;
    /**
     * The price is kept as text, so no rounding or number formatting happens here. The currency
     * travels beside it in pay_currency.
     */
    private String price;
    private String pay_currency;
    private String productName;
    private String cpOrderNum;
    private String productId;
    private String roleId;
    private String roleName;
    /**
     * This is Integer rather than int, so a level that is never set stays null instead of becoming
     * 0.
     */
    private Integer roleLevel;
    private String serverId;
    private String serverName;
    /**
     * It is set like any other field, and nothing here reads or parses it.
     */
    private String response;

    public PayParams() {
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPay_currency(String pay_currency) {
        this.pay_currency = pay_currency;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCpOrderNum(String cpOrderNum) {
        this.cpOrderNum = cpOrderNum;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(Integer roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
