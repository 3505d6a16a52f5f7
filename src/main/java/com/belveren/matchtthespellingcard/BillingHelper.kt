package com.belveren.matchtthespellingcard

import android.app.Activity
import com.android.billingclient.api.BillingClient

/**
 * Connects to the billing service for one product. Owned, or bought through purchase(), it calls
 * listener.onNextRound(); not owned, listener.onShowResult(). A purchase that is not paid changes
 * nothing.
 */
class BillingHelper(
    private val activity: Activity,
    private val listener: ResultListener,
    private val productId: String
) {
    private val billingClient = BillingClient(activity) { responseCode, productIds ->
        if (responseCode == BillingClient.OK && productId in productIds) listener.onNextRound()
    }

    fun initialize() {
        billingClient.startConnection { setupCode ->
            if (setupCode == BillingClient.OK) {
                billingClient.queryPurchases { responseCode, productIds ->
                    if (responseCode != BillingClient.OK) return@queryPurchases
                    if (productId in productIds) listener.onNextRound() else listener.onShowResult()
                }
            }
        }
    }

    fun purchase() {
        billingClient.launchBillingFlow(activity, productId)
    }

    fun destroy() {
        billingClient.endConnection()
    }
}
