/*
 * Receives the billing library's answers to purchase and product queries and applies them to a
 * BillingManager. A purchases answer restores VIP status for each purchase already in PURCHASED
 * state, and a product-details answer fills the manager's monthly and yearly cache and then pushes
 * prices to its callback.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener

class BillingResponseListener(@JvmField val billingManager: BillingManager) :
    PurchasesResponseListener, ProductDetailsResponseListener {


    override fun onQueryPurchasesResponse(
        result: BillingResult,
        purchasesList: MutableList<Purchase>
    ) {
        billingManager.apply {
            // A non-OK result leaves VIP state untouched.
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                for (purchase in purchasesList) {
                    // Restored purchases are only recorded in VipManager, and the last purchased
                    // token in the list ends up stored; nothing here acknowledges them.
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        vipManager.saveVerifiedTime()
                        vipManager.setSubscriptionId(purchase.purchaseToken)
                    }
                }
            } else {
                result.debugMessage
            }
        }
    }

    /**
     * Callback method for interface [com.android.billingclient.api.ProductDetailsResponseListener]
     */
    override fun onProductDetailsResponse(
        result: BillingResult,
        productDetailsList: MutableList<ProductDetails>
    ) {
        billingManager.apply {
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                productDetailsList.size
                for (pd in productDetailsList) {
                    pd.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice
                    // Product ids other than the two known ones are ignored.
                    when (pd.productId) {
                        "premium_vip_monthly" -> monthlyDetails = pd
                        "premium_vip_yearly" -> yearlyDetails = pd
                    }
                }
                // Runs even for an empty list, so the callback then gets null for any product that
                // was never cached.
                publishPrices()
            } else {
                result.debugMessage
            }
        }
    }
}
