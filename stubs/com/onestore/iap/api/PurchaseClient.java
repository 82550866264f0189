/*
 * Stand-in for ONE store's IAP client: the ONE store app and service that do its work are not on
 * this machine. It connects at once and answers unpaid: the player owns nothing, and a purchase
 * screen that comes back without a purchase ends the flow cancelled. Only test code hands it paid
 * PurchaseData, as the purchase screen's result (extras "purchaseData" and "signature"); a paid item
 * stays owned until it is consumed. The player counts as logged in to ONE store unless test code
 * says otherwise; the login screen's OK result logs in.
 */
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseClient {

    public interface ErrorListener {
        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisconnected();

        void onErrorNeedUpdateException();
    }

    public interface BillingSupportedListener extends ErrorListener {
        void onSuccess();
    }

    public interface LoginFlowListener extends ErrorListener {
        void onSuccess();
    }

    public interface QueryPurchaseListener extends ErrorListener {
        void onSuccess(List<PurchaseData> purchaseDataList, String productType);
    }

    public interface ConsumeListener extends ErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }

    public interface PurchaseFlowListener extends ErrorListener {
        void onSuccess(PurchaseData purchaseData);
    }

    // Only test code changes this
    private static boolean loggedIn = true;
    // What the player owns, by product type
    private static final Map<String, List<PurchaseData>> owned = new HashMap<>();

    private ServiceConnectionListener connectionListener;
    private LoginFlowListener loginFlowListener;
    private PurchaseFlowListener purchaseFlowListener;
    private String purchaseType;

    /**
     * Keeps neither argument; the real client uses the context to reach the ONE store service.
     */
    public PurchaseClient(Context context, String base64PublicKey) {
    }

    public void connect(ServiceConnectionListener listener) {
        connectionListener = listener;
        // Calls onConnected before connect returns; the real client reports the connection later,
        // once the service is bound.
        listener.onConnected();
    }

    public void terminate() {
        if (connectionListener != null) {
            ServiceConnectionListener listener = connectionListener;
            connectionListener = null;
            listener.onDisconnected();
        }
    }

    public void isBillingSupportedAsync(int apiVersion, BillingSupportedListener listener) {
        if (connectionListener == null) {
            listener.onErrorRemoteException();
        } else if (!loggedIn) {
            listener.onError(IapResult.RESULT_NEED_LOGIN);
        } else {
            listener.onSuccess();
        }
    }

    /**
     * Only logs; the real call opens the ONE store install or update screen.
     */
    public static void launchUpdateOrInstallFlow(Activity activity) {
        Log.i("PurchaseClient", "the ONE store service can't be installed on this machine");
    }

    public void launchLoginFlowAsync(int apiVersion, Activity activity, int requestCode, LoginFlowListener listener) {
        loginFlowListener = listener;
        activity.startActivityForResult(new Intent("com.onestore.iap.LOGIN"), requestCode);
    }

    /**
     * Ignores the data, so any answer from the login screen, a cancel too, logs in; the real
     * client reads the outcome from the data.
     */
    public boolean handleLoginData(Intent data) {
        if (loginFlowListener == null) {
            return false;
        }
        LoginFlowListener listener = loginFlowListener;
        loginFlowListener = null;
        loggedIn = true;
        listener.onSuccess();
        return true;
    }

    public void queryPurchasesAsync(int apiVersion, String productType, QueryPurchaseListener listener) {
        if (connectionListener == null) {
            listener.onErrorRemoteException();
        } else {
            listener.onSuccess(new ArrayList<>(ownedOf(productType)), productType);
        }
    }

    public void consumeAsync(int apiVersion, PurchaseData purchaseData, ConsumeListener listener) {
        for (List<PurchaseData> items : owned.values()) {
            items.remove(purchaseData);
        }
        listener.onSuccess(purchaseData);
    }

    public boolean launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId,
                                           String productName, String productType, String developerPayload,
                                           String gameUserId, boolean promotionApplicable, PurchaseFlowListener listener) {
        if (connectionListener == null) {
            listener.onErrorRemoteException();
            return false;
        }
        purchaseFlowListener = listener;
        purchaseType = productType;
        // Only productId and developerPayload go to the screen; the real client also sends the
        // product name, game user id and promotion flag.
        activity.startActivityForResult(new Intent("com.onestore.iap.PURCHASE")
                .putExtra("productId", productId).putExtra("developerPayload", developerPayload), requestCode);
        return true;
    }

    public boolean handlePurchaseData(Intent data) {
        if (purchaseFlowListener == null) {
            return false;
        }
        PurchaseFlowListener listener = purchaseFlowListener;
        purchaseFlowListener = null;
        if (data == null || !data.hasExtra("purchaseData")) {
            listener.onError(IapResult.RESULT_USER_CANCELED);
            return true;
        }
        try {
            PurchaseData purchaseData = new PurchaseData(data.getStringExtra("purchaseData"), data.getStringExtra("signature"));
            ownedOf(purchaseType).add(purchaseData);
            listener.onSuccess(purchaseData);
        } catch (JSONException e) {
            listener.onErrorSecurityException();
        }
        return true;
    }

    private static List<PurchaseData> ownedOf(String productType) {
        if (!owned.containsKey(productType)) {
            owned.put(productType, new ArrayList<PurchaseData>());
        }
        return owned.get(productType);
    }
}
