/*
 * These tests cover the Free VIP screen, where a tip stays locked until a rewarded ad has been
 * watched. setUp seeds one free_vip tip for today. Tapping the watch-ad button shows a loading
 * dialog and requests an ad. RewardedAd.fill decides whether an ad comes back, and waitForAd moves
 * the main looper on a second so the answer arrives. Unlocked tip ids are kept in the adapter's
 * unlockManager preferences, so a screen opened again stays unlocked.
 */
package com.belrofen.mypredictions

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.belrofen.mypredictions.TestApp.addTip
import com.belrofen.mypredictions.TestApp.day
import com.belrofen.mypredictions.TestApp.listTexts
import com.belrofen.mypredictions.TestApp.tip
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w480dp-h4000dp")
class FreeVipTest {
    /**
     * Matches the matchDate that tip stores, so the seeded tip falls on the screen's current day.
     */
    private val today = day(0, "yyyy-MM-dd")

    @Before
    fun setUp() {
        TestApp.reset()
        addTip("live_predictions", *tip("free_vip", today, "Inter", "Both Teams To Score", "1.90"))
    }

    @After
    fun tearDown() = TestApp.release()

    private fun open() = TestApp.open<FreeVipFragment>(TestApp.main(), R.id.nav_free_vip)

    private fun tapWatchAd(screen: FreeVipFragment) {
        screen.requireView().findViewById<View>(R.id.watchAdButton).performClick()
    }

    @Test
    fun rewardedAdUnlocksTheTip() {
        // This is the ad the load returns; the test keeps a reference to check later that it was
        // shown.
        val ad = RewardedAd(RewardItem(1, "tip"))
        RewardedAd.fill = ad
        val screen = open()
        // Before the ad, the row shows the unlock prompt instead of the prediction.
        assertTrue("Watch ad to unlock" in screen.listTexts(R.id.vipRecyclerView))
        assertFalse("Prediction: Both Teams To Score" in screen.listTexts(R.id.vipRecyclerView))

        tapWatchAd(screen)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        TestApp.waitForAd()
        assertTrue(ad.shown)
        // Once the ad has shown, the loading dialog must be dismissed.
        assertFalse(dialog.isShowing)
        assertTrue("Prediction: Both Teams To Score" in screen.listTexts(R.id.vipRecyclerView))
        // The tip's generateId value is the key that must be stored in the unlock set under
        // unlockKey.
        val tipId = screen.vipTips.single().generateId()
        assertTrue(screen.adapter.unlockManager.prefs.getStringSet(screen.adapter.unlockManager.unlockKey, null)!!.contains(tipId))

        // A new fragment instance has no in-memory state, so the tip stays unlocked only through
        // the stored set.
        val reopened = TestApp.open<FreeVipFragment>(screen.requireActivity() as MainActivity, R.id.nav_free_vip)
        assertTrue("Prediction: Both Teams To Score" in reopened.listTexts(R.id.vipRecyclerView))
    }

    @Test
    fun noFillTellsTheUserAndClosesTheDialog() {
        // reset leaves RewardedAd.fill null, so this load finds no ad. It must show the no-fill
        // toast, close the dialog and keep the tip locked.
        val screen = open()
        tapWatchAd(screen)
        TestApp.waitForAd()
        assertEquals("Ad failed to load: No fill.", ShadowToast.getTextOfLatestToast())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse("Prediction: Both Teams To Score" in screen.listTexts(R.id.vipRecyclerView))
    }

    @Test
    fun secondTapWhileLoadingAndCancel() {
        val screen = open()
        tapWatchAd(screen)
        // A second tap while the first load is pending must be refused with a toast, not start
        // another load.
        tapWatchAd(screen)
        assertEquals("Ad is already loading...", ShadowToast.getTextOfLatestToast())

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The negative button cancels the load, and loading must be false afterwards so a later
        // tap can try again.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        TestApp.idle()
        assertEquals("Ad loading cancelled", ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isShowing)
        assertFalse(screen.loading)
    }

    @Test
    fun emptyDayToastsThatThereAreNoTips() {
        // Removes the tip seeded in setUp, so today has no Free VIP tips.
        com.google.firebase.firestore.FirebaseFirestore.getInstance().clearPersistence()
        val screen = open()
        assertEquals("No Free VIP tips available for this date.", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.vipTips.isEmpty())
    }
}
