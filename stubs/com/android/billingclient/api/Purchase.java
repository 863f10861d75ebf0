// Stand-in for Play Billing's Purchase. Its original JSON holds orderId, packageName, productId,
// productType, purchaseTime, purchaseState (PURCHASED), purchaseToken, quantity,
// obfuscatedAccountId and obfuscatedProfileId.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    final String productType;
    private final String purchaseToken;
    private final AccountIdentifiers accountIdentifiers;
    private final String originalJson;

    Purchase(String packageName, String productId, String productType, AccountIdentifiers ids, String purchaseToken) {
        this.productType = productType;
        this.purchaseToken = purchaseToken;
        this.accountIdentifiers = ids;
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + purchaseToken.substring(0, 8));
            json.put("packageName", packageName);
            json.put("productId", productId);
            json.put("productType", productType);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", PurchaseState.PURCHASED);
            json.put("purchaseToken", purchaseToken);
            json.put("quantity", 1);
            json.put("obfuscatedAccountId", ids.getObfuscatedAccountId());
            json.put("obfuscatedProfileId", ids.getObfuscatedProfileId());
            originalJson = json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPurchaseState() {
        // Always PURCHASED here; the real Purchase reads the state from its JSON and can report
        // PENDING.
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
