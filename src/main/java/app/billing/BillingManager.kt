/*
 * Runs Google Play subscription billing for two products: it owns the BillingClient, caches their
 * ProductDetails, launches purchase flows and records successful purchases in the shared
 * VipManager. The client is built and connected in init, and BillingConnectionListener is handed
 * this manager. BillingResponseListener fills monthlyDetails and yearlyDetails and then calls
 * publishPrices. launchPurchase uses those cached details when present and otherwise queries Play
 * first; both paths end in launchBillingFlow. Results of the purchase screen come back through
 * onPurchasesUpdated, which acknowledges new purchases and marks VIP as active.
 */
package app.billing

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.history.RewardedAdRequester
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.belrofen.mypredictions.ads.VipManager

class BillingManager(
    @JvmField val context: Context
) : PurchasesUpdatedListener {

    @JvmField
    var billingClient: BillingClient? = null
    @JvmField
    var monthlyDetails: ProductDetails? = null
    @JvmField
    var yearlyDetails: ProductDetails? = null
    @JvmField
    var priceCallback: RewardedAdRequester? = null

    // Shared VipManager, created once with double-checked locking
    @JvmField
    val vipManager: VipManager = run {
        // VipManager.instance is static, so every BillingManager shares one instance; the second
        // null check inside the lock stops two threads from each creating one.
        if (VipManager.instance == null) {
            synchronized(VipManager.lock) {
                if (VipManager.instance == null) {
                    VipManager.instance = VipManager(context.applicationContext)
                }
            }
        }
        // The non-null assertion holds because either check above leaves instance set.
        VipManager.instance!!
    }

    init {
        billingClient = BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases()
            .build()

        // The connection starts as soon as the manager is built, so isReady stays false until the
        // library reports the setup as finished.
        billingClient?.startConnection(BillingConnectionListener(this, 8))
    }

    fun launchPurchase(activity: FragmentActivity, productId: String) {
        // Before the connection is ready the user only sees a toast; nothing retries the purchase
        // later.
        if (billingClient == null || !billingClient!!.isReady) {
            Toast.makeText(activity, "Billing not ready, please wait...", Toast.LENGTH_SHORT).show()
            return
        }

        val details = when (productId) {
            "premium_vip_monthly" -> monthlyDetails
            "premium_vip_yearly" -> yearlyDetails
            else -> null
        }

        // An id other than the two known products always lands here and is queried from Play
        // directly.
        if (details == null) {
            Toast.makeText(activity, "Loading subscription details...", Toast.LENGTH_SHORT).show()
            // If the query fails or returns nothing, the callback never runs, so the loading toast
            // is the only feedback.
            queryProduct(productId) { product -> launchBillingFlow(activity, product) }
            return
        }

        launchBillingFlow(activity, details)
    }

    /**
     * Results fetched here are passed to cb but never stored in monthlyDetails or yearlyDetails,
     * so a later call queries Play again unless BillingResponseListener has filled the cache.
     */
    private fun queryProduct(productId: String, cb: (ProductDetails) -> Unit) {
        val cached = when (productId) {
            "premium_vip_monthly" -> monthlyDetails
            "premium_vip_yearly" -> yearlyDetails
            else -> null
        }
        if (cached != null) {
            cb.invoke(cached)
            return
        }

        val ids = listOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )
        val params = QueryProductDetailsParams.newBuilder().setProductList(ids).build()

        // Only the first returned product is used; a non-OK code or an empty list is dropped
        // without any callback.
        billingClient?.queryProductDetailsAsync(params) { result, details ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK && details.isNotEmpty()) {
                cb.invoke(details.first())
            }
        }
    }

    fun launchBillingFlow(activity: Activity, productDetails: ProductDetails) {
        // Only the first offer is used, so when a product lists several offers, such as a base
        // plan and a trial, the first one listed decides the price charged.
        val offerToken = productDetails.subscriptionOfferDetails
            ?.firstOrNull()?.offerToken
        if (offerToken == null) {
            // Toasts are posted to the UI thread because this method can be reached from a billing
            // library callback thread.
            activity.runOnUiThread {
                Toast.makeText(
                    activity,
                    "Subscription missing offer token",
                    Toast.LENGTH_LONG
                ).show()
            }
            productDetails.productId
            return
        }

        try {
            val productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(offerToken)
                .build()

            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(listOf(productDetailsParams))
                .build()

            // The flow is launched on the UI thread for the same reason, since the library may
            // call back on a background thread.
            activity.runOnUiThread {
                billingClient!!.launchBillingFlow(activity, billingFlowParams)
            }
        } catch (e: Exception) {
            e.message
            activity.runOnUiThread {
                Toast.makeText(activity, e.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Does nothing while priceCallback is null. Each price is the first pricing phase of the first
     * offer, so if only the monthly details are loaded the callback receives (monthly price,
     * null).
     */
    fun publishPrices() {
        priceCallback?.also { callback ->
            val monthly =
                monthlyDetails?.subscriptionOfferDetails?.firstOrNull()
                    ?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
            val yearly =
                yearlyDetails?.subscriptionOfferDetails?.firstOrNull()
                    ?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
            callback.invoke(monthly, yearly)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Cancellations, errors and a null purchase list are ignored.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (purchase in purchases) {
                // Purchases in the pending state are skipped, so VIP is only recorded once the
                // purchase state is PURCHASED.
                if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                    // Acknowledge only if not already acknowledged
                    if (!purchase.isAcknowledged) {
                        val acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
                        // The acknowledge result is ignored, and VIP is recorded below whether or
                        // not acknowledgement succeeds.
                        billingClient?.acknowledgePurchase(acknowledgeParams) { /* noop */ }
                    }

                    // Mark the subscription as active right away
                    vipManager.saveVerifiedTime()
                    // Each purchased entry overwrites the stored id, so with several purchases in
                    // one update the last token in the list wins.
                    vipManager.setSubscriptionId(purchase.purchaseToken)
                    purchase.products.contains("premium_vip_yearly")
                }
            }
        }
    }
}
