/*
 * These Robolectric tests seed Firestore collections with tip and result documents, then check the
 * accumulator, accumulator-results and VIP history screens. Each screen is opened through the
 * toolbar menu of a freshly started MainActivity. setUp calls TestApp.reset and tearDown calls
 * release, so seeded data and WorkManager state stay inside one test. Dates come from day,
 * relative to the clock at run time, so the expected strings move with the day the suite runs. The
 * very tall screen qualifier lets each RecyclerView bind every row, so listTexts can read all of
 * them.
 */
package com.belrofen.mypredictions

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.belrofen.mypredictions.TestApp.addTip
import com.belrofen.mypredictions.TestApp.day
import com.belrofen.mypredictions.TestApp.listTexts
import com.belrofen.mypredictions.TestApp.shown
import com.belrofen.mypredictions.TestApp.text
import com.belrofen.mypredictions.TestApp.tip
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.nativead.NativeAd
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h4000dp")
class AccumulatorAndHistoryTest {
    /**
     * Uses the yyyy-MM-dd form that tip stores in matchDate, so tips seeded with it fall on the
     * screen's current day.
     */
    private val today = day(0, "yyyy-MM-dd")

    @Before
    fun setUp() = TestApp.reset()

    @After
    fun tearDown() = TestApp.release()

    /**
     * Each call starts a new MainActivity and opens the screen again, so the screen reads whatever
     * Firestore holds at that moment.
     */
    private fun accumulator() = TestApp.open<AccumulatorFragment>(TestApp.main(), R.id.nav_accumulator)

    @Test
    fun accumulatorBuildsASlipOfAboutFiveOdds() {
        // The tips are spread over live_predictions, live_predictions02 and live_predictions03, so
        // the slip can only be right if the screen reads from all three collections.
        addTip("live_predictions", *tip("football", today, "Ajax", "Home Win", "1.5"))
        addTip("live_predictions", *tip("football", today, "Benfica", "Over 2.5", "2.0"))
        addTip("live_predictions02", *tip("basketball", today, "Celtics", "Away Win", "3.0"))
        addTip("live_predictions02", *tip("basketball", today, "Denver", "Home Win", "1.6"))
        addTip("live_predictions03", *tip("tennis", today, "Sinner", "Home Win", "1.2"))
        val screen = accumulator()

        // The expected slip is Ajax 1.5 × Benfica 2.0 × Denver 1.6 = 4.80. Celtics at 3.0 and the
        // tennis tip Sinner must be left out.
        assertEquals(listOf("Ajax", "Benfica", "Denver"), screen.predictions.map { it.homeTeam })
        assertTrue(screen.listTexts(R.id.accumulatorRecyclerView).containsAll(listOf("Prediction: Home Win", "Odds: 1.6")))
        // 4.80 is the product traced above, shown with two decimals.
        assertEquals("Total Accumulator Odds: 4.80", screen.text(R.id.totalOddsTextView))
        // The counts follow from the slip above: Ajax and Benfica are football and Denver is
        // basketball.
        assertEquals("Accumulator: 3 games selected to reach ~5.0 odds (2 football, 1 basketball)",
            screen.text(R.id.selectionInfoTextView))
    }

    @Test
    fun accumulatorWithoutTipsOrWithTooFew() {
        val empty = accumulator()
        assertEquals("No predictions available for accumulator.\nCheck back later when predictions are added!",
            empty.text(R.id.accumulatorEmptyTextView))
        // With no tips there is no slip, so the total odds line must stay hidden.
        assertFalse(empty.shown(R.id.totalOddsTextView))

        addTip("live_predictions", *tip("football", today, "Ajax", "Home Win", "1.5"))
        // Odds of 1.0 leave a product unchanged, so these two tips reach at most 1.5 × 1.0 = 1.5,
        // far short of about 5.0. That calls for the could-not-create message, not a slip.
        addTip("live_predictions", *tip("basketball", today, "Lakers", "Home Win", "1.0"))
        val single = accumulator()
        assertEquals("Could not create a 5-odds accumulator.\nCheck back later!", single.text(R.id.accumulatorEmptyTextView))
        assertTrue(single.shown(R.id.accumulatorEmptyTextView))
        assertFalse(single.shown(R.id.accumulatorRecyclerView))
    }

