/*
 * Input for PayManager.pay, which rejects the request when either the goods ID or the order number
 * is empty.
 */
package com.minozo.overseas.sdk.bean;

public class SDKPayParam {

    private String goodsId;

    private String cpOrderNum;

    public String getCpOrderNum() {
        return cpOrderNum;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setCpOrderNum(String cpOrderNum) {
        this.cpOrderNum = cpOrderNum;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
