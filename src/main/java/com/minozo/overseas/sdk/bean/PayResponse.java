/*
 * Carries one payment order through the pay flow. The order-creation response fills the order
 * number, cashier page, goods name, amount and currency. PayManager later copies in productId and
 * gameRoleId before Google billing. The billing result adds purchaseToken, purchaseData,
 * originalJson and the purchases-updated flag, which verifyOrder uses to confirm and consume the
 * purchase.
 */
package com.minozo.overseas.sdk.bean;

public class PayResponse {

    private String order_num;
    private String cashier;
    private String goods_name;
    /**
     * goods_name, amount and pay_currency have getters but no setters, so only field-level
     * population can fill them.
     */
    private String amount;
    private String pay_currency;
    /**
     * PayManager sets productId from the goods ID and gameRoleId from the stored role, only on the
     * non-web path.
     */
    private String productId;

    /**
     * 支付方式。1：网页收银台，其他：谷歌支付
     */
    private int way;

    private String purchaseToken;
    private String gameRoleId;
    /**
     * verifyOrder reports success or failure to the game only when this is true. When false,
     * verification runs non-interactively and failures stay silent.
     */
    private boolean isPurchasesUpdated;
    private String originalJson;
    private String purchaseData;

    public String getAmount() {
        return amount;
    }

    public String getCashier() {
        return cashier;
    }

    public String getGameRoleId() {
        return gameRoleId;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPay_currency() {
        return pay_currency;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getWay() {
        return way;
    }

    public boolean isPurchasesUpdated() {
        return isPurchasesUpdated;
    }

    public void setCashier(String cashier) {
        this.cashier = cashier;
    }

    public void setGameRoleId(String gameRoleId) {
        this.gameRoleId = gameRoleId;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setOriginalJson(String originalJson) {
        this.originalJson = originalJson;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setPurchasesUpdated(boolean purchasesUpdated) {
        isPurchasesUpdated = purchasesUpdated;
    }

    public void setWay(int way) {
        this.way = way;
    }
}