    @Test
    fun accumulatorResultsBeforeTodayNewestFirst() {
        // Results are written straight to accumulator_results, with totalOdds as a string and
        // overallResult in mixed case, to test how the screen normalises them.
        val results = com.google.firebase.firestore.FirebaseFirestore.getInstance().collection("accumulator_results")
        results.add(mapOf("date" to day(-3, "yyyy-MM-dd"), "totalOdds" to "5.10", "gameCount" to 4, "overallResult" to "pending"))
        // This entry is dated today and must not appear, because only days before today are
        // listed.
        results.add(mapOf("date" to today, "totalOdds" to "4.90", "gameCount" to 2, "overallResult" to "win"))
        results.add(mapOf("date" to day(-1, "yyyy-MM-dd"), "totalOdds" to "4.80", "gameCount" to 3, "overallResult" to "Win"))
        val screen = TestApp.open<AccumulatorResultsFragment>(TestApp.main(), R.id.nav_accumulator_results)

        // Day -1 comes before day -3, so the list is newest first. Results are upper-cased ("Win"
        // becomes WIN, "pending" becomes PENDING), and dates use the EEE, MMM d pattern.
        assertEquals(listOf(day(-1, "EEE, MMM d"), "Odds: 4.80", "3 games", "WIN", day(-3, "EEE, MMM d"), "Odds: 5.10", "4 games", "PENDING"),
            screen.listTexts(R.id.resultsRecyclerView))
        // Position 0 is the day -1 row, whose result is WIN; winning results are expected in
        // holo_green_dark.
        val win = screen.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.resultText)
        assertEquals(ContextCompat.getColor(screen.requireContext(), android.R.color.holo_green_dark), win.currentTextColor)
        assertFalse(screen.shown(R.id.resultsEmptyTextView))
    }

    @Test
    fun accumulatorResultsEmpty() {
        val screen = TestApp.open<AccumulatorResultsFragment>(TestApp.main(), R.id.nav_accumulator_results)
        // With an empty collection, the empty text must be shown and the progress bar hidden once
        // loading ends.
        assertTrue(screen.shown(R.id.resultsEmptyTextView))
        assertFalse(screen.shown(R.id.resultsLoadingProgressBar))
    }

    @Test
    fun vipHistoryOfTheLastWeekWithStatsAndCategoryFilter() {
        // Only VIP categories from the last week before today count: -1, -2, -2 and -7. Old at -8
        // falls outside the week, Plain is a plain football tip, and Today is not before today.
        // The results mix "win" and "WIN", so case must not matter.
        addTip("live_predictions", *tip("fb_vip", day(-1, "yyyy-MM-dd"), "Ajax", "Home Win", "1.5", "result" to "win"))
        addTip("live_predictions02", *tip("bb_vip", day(-2, "yyyy-MM-dd"), "Celtics", "Away Win", "2.0", "result" to "WIN"))
        addTip("live_predictions03", *tip("tennis_vip", day(-2, "yyyy-MM-dd"), "Sinner", "Home Win", "1.3", "result" to "lose"))
        // This tip has no result field, so it counts as pending.
        addTip("live_predictions04", *tip("free_vip", day(-7, "yyyy-MM-dd"), "Inter", "Draw", "3.1"))
        addTip("live_predictions05", *tip("fb_vip", day(-8, "yyyy-MM-dd"), "Old", "Draw", "3.0", "result" to "win"))
        addTip("live_predictions", *tip("football", day(-2, "yyyy-MM-dd"), "Plain", "Draw", "3.0", "result" to "lose"))
        addTip("live_predictions", *tip("fb_vip", today, "Today", "Draw", "3.0"))
        val screen = TestApp.open<HistoryFragment>(TestApp.main(), R.id.nav_history)

        // 4 is the number of tips that pass the window and category rules traced above.
        assertEquals("VIP Tip History (4)", screen.text(R.id.titleTextView))
        // Win rate = wins / (wins + losses) = 2 / 3, shown as 66%. The fraction is truncated, not
        // rounded, and pending tips stay out of the divisor; otherwise 2 / 4 would give 50%.
        assertEquals("Wins: 2 | Losses: 1 | Pending: 1 | Win Rate: 66%", screen.text(R.id.statsTextView))
        val rows = screen.listTexts(R.id.historyRecyclerView)
        // The first row is the date header of the newest day, in the long EEEE, MMMM d, yyyy form.
        assertEquals(day(-1, "EEEE, MMMM d, yyyy"), rows.first())
        assertTrue(rows.containsAll(listOf(day(-2, "EEEE, MMMM d, yyyy"), day(-7, "EEEE, MMMM d, yyyy"), "✓ WIN", "✗ LOSE", "⏱ PENDING")))
        assertFalse(rows.any { "Old" in it || "Plain" in it || "Today" in it })

        val chips = screen.requireView().findViewById<ChipGroup>(R.id.categoryChipGroup)
        (0 until chips.childCount).map { chips.getChildAt(it) as Chip }.first { it.text == "Tennis VIP" }.performClick()
        TestApp.idle()
        assertEquals("VIP Tip History (1)", screen.text(R.id.titleTextView))
        // Only Sinner's loss remains, so 0 / (0 + 1) = 0%.
        assertEquals("Wins: 0 | Losses: 1 | Pending: 0 | Win Rate: 0%", screen.text(R.id.statsTextView))
        // This fixes the row order: date header, category label, teams, match time, prediction,
        // odds prefixed with @, then result.
        assertEquals(listOf(day(-2, "EEEE, MMMM d, yyyy"), "🎾 TENNIS VIP", "Sinner vs Sinner Rivals", "18:00", "Prediction: Home Win", "@1.3", "✗ LOSE"),
            screen.listTexts(R.id.historyRecyclerView))
    }

    @Test
    fun historyShowsEveryTipBesideItsAdRow() {
        // AdLoader.fill is the native ad that ad loads receive for the rest of this test.
        AdLoader.fill = NativeAd(headline = "Fresh odds every day", body = "Sponsored")
        for (i in 1..5) addTip("live_predictions", *tip("fb_vip", day(-1, "yyyy-MM-dd"), "Team$i", "Home Win", "1.$i"))
        val screen = TestApp.open<HistoryFragment>(TestApp.main(), R.id.nav_history)
        val rows = screen.listTexts(R.id.historyRecyclerView)
        // All five tips are still listed, and the one served ad appears exactly once.
        assertEquals(5, rows.count { it.startsWith("Prediction: ") })
        assertEquals(1, rows.count { it == "Fresh odds every day" })
    }

    @Test
    fun datesMatchUnderALocaleWithOtherDigits() {
        addTip("live_predictions", *tip("fb_vip", day(-3, "yyyy-MM-dd"), "Ajax", "Home Win", "1.5"))
        addTip("live_predictions", *tip("football", today, "Benfica", "Draw", "3.0"))
        // The default locale is saved so the finally block can restore it; otherwise later tests
        // would format dates under Arabic.
        val before = Locale.getDefault()
        // The tips above were seeded before the switch, so their stored dates keep the digits of
        // the previous locale. The screens must still match them while formatting under Arabic.
        Locale.setDefault(Locale.forLanguageTag("ar"))
        try {
            // MainActivity is started after the switch, so both screens run under the Arabic
            // default locale.
            val main = TestApp.main()
            assertTrue("Ajax vs Ajax Rivals" in TestApp.open<HistoryFragment>(main, R.id.nav_history).listTexts(R.id.historyRecyclerView))
            assertTrue("Benfica vs Benfica Rivals" in TestApp.open<FootballTipsFragment>(main, R.id.nav_football).listTexts(R.id.predictionsRecyclerView))
        } finally {
            Locale.setDefault(before)
        }
    }
}
