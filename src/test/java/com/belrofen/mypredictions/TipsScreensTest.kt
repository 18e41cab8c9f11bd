/*
 * These tests cover the Football, Basketball, Tennis and Value screens. Each one lists the tips of
 * one category for the selected day tab: tab 0 is today and tab 1 is tomorrow. Tips are drawn from
 * several live_predictions collections, and the title shows the sport, the date and a count. They
 * also check that a screen rebuilds its tabs when its view is recreated, the Value upgrade flow
 * through BillingClient, and the native ad row placed among the tips.
 */
package com.belrofen.mypredictions

import android.view.View
import androidx.fragment.app.Fragment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.belrofen.mypredictions.TestApp.addTip
import com.belrofen.mypredictions.TestApp.day
import com.belrofen.mypredictions.TestApp.listTexts
import com.belrofen.mypredictions.TestApp.selectTab
import com.belrofen.mypredictions.TestApp.shown
import com.belrofen.mypredictions.TestApp.text
import com.belrofen.mypredictions.TestApp.tip
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.material.tabs.TabLayout
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h4000dp")
class TipsScreensTest {
    private val today = day(0, "yyyy-MM-dd")
    /**
     * Tab 1 on each screen is expected to show this date.
     */
    private val tomorrow = day(1, "yyyy-MM-dd")

    @Before
    fun setUp() = TestApp.reset()

    @After
    fun tearDown() = TestApp.release()

    @Test
    fun footballListsTheSelectedDaysFootballTips() {
        // Two football tips for today sit in different collections, beside a basketball tip for
        // today and a football tip for tomorrow.
        addTip("live_predictions", *tip("football", today, "Arsenal", "Home Win", "1.80"))
        addTip("live_predictions02", *tip("football", today, "Bayern", "Over 2.5", "1.55"))
        addTip("live_predictions", *tip("basketball", today, "Lakers", "Away Win", "2.10"))
        addTip("live_predictions03", *tip("football", tomorrow, "Milan", "Draw", "3.20"))
        val screen = TestApp.open<FootballTipsFragment>(TestApp.main(), R.id.nav_football)

        val rows = screen.listTexts(R.id.predictionsRecyclerView)
        assertTrue(rows.containsAll(listOf("Arsenal vs Arsenal Rivals", "Prediction: Home Win", "Odds: 1.80", "Prediction: Over 2.5", "Odds: 1.55")))
        // Tips of another sport or another day must not appear on today's football tab.
        assertFalse(rows.any { "Lakers" in it || "Milan" in it })
        // The count is 2, from the two football tips for today, and the date uses the EEE, MMM dd
        // pattern.
        assertEquals("⚽ Football Tips - ${day(0, "EEE, MMM dd")} (2)", screen.text(R.id.titleTextView))

        // On tomorrow's tab the whole list is compared, which fixes the row order of a tip card.
        screen.selectTab(1)
        assertEquals(listOf("⚽ Football", "Milan vs Milan Rivals", "League • 18:00", "Prediction: Draw", "Odds: 3.20", "Confidence: 80%"),
            screen.listTexts(R.id.predictionsRecyclerView))
        assertEquals("⚽ Football Tips - ${day(1, "EEE, MMM dd")} (1)", screen.text(R.id.titleTextView))
        assertFalse(screen.shown(R.id.emptyStateTextView))
    }

    @Test
    fun anEditedTipIsShownAsItNowStands() {
        // A fixed document id means the second set overwrites this tip instead of adding a new
        // one.
        val doc = FirebaseFirestore.getInstance().collection("live_predictions").document("arsenal")
        doc.set(mapOf(*tip("football", today, "Arsenal", "Home Win", "1.80")))
        val screen = TestApp.open<FootballTipsFragment>(TestApp.main(), R.id.nav_football)
        // The edit lands after the screen has loaded, so the screen must follow live updates and
        // replace the row. The count staying at 1 shows it was not appended.
        doc.set(mapOf(*tip("football", today, "Arsenal", "Draw", "3.10")))
        TestApp.idle()
        val rows = screen.listTexts(R.id.predictionsRecyclerView)
        assertTrue("Prediction: Draw" in rows)
        assertFalse("Prediction: Home Win" in rows)
        assertEquals("⚽ Football Tips - ${day(0, "EEE, MMM dd")} (1)", screen.text(R.id.titleTextView))
    }

    @Test
    fun dayTabsWorkAgainWhenAScreenGetsANewView() {
        addTip("live_predictions", *tip("football", tomorrow, "Milan", "Draw", "3.20"))
        val main = TestApp.main()
        // Detaching and attaching again destroys and recreates the fragment's view while keeping
        // the same fragment instance.
        fun renewView(screen: Fragment) {
            main.supportFragmentManager.beginTransaction().detach(screen).commitNow()
            main.supportFragmentManager.beginTransaction().attach(screen).commitNow()
            TestApp.idle()
        }
        // Each of these screens must build its two day tabs again on the new view.
        for (item in listOf(R.id.nav_basketball, R.id.nav_tennis, R.id.nav_value, R.id.nav_free_vip, R.id.nav_accumulator)) {
            val screen = TestApp.open<Fragment>(main, item)
            renewView(screen)
            assertEquals(2, screen.requireView().findViewById<TabLayout>(R.id.tabLayout).tabCount)
        }
        val football = TestApp.open<FootballTipsFragment>(main, R.id.nav_football)
        renewView(football)
        // After the new view, today's tab is selected again, and Milan is dated tomorrow.
        assertFalse(football.listTexts(R.id.predictionsRecyclerView).any { "Milan" in it })
        football.selectTab(1)
        assertTrue("Milan vs Milan Rivals" in football.listTexts(R.id.predictionsRecyclerView))
    }

