/*
 * Exercises the premium VIP screen under Robolectric against the billing and integrity stubs,
 * checking its price texts, the flow a tap launches and what ends up in the vip_preferences file.
 * Each test seeds BillingClient.products, BillingClient.purchases or the preferences, then opens
 * the screen from TestApp.main() by R.id.nav_premium_vip and asserts on view texts,
 * BillingClient.launchedFlows and VipManager.instance. The integrity stub always refuses, so the
 * tests expect VIP never to become active, even with a stored purchase. The billing stub answers
 * by posting to the main looper, which is why clicks and completed purchases are followed by
 * TestApp.idle.
 */
package com.belrofen.mypredictions

import android.content.Context
import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.belrofen.mypredictions.TestApp.text
import com.belrofen.mypredictions.ads.VipManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VipTest {
    /**
     * Read from the test application so a test can seed VIP state before the screen opens and
     * check what the app stored afterwards.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("vip_preferences", Context.MODE_PRIVATE)

    @Before
    fun setUp() = TestApp.reset()

    @After
    fun tearDown() = TestApp.release()

    private fun tap(screen: PremiumVipTipsFragment, id: Int) {
        screen.requireView().findViewById<View>(id).performClick()
        TestApp.idle()
    }

    @Test
    fun premiumScreenShowsBothPricesAndLaunchesTheMonthlyPurchase() {
        BillingClient.products.add(ProductDetails("premium_vip_monthly", "€4.99", "offer-m"))
        BillingClient.products.add(ProductDetails("premium_vip_yearly", "€39.99", "offer-y"))
        val screen = TestApp.open<PremiumVipTipsFragment>(TestApp.main(), R.id.nav_premium_vip)
        assertEquals("Monthly: €4.99", screen.text(R.id.monthlyPriceText))
        assertEquals("Yearly: €39.99", screen.text(R.id.yearlyPriceText))

        tap(screen, R.id.monthlyButton)
        // single() throws unless exactly one flow with exactly one product was launched, so a tap
        // must not start a second or empty flow.
        val flow = BillingClient.launchedFlows.single().productDetailsParamsList.single()
        assertEquals("premium_vip_monthly", flow.productDetails!!.productId)
        // This matches the offer token registered with the monthly product, so the flow carries
        // that product's own offer and not the yearly one.
        assertEquals("offer-m", flow.offerToken)
        // The stub answers every launched flow with USER_CANCELED, so VIP stays off and the tips
        // still ask for a subscription.
        assertFalse(VipManager.instance!!.isVipActive())
        assertEquals("Subscribe to see today's VIP tips.", screen.text(R.id.vipTipsText))
    }

    @Test
    fun withoutSubscriptionDetailsTheTapWaitsForThem() {
        val screen = TestApp.open<PremiumVipTipsFragment>(TestApp.main(), R.id.nav_premium_vip)
        // No products are registered, so the details query answers with an empty list and the
        // price reads as unavailable.
        assertEquals("Monthly: unavailable", screen.text(R.id.monthlyPriceText))
        tap(screen, R.id.yearlyButton)
        // A tap before any details arrived only shows this toast and launches no flow.
        assertEquals("Loading subscription details...", ShadowToast.getTextOfLatestToast())
        assertTrue(BillingClient.launchedFlows.isEmpty())
    }

    @Test
    fun refusedIntegrityCheckClearsStoredVipAndAPurchaseDoesNotMakeVipActive() {
        // 86_400_000 ms is one day, so this expiry alone would still count as valid.
        prefs.edit().putBoolean("is_vip", true).putLong("vip_expiry", System.currentTimeMillis() + 86_400_000)
            .putString("vip_subscription_id", "old").commit()
        TestApp.open<PremiumVipTipsFragment>(TestApp.main(), R.id.nav_premium_vip)
        val vip = VipManager.instance!!
        assertFalse(vip.isVip)
        // The non-default fallbacks (true, -1) prove that the keys were rewritten to false and 0
        // rather than left missing, while the id itself is removed.
        assertFalse(prefs.getBoolean("is_vip", true))
        assertEquals(0L, prefs.getLong("vip_expiry", -1))
        assertNull(prefs.getString("vip_subscription_id", null))

        BillingClient.completePurchase(Purchase("token-1", listOf("premium_vip_monthly"), Purchase.PurchaseState.PURCHASED))
        TestApp.idle()
        // The purchase token is stored, yet the refused integrity check keeps VIP off.
        assertEquals("token-1", prefs.getString("vip_subscription_id", null))
        assertFalse(prefs.getBoolean("is_vip", false))
        assertFalse(vip.isVipActive())
    }

    @Test
    fun ownedSubscriptionFromTheStoreIsStoredButNotTrusted() {
        BillingClient.purchases.add(Purchase("token-2", listOf("premium_vip_yearly"), Purchase.PurchaseState.PURCHASED))
        BillingClient.purchases.add(Purchase("token-3", listOf("premium_vip_monthly"), Purchase.PurchaseState.PENDING))
        TestApp.open<PremiumVipTipsFragment>(TestApp.main(), R.id.nav_premium_vip)
        // Only the PURCHASED token-2 is stored; the PENDING token-3 returned by the same query is
        // not taken as the subscription id.
        assertEquals("token-2", prefs.getString("vip_subscription_id", null))
        assertFalse(VipManager.instance!!.isVipActive())
    }
}
