/*
 * The constructor registers this object as the client's purchase listener and starts connecting at
 * once. The response code stays -1 until setup answers; only an OK answer is passed on to the
 * listener, and any other is logged. Purchases launched through initiatePurchaseFlow return
 * through onPurchasesUpdated, which forwards only an OK result with a list. The caller then
 * consumes each purchase through consumeAsync, and the result comes back in onConsumeFinished
 * together with that purchase. A disconnection is only logged; nothing here reconnects, and the
 * response code keeps its last setup value.
 */
package com.dormedor.slgsdk.utils.googlepay;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dormedor.slgsdk.utils.ActivityTools;

import java.util.List;

/**
 * Wraps the Play Billing client: connects at once, queries SKUs, opens the purchase flow with a
 * developer payload, hands paid purchases to the listener and consumes them.
 */
public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Implemented by the code that owns this manager; all three calls arrive from the billing
     * client's callbacks.
     */
    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(BillingResult billingResult, String token, Purchase purchase);

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    private Activity mActivity;
    private BillingUpdatesListener mBillingUpdatesListener;
    private BillingClient mBillingClient;
    // -1 until the setup finishes, then the setup's response code
    private int mBillingClientResponseCode = -1;

    public BillingManager(Activity activity, BillingUpdatesListener updatesListener) {
        mActivity = activity;
        mBillingUpdatesListener = updatesListener;
        // Passing this as the listener sends every purchase result, from any flow this client
        // launches, into onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Stored before the listener is told, so code inside onBillingClientSetupFinished
                // already sees OK from getBillingClientResponseCode.
                mBillingClientResponseCode = billingResult.getResponseCode();
                if (mBillingClientResponseCode == BillingClient.BillingResponseCode.OK) {
                    mBillingUpdatesListener.onBillingClientSetupFinished();
                } else {
                    ActivityTools.Log("Billing setup failed: " + mBillingClientResponseCode);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                ActivityTools.Log("Billing service disconnected");
            }
        });
    }

    /**
     * -1 means setup has not answered yet; after that, the setup's own code.
     */
    public int getBillingClientResponseCode() {
        return mBillingClientResponseCode;
    }

    public void querySkuDetailsAsync(String itemType, List<String> skuList, SkuDetailsResponseListener listener) {
        // The item type is passed through unchanged, and the SKU details arrive asynchronously at
        // the given listener.
        mBillingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList).setType(itemType).build(), listener);
    }

    public void initiatePurchaseFlow(SkuDetails skuDetails, String payload) {
        // The payload travels with the purchase, so it can later link a paid purchase to the order
        // it was started for.
        mBillingClient.launchBillingFlow(mActivity, BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails).setDeveloperPayload(payload).build());
    }

    public void consumeAsync(final Purchase purchase) {
        mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        // The original purchase is handed back together with the result, so the
                        // listener knows which order a success or a failure refers to.
                        mBillingUpdatesListener.onConsumeFinished(billingResult, purchaseToken, purchase);
                    }
                });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A user cancel, an error, or OK with a null list is only logged, so the listener hears
        // nothing in those cases.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            mBillingUpdatesListener.onPurchasesUpdated(purchases);
        } else {
            ActivityTools.Log("onPurchasesUpdated: " + billingResult.getResponseCode());
        }
    }
}