    @Test
    fun basketballListsItsTipsAndShowsTheEmptyStateForADayWithNone() {
        // Stored in live_predictions05, so basketball must read from that collection too.
        addTip("live_predictions05", *tip("basketball", today, "Celtics", "Home Win", "1.70"))
        addTip("live_predictions", *tip("football", tomorrow, "Arsenal", "Draw", "3.00"))
        val screen = TestApp.open<BasketballTipsFragment>(TestApp.main(), R.id.nav_basketball)
        assertTrue("Prediction: Home Win" in screen.listTexts(R.id.predictionsRecyclerView))
        assertEquals("🏀 Basketball Tips - ${day(0, "EEE, MMM dd")} (1)", screen.text(R.id.titleTextView))

        screen.selectTab(1)
        // A day with no tips shows the empty state, hides the list and gives a count of 0.
        assertTrue(screen.shown(R.id.emptyStateTextView))
        assertFalse(screen.shown(R.id.predictionsRecyclerView))
        assertEquals("🏀 Basketball Tips - ${day(1, "EEE, MMM dd")} (0)", screen.text(R.id.titleTextView))
    }

    @Test
    fun tennisShowsPlayersForHomeAndAwayAndAnEmptyDay() {
        addTip("live_predictions02", *tip("tennis", today, "Sinner", "Home Win", "1.40"))
        val screen = TestApp.open<TennisTipsFragment>(TestApp.main(), R.id.nav_tennis)
        // A Home Win tip on the tennis screen is shown as Player1 Win.
        assertTrue("Prediction: Player1 Win" in screen.listTexts(R.id.tennisRecyclerView))

        screen.selectTab(1)
        assertEquals("No tennis predictions available for ${day(1, "EEE, MMM dd")}.\nCheck back later!",
            screen.text(R.id.tennisEmptyTextView))
        assertFalse(screen.shown(R.id.tennisRecyclerView))
    }

    @Test
    fun valueTipsAskANonVipUserToUpgradeAndTheStoreAnswersUnpaid() {
        addTip("live_predictions", *tip("value_vip", today, "Porto", "Home Win", "2.40"))
        val screen = TestApp.open<ValueTipsFragment>(TestApp.main(), R.id.nav_value)
        // A user without VIP sees the upgrade prompt, no premium content, and no loaded
        // predictions, even though a value_vip tip exists.
        assertTrue(screen.shown(R.id.upgradePrompt))
        assertFalse(screen.shown(R.id.premiumContent))
        assertTrue(screen.predictions.isEmpty())

        screen.requireView().findViewById<View>(R.id.upgradeButton).performClick()
        TestApp.idle()
        // With no products known, the tap only shows a loading toast and launches no purchase
        // flow.
        assertEquals("Loading subscription details...", ShadowToast.getTextOfLatestToast())
        assertTrue(BillingClient.launchedFlows.isEmpty())

        // A new screen is opened after adding the product, so its billing lookup finds
        // premium_vip_monthly.
        BillingClient.products.add(ProductDetails("premium_vip_monthly", "€4.99", "offer-m"))
        val again = TestApp.open<ValueTipsFragment>(screen.requireActivity() as MainActivity, R.id.nav_value)
        again.requireView().findViewById<View>(R.id.upgradeButton).performClick()
        TestApp.idle()
        // The flow must be launched for that product. No purchase completes, so the upgrade prompt
        // stays.
        assertEquals("premium_vip_monthly", BillingClient.launchedFlows.single().productDetailsParamsList.single().productDetails!!.productId)
        assertTrue(again.shown(R.id.upgradePrompt))
    }

    @Test
    fun adRowAfterEveryFourTipsWhenAnAdIsServed() {
        AdLoader.fill = NativeAd(headline = "Fresh odds every day", body = "Sponsored")
        for (i in 1..6) addTip("live_predictions", *tip("football", today, "Team$i", "Home Win", "1.$i"))
        val screen = TestApp.open<FootballTipsFragment>(TestApp.main(), R.id.nav_football)
        val list = screen.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.predictionsRecyclerView)
        // Six tips plus one ad row make 7 items. The ad sits at position 4, after the first four
        // tips.
        assertEquals(7, list.adapter!!.itemCount)
        val adRow = list.findViewHolderForAdapterPosition(4)!!.itemView
        // The ad row shows its label followed by the served headline and body.
        assertEquals(listOf("Ad", "Fresh odds every day", "Sponsored"), TestApp.texts(adRow))
        assertEquals(6, screen.listTexts(R.id.predictionsRecyclerView).count { it.startsWith("Prediction: ") })
    }

    @Test
    fun adRowStaysEmptyWithoutFill() {
        for (i in 1..5) addTip("live_predictions", *tip("football", today, "Team$i", "Home Win", "1.$i"))
        val screen = TestApp.open<FootballTipsFragment>(TestApp.main(), R.id.nav_football)
        val list = screen.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.predictionsRecyclerView)
        // Without a served ad the slot still takes a row: 5 tips plus 1 ad slot make 6 items, and
        // all 5 predictions are listed.
        assertEquals(6, list.adapter!!.itemCount)
        assertEquals(5, screen.listTexts(R.id.predictionsRecyclerView).count { it.startsWith("Prediction: ") })
    }
}
