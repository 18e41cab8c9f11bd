/*
 * Bridges Play Billing and RxJava callbacks. As a state listener, it waits for setup to finish and
 * then sends two async queries through the manager's client, and one BillingResponseListener
 * answers both. As a SingleObserver, it passes each signal unchanged to the downstream observer.
 */
package app.billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

/**
 * Kind 8 is the billing client's connection listener: once connected it asks for the monthly and
 * yearly subscription details and for the user's subscriptions. Kind 12 is the observer that
 * MappedSingle subscribes with and hands every signal on to the downstream.
 */
class BillingConnectionListener(val kind: Int, val target: Any?, val downstream: Any?) :
    BillingClientStateListener, SingleObserver<Any> {

    constructor(manager: BillingManager, kind: Int) : this(kind, manager, null)

    override fun onBillingSetupFinished(result: BillingResult) {
        // Any setup result other than OK leaves both queries unsent, and the disconnect callback
        // below does nothing.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) return
        val manager = target as BillingManager
        // When the manager has no client, nothing is queried.
        val client = manager.billingClient ?: return
        val products = listOf("premium_vip_monthly", "premium_vip_yearly").map {
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        }
        // The same listener instance receives the product details and the purchases, and each
        // answers separately.
        val listener = BillingResponseListener(manager)
        client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), listener)
        client.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build(), listener
        )
    }

    override fun onBillingServiceDisconnected() {}

    /**
     * Each signal casts downstream again, so downstream must be a SingleObserver whenever this
     * object is used as one.
     */
    override fun onSubscribe(disposable: Disposable) = (downstream as SingleObserver<Any>).onSubscribe(disposable)

    override fun onError(e: Throwable) = (downstream as SingleObserver<Any>).onError(e)

    override fun onSuccess(value: Any) = (downstream as SingleObserver<Any>).onSuccess(value)
}
