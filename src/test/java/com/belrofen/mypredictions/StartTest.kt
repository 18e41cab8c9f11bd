/*
 * This test starts the app from SplashActivity without TestApp.reset, so the app's own WorkManager
 * and preferences are in effect. It checks the two-second splash delay by idling 1900 ms and then
 * 200 ms more. It then builds MainActivity from the intent the splash started and confirms the
 * football screen opens. Last, it polls for up to twenty seconds for the daily notification, which
 * is posted from WorkManager threads outside the main looper.
 */
package com.belrofen.mypredictions

import android.app.NotificationManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the app as a user does, with nothing set up for it by the tests. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun splashStartsMainScreenAfterTwoSecondsAndItShowsFootballTips() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // At 1.9 s of looper time no activity may have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertNull(shadowOf(splash).nextStartedActivity)
        // This brings the total to 2.1 s, past the two-second delay, so the splash must have
        // started MainActivity and be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val started = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertTrue(splash.isFinishing)

        // Reuses the exact intent the splash sent, so MainActivity starts as it would from the
        // splash.
        val main = Robolectric.buildActivity(MainActivity::class.java, started).setup().get()
        TestApp.idle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.fragment_container) is FootballTipsFragment)
        assertEquals("Football Tips", main.supportActionBar!!.title)
        // What the user sees now; the README's start command prints it.
        println("Main screen: " + TestApp.texts(main.window.decorView).joinToString(" | ") { it.replace('\n', ' ') })

        // The daily work that MainActivity scheduled runs on WorkManager's own threads.
        val notifications = shadowOf(main.getSystemService(NotificationManager::class.java))
        // The loop idles the main looper and sleeps in turn, letting main-thread posts and
        // background work both move forward until the notification appears or 20 seconds pass.
        val deadline = System.currentTimeMillis() + 20_000
        while (notifications.getNotification(9001) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }
        // Looks up the notification with id 9001, the same id MainScreenTest checks.
        assertEquals("Daily Predictions Ready!", shadowOf(notifications.getNotification(9001)).contentTitle)
    }
}
