/*
 * Runs Google Play in-app purchases for consumable products. pay is the entry point: if the
 * BillingClient is missing or not ready, pay builds one and connects, and once setup succeeds the
 * connection listener calls pay again with the same request. With a ready client, pay looks up the
 * product details and launches the purchase flow tagged with the order number and game role id. If
 * product details are unsupported, it falls back to the older SKU query. Purchase results, whether
 * from the flow or from queryPurchases, pass through handlePurchases to the single stored
 * payCallback, and the caller later consumes each purchase by token. Billing failures become
 * messages for the same callback.
 */
package com.minozo.overseas.sdk.platform;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.minozo.overseas.sdk.api.AppMetaUtils;
import com.minozo.overseas.sdk.bean.PayResponse;
import com.minozo.overseas.sdk.util.MResource;
import com.minozo.overseas.sdk.widget.ResultCallback;
import com.minozo.overseas.sdk.widget.SimpleCallback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 内购
 */
public class GooglePayManager extends BaseManager {

    /**
     * Lazily created singleton; the synchronized getInstance builds only one instance.
     */
    private static GooglePayManager instance;
    /**
     * Created by initBilling and shared by every query, launch and consume call; disconnect ends
     * its connection.
     */
    private BillingClient billingClient;
    /**
     * Replaced on each pay call. Connection, purchase, lookup and error results all go to it, so
     * overlapping pay calls notify only the latest caller.
     */
    private ResultCallback<PayResponse> payCallback;
    private static final String TAG = "GooglePayManager";

    public static synchronized GooglePayManager getInstance() {
        if (instance == null) {
            instance = new GooglePayManager();
        }
        return instance;
    }

