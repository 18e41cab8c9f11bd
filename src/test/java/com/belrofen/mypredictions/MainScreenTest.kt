/*
 * These tests check what MainActivity does at start: the disclaimer dialog, a review prompt driven
 * by the app_usage preferences, and a daily notification scheduled through WorkManager.
 * TestApp.reset marks the disclaimer as accepted, so a test that needs the dialog clears that
 * preference first. reset also installs a WorkManager that runs work at once, so the scheduled
 * work posts its notification during the start itself.
 */
package com.belrofen.mypredictions

import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.work.WorkManager
import com.belrofen.mypredictions.utils.DisclaimerDialog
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = TestApp.reset()

    @After
    fun tearDown() = TestApp.release()

    private fun disclaimer(activity: MainActivity) =
        activity.supportFragmentManager.findFragmentByTag("disclaimer") as DisclaimerDialog?

    @Test
    fun disclaimerOnFirstStartExitFinishesAcceptIsRemembered() {
        // Clearing the disclaimer preferences undoes reset's acceptance and brings back the
        // first-start state.
        app.getSharedPreferences("disclaimer", 0).edit().clear().commit()
        val first = TestApp.main()
        val dialog = disclaimer(first)!!.dialog as AlertDialog
        assertTrue(dialog.isShowing)
        // The negative button declines, which must finish the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        TestApp.idle()
        assertTrue(first.isFinishing)

        val second = TestApp.main()
        (disclaimer(second)!!.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestApp.idle()
        assertFalse(second.isFinishing)
        // A third start must find the acceptance stored and show no dialog.
        assertNull(disclaimer(TestApp.main()))
    }

    @Test
    fun reviewPromptWhenTheTrackerFlagsIt() {
        val usage = app.getSharedPreferences("app_usage", Context.MODE_PRIVATE)
        TestApp.main()
        // With no review flag set, a start shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast())

        usage.edit().putBoolean("should_show_review", true).commit()
        TestApp.main()
        assertEquals("Thank you for using PredictWise! \ud83d\udcab", ShadowToast.getTextOfLatestToast())
        // Showing the prompt clears should_show_review and records last_review_request, so the
        // next start does not repeat it.
        assertFalse(usage.getBoolean("should_show_review", true))
        assertTrue(usage.getLong("last_review_request", 0) > 0)
    }

    @Test
    fun trackerFlagsEveryFifthStartButNotSoonAfterARequest() {
        val usage = app.getSharedPreferences("app_usage", Context.MODE_PRIVATE)
        // The count starts at 3, so two starts bring it to 5. A review was just requested, though,
        // so the flag must stay unset.
        usage.edit().putInt("launch_count", 3).putLong("last_review_request", System.currentTimeMillis()).commit()
        TestApp.main()
        TestApp.main()
        assertFalse(usage.getBoolean("should_show_review", false))

        // The count starts at 9, so one start brings it to 10, a multiple of five, and
        // last_review_request is 0. The flag is set and consumed in the same start, so it reads
        // false while the toast has appeared.
        usage.edit().putInt("launch_count", 9).putLong("last_review_request", 0).commit()
        TestApp.main()
        assertFalse(usage.getBoolean("should_show_review", true))
        assertEquals("Thank you for using PredictWise! \ud83d\udcab", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun dailyNotificationScheduledOnceAndPosted() {
        val manager = app.getSystemService(NotificationManager::class.java)
        TestApp.main()
        TestApp.main()
        // Two starts leave exactly one entry under the unique name daily_predictions, so the
        // second start must not enqueue the work again.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("daily_predictions").get().size)

        val posted = shadowOf(manager).getNotification(9001)
        assertEquals("Daily Predictions Ready!", shadowOf(posted).contentTitle)
        assertEquals("daily_predictions", posted.channelId)
        // The notification's tap intent must open MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun noNotificationWhenNotificationsAreBlocked() {
        val manager = app.getSystemService(NotificationManager::class.java)
        // With notifications blocked, nothing may be posted, though the daily work is still
        // scheduled once.
        shadowOf(manager).setNotificationsEnabled(false)
        TestApp.main()
        assertEquals(0, shadowOf(manager).size())
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("daily_predictions").get().size)
    }
}
