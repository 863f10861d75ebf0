// Stand-in for Play Billing's BillingClient (5.x). No store is reached: connection set-up
// succeeds, every queried product exists, and a purchase flow ends unpaid (USER_CANCELED through
// the PurchasesUpdatedListener). Test hook: purchaseNextFlow() makes the next flow alone end in a
// PURCHASED Purchase (AccountIdentifiers = the flow's obfuscated account/profile ids, a new
// purchase token, original JSON). Purchases stay owned (queryPurchasesAsync lists them) until
// consumed. Listeners are called later on the main looper, as the real client does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final List<Purchase> ownedPurchases = new CopyOnWriteArrayList<>();
    private static volatile boolean purchaseNextFlow;

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    /**
     * Test hook: the next purchase flow (and only that one) ends in a PURCHASED purchase.
     */
    public static void purchaseNextFlow() {
        purchaseNextFlow = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * build() here never throws; the real Play Billing 5 builder throws
         * IllegalArgumentException when no listener is set or enablePendingPurchases() was not
         * called.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Setup always reports OK a moment later on the main looper; onBillingServiceDisconnected
        // is never called, unlike a real client losing its service.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        final List<Purchase> purchases = new ArrayList<>();
        if (ready) {
            for (Purchase purchase : ownedPurchases) {
                if (TextUtils.equals(purchase.productType, params.productType)) {
                    purchases.add(purchase);
                }
            }
        }
        final BillingResult billingResult = ready ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(billingResult, purchases);
            }
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        final List<ProductDetails> details = new ArrayList<>();
        // Every product comes back with OK even when the client is not connected; the real client
        // reports an error then.
        for (QueryProductDetailsParams.Product product : params.products) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details);
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, params.type));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details);
            }
        });
    }

    /**
     * Returns OK once the flow is shown; its outcome reaches the PurchasesUpdatedListener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity is never used and no purchase screen appears; the outcome depends only on
        // the purchaseNextFlow flag.
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        if (params.productId == null) {
            return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "no product in the flow");
        }
        final BillingResult outcome;
        final List<Purchase> purchases;
        if (purchaseNextFlow) {
            purchaseNextFlow = false;
            Purchase purchase = new Purchase(context.getPackageName(), params.productId, params.productType,
                    new AccountIdentifiers(params.obfuscatedAccountId, params.obfuscatedProfileId),
                    UUID.randomUUID().toString());
            ownedPurchases.add(purchase);
            outcome = result(BillingResponseCode.OK, "");
            purchases = Collections.singletonList(purchase);
        } else {
            outcome = result(BillingResponseCode.USER_CANCELED, "no payment made");
            purchases = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchasesUpdatedListener != null) {
                    purchasesUpdatedListener.onPurchasesUpdated(outcome, purchases);
                }
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        BillingResult billingResult = result(BillingResponseCode.ITEM_NOT_OWNED, "item not owned");
        if (!ready) {
            billingResult = result(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        } else {
            for (Purchase purchase : ownedPurchases) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    ownedPurchases.remove(purchase);
                    billingResult = result(BillingResponseCode.OK, "");
                }
            }
        }
        final BillingResult consumeResult = billingResult;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(consumeResult, params.purchaseToken);
            }
        });
    }
}