    /**
     * 查询用户的交易状态
     * BillingClient.queryPurchasesAsync
     */
    private void queryPurchases() {
        // Does nothing unless connected. Owned purchases come back with purchasesUpdated false, so
        // earlier unconsumed purchases reach payCallback like new ones, marked by that flag.
        if (billingClient != null && billingClient.isReady()) {
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                    Log.d(TAG, "onQueryPurchasesResponse()");
                    handlePurchases(billingResult, purchases, false);
                }
            });
        }
    }

    public void disconnect() {
        if (billingClient != null) {
            // After endConnection, isReady is false, so the next pay call builds a fresh client.
            billingClient.endConnection();
        }
    }

    private boolean checkBillingAvailable() {
        // The class-name check lets the SDK run without the billing library; a missing library is
        // reported to payCallback.
        boolean isAvailable = AppMetaUtils.isClassPresent("com.android.billingclient.api.BillingClient");
        if (!isAvailable && payCallback != null) {
            payCallback.onError("请引入谷歌支付资源billing:5.1.0");
        }
        return isAvailable;
    }

    /**
     * 初始化Billing
     */
    private void initBilling(PayResponse response) {
        if (!checkBillingAvailable()) {
            return;
        }
        Log.d(TAG, "initBilling");
        // Connects only when no ready client exists, and the new client replaces the old
        // reference.
        if (billingClient == null || !billingClient.isReady()) {
            billingClient = BillingClient.newBuilder(currentActivity())
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
                            Log.d(TAG, "onPurchasesUpdated()");
                            handlePurchases(billingResult, list, true);
                        }
                    })
                    .enablePendingPurchases()
                    .build();

            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    Log.e(TAG, "onBillingServiceDisconnected");
                    if (payCallback != null) {
                        payCallback.onError("Billing Service Disconnected, try again~~");
                    }
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Log.d(TAG, "onBillingSetupFinished");
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Re-enters pay with the original request now that the client is ready,
                        // reusing the payCallback stored by the pay call that started the
                        // connection.
                        pay(response, payCallback);
                        queryPurchases();
                    } else {
                        handleBillingError(billingResult);
                    }
                }
            });
        }
    }

    /**
     * Returns "" for null or empty input, and returns the input unchanged if encoding throws.
     * Base64.DEFAULT wraps the output into lines and ends it with a newline.
     */
    private synchronized String encodeBase64(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            final byte[] data = str.getBytes(StandardCharsets.UTF_8);
            str = new String(Base64.encode(data, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 处理Purchases结果
     */
    private void handlePurchases(BillingResult billingResult, List<Purchase> purchases, boolean purchasesUpdated) {
        // A non-OK result or a null list goes to handleBillingError. Otherwise each purchase
        // produces its own callback, so one response can call payCallback several times.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Any state other than PURCHASED is reported as pending.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    AccountIdentifiers info = purchase.getAccountIdentifiers();
                    if (payCallback != null && info != null) {
                        PayResponse payResponse = new PayResponse();
                        // The launch methods put the order number in the profile-id field and the
                        // game role id in the account-id field, so they read back here as the
                        // values that started this purchase.
                        payResponse.setOrder_num(info.getObfuscatedProfileId());
                        payResponse.setGameRoleId(info.getObfuscatedAccountId());
                        payResponse.setPurchasesUpdated(purchasesUpdated);
                        payResponse.setPurchaseToken(purchase.getPurchaseToken());
                        payResponse.setOriginalJson(purchase.getOriginalJson());
                        // PurchaseData is the purchase JSON Base64-encoded, carried next to the
                        // raw JSON and the token that consumePurchase needs.
                        payResponse.setPurchaseData(encodeBase64(purchase.getOriginalJson()));

                        payCallback.onSuccess(payResponse);
                    } else if (payCallback != null) {
                        payCallback.onError("billing: AccountIdentifiers is null");
                    }
                } else {
                    if (payCallback != null) {
                        payCallback.onError("billing: purchase is pending");
                    }
                }
            }
        } else {
            handleBillingError(billingResult);
        }
    }

    /**
     * 消耗品消耗
     */
    public void consumePurchase(String purchaseToken, SimpleCallback callback) {
        // Returns without calling the callback when the client is absent or not connected.
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }
        // Consuming lets the same product be bought again; the token comes from the PayResponse
        // delivered to payCallback.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onError("billing: consume fail: " + billingResult.getResponseCode());
                    }
                }
            }
        });
    }

    /**
     * 消耗品消耗
     */
    public void consumePurchaseQuietly(String purchaseToken) {
        // Same consume call as consumePurchase, but the outcome is only logged.
        if (billingClient == null || !billingClient.isReady()) {
            return;
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "billing: consumePurchase onConsumeResponse success");
                } else {
                    Log.e(TAG, "billing: consumePurchase onConsumeResponse: " + billingResult.getResponseCode());
                }
            }
        });
    }

    /**
     * 执行支付
     */
    public void pay(PayResponse response, ResultCallback<PayResponse> callback) {
        this.payCallback = callback;
        // A null request still replaces payCallback before returning.
        if (response == null) {
            return;
        }
        // Connects first. initBilling calls pay again with this response after a successful setup,
        // so this call stops here without querying.
        if (billingClient == null || !billingClient.isReady()) {
            //初始化Billing
            initBilling(response);
            return;
        }
        // Existing purchases are re-queried on every pay, alongside the product lookup, and both
        // report through payCallback.
        queryPurchases();
        String productId = response.getProductId();

        // A single-item INAPP lookup; the response list is matched by product id before launching.
        List<QueryProductDetailsParams.Product> list = new ArrayList<>();
        list.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build());
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(list).build();
        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                // An OK response launches the flow for the matching product. FEATURE_NOT_SUPPORTED
                // switches to the older SKU-details query, and any other code goes to
                // handleBillingError.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (ProductDetails details : list) {
                        if (details.getProductId().equals(productId)) {
                            launchProductFlow(details, response);
                            return;
                        }
                    }
                    // Reached when an OK response holds no matching id, for example an empty list.
                    if (payCallback != null) {
                        payCallback.onError("billing:未找到" + productId + "的内购信息");
                    }
                } else if (BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED == billingResult.getResponseCode()) {
                    // 兼容方式查询订单
                    querySkuDetails(productId, response);
                } else {
                    handleBillingError(billingResult);
                }
            }
        });
    }

    // 兼容方式查询订单
    private void querySkuDetails(String productId, PayResponse response) {
        // The older SkuDetails query for the same single INAPP product, matched by SKU string.
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (SkuDetails details : list) {
                        if (details.getSku().equals(productId)) {
                            launchSkuFlow(details, response);
                            return;
                        }
                    }
                    if (payCallback != null) {
                        payCallback.onError("billing:未找到" + productId + "的内购信息");
                    }
                } else {
                    handleBillingError(billingResult);
                }
            }
        });
    }

    private void handleBillingError(BillingResult billingResult) {
        String tip;
        // A user cancel shows the localized ylhd_pay_cancel string resource; other codes report
        // "billing:" followed by the library's debug message.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            tip = currentActivity().getString(MResource.getStringId(currentActivity(), "ylhd_pay_cancel"));
        } else {
            tip = "billing:" + billingResult.getDebugMessage();
            Log.e(TAG, tip);
        }
        if (payCallback != null) {
            payCallback.onError(tip);
        }
    }


    /**
     * 兼容方式 拉起支付
     */
    public void launchSkuFlow(SkuDetails skuDetails, PayResponse response) {
        // The game role id goes in the account-id field and the order number in the profile-id
        // field, and handlePurchases reads both back.
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(response.getGameRoleId())
                .setObfuscatedProfileId(response.getOrder_num())
                .build();

        // Only a failure to launch is handled here; the purchase result itself arrives later in
        // onPurchasesUpdated.
        BillingResult billingResult = billingClient.launchBillingFlow(currentActivity(), params);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            handleBillingError(billingResult);
        }
    }

    /**
     * 新方式 拉起支付
     * productDetails 可通过 queryProductDetailsAsync 获取
     */
    public void launchProductFlow(ProductDetails productDetails, PayResponse response) {
        List<BillingFlowParams.ProductDetailsParams> list = new ArrayList<>();
        BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams
                .newBuilder()
                .setProductDetails(productDetails);
        // Subscriptions need an offer token, taken from the first offer. INAPP products, the only
        // type pay queries, skip this step.
        if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType()) && productDetails.getSubscriptionOfferDetails() != null) {
            //订阅需要 setOfferToken
            builder.setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        list.add(builder.build());
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(list)
                .setObfuscatedProfileId(response.getOrder_num())
                .setObfuscatedAccountId(response.getGameRoleId())
                .build();

        // As in launchSkuFlow, a non-OK launch is reported at once; a successful launch continues
        // in the listener set in initBilling.
        BillingResult billingResult = billingClient.launchBillingFlow(currentActivity(), params);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            handleBillingError(billingResult);
        }
    }
}
