/*
 * Stand-in for the store's billing client (com.android.billingclient), which no registry here
 * serves and which is not rebuilt. It answers unpaid: nothing is owned and every purchase is
 * cancelled. Only a test's own call to setPaidForTest(true) lets purchases go through.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int SERVICE_DISCONNECTED = -1;

    public interface StateListener {
        void onBillingSetupFinished(int responseCode);
    }

    public interface PurchasesListener {
        void onPurchases(int responseCode, List<String> productIds);
    }

    private static boolean paid;
    private static final Set<String> owned = new HashSet<>();

    private final PurchasesListener purchasesUpdated;
    private boolean connected;

    public BillingClient(Context context, PurchasesListener purchasesUpdated) {
        this.purchasesUpdated = purchasesUpdated;
    }

    /** For tests only: whether purchases are paid; false also forgets what was bought. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
        if (!isPaid) owned.clear();
    }

    public void startConnection(StateListener listener) {
        connected = true;
        listener.onBillingSetupFinished(OK);
    }

    public void queryPurchases(PurchasesListener listener) {
        listener.onPurchases(connected ? OK : SERVICE_DISCONNECTED, new ArrayList<>(owned));
    }

    public void launchBillingFlow(Activity activity, String productId) {
        if (!connected) {
            purchasesUpdated.onPurchases(SERVICE_DISCONNECTED, Collections.emptyList());
        } else if (paid) {
            owned.add(productId);
            purchasesUpdated.onPurchases(OK, Collections.singletonList(productId));
        } else {
            purchasesUpdated.onPurchases(USER_CANCELED, Collections.emptyList());
        }
    }

    public void endConnection() {
        connected = false;
    }
}
