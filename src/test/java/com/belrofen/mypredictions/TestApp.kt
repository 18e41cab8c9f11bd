/*
 * This object holds shared helpers for the Robolectric tests. reset runs before each test and
 * release after it. main starts MainActivity, and open moves between screens through the toolbar
 * menu. addTip and tip seed Firestore, and texts with the Fragment extensions reads what is
 * visible. Work is posted to the main looper, so the helpers call idle after every action that
 * posts work. The tests import the extensions and the seeding helpers directly.
 */
package com.belrofen.mypredictions

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.time.Duration
import android.os.Looper
import androidx.appcompat.view.menu.MenuBuilder
import androidx.fragment.app.Fragment
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.android.billingclient.api.BillingClient
import com.belrofen.mypredictions.ads.VipManager
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.firebase.firestore.FirebaseFirestore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app as Android would and drives it as a user does; clears the stand-ins' data. */
object TestApp {
    /**
     * Must run before any MainActivity starts, because the activity schedules its daily work at
     * start and needs this WorkManager to be in place already.
     */
    fun reset() {
        // In place of the app's own WorkManager: a fresh in-memory database and work run at once,
        // so that no test sees another's work.
        val app = RuntimeEnvironment.getApplication()
        // The executors run each task inline, so work that is enqueued finishes on the calling
        // thread before enqueue returns.
        val config = Configuration.Builder().setExecutor { it.run() }.setTaskExecutor { it.run() }.build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor { it.run() }, true))
        FirebaseFirestore.getInstance().clearPersistence()
        BillingClient.reset()
        AdLoader.fill = null
        RewardedAd.fill = null
        // Clears the shared VipManager instance, so no VIP state carries over from an earlier
        // test.
        VipManager.instance = null
        // The disclaimer was accepted on an earlier start.
        app.getSharedPreferences("disclaimer", 0).edit()
            .putBoolean("disclaimer_accepted", true).commit()
    }

    /** Drops this test's WorkManager, so that a later start initialises the app's own. */
    fun release() = WorkManagerImpl.setDelegate(null)

    /**
     * Runs every task that is due on the main looper now, without moving the clock; delayed posts
     * stay queued.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The ads stand-in answers a rewarded ad request a second later. */
    fun waitForAd() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * setup drives the activity through create, start and resume, and the idle then runs what
     * those steps posted.
     */
    fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /** Taps the toolbar menu item and returns the screen it opens. */
    inline fun <reified T : Fragment> open(activity: MainActivity, itemId: Int): T {
        // A fresh MenuBuilder is filled by the activity's own onCreateOptionsMenu, so findItem
        // sees the real toolbar items.
        val menu = MenuBuilder(activity)
        activity.onCreateOptionsMenu(menu)
        activity.onOptionsItemSelected(menu.findItem(itemId))
        idle()
        // Returns whatever fragment now sits in fragment_container, cast to the type the caller
        // asks for.
        return activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as T
    }

    fun addTip(collection: String, vararg fields: Pair<String, Any?>) {
        // add stores a new document with a generated id. Each pair becomes one field, and a
        // repeated key keeps its last value.
        FirebaseFirestore.getInstance().collection(collection).add(mapOf(*fields))
    }

    /** The texts a user sees in a view, in screen order. */
    fun texts(view: View): List<String> = when {
        // A hidden view adds nothing, and neither do its children.
        !view.isShown -> emptyList()
        // Buttons, edit fields and chips extend TextView, so their labels count too.
        view is TextView -> listOf(view.text.toString())
        // Children are walked depth first in child order, which matches layout order for these
        // lists.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    fun Fragment.text(id: Int): String = requireView().findViewById<TextView>(id).text.toString()

    fun Fragment.shown(id: Int): Boolean = requireView().findViewById<View>(id).isShown

    fun Fragment.listTexts(id: Int): List<String> = texts(requireView().findViewById(id))

    /**
     * Selects the tab at index and idles so the screen can react to the change.
     */
    fun Fragment.selectTab(index: Int) {
        val tabs = requireView().findViewById<TabLayout>(R.id.tabLayout)
        tabs.getTabAt(index)!!.select()
        idle()
    }

    /**
     * Adds offset days to now and formats the result with the default locale in effect at call
     * time. For example, day(-1, "yyyy-MM-dd") gives yesterday's date.
     */
    fun day(offset: Int, pattern: String): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, offset)
        return SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.time)
    }

    /**
     * awayTeam is always the home name plus " Rivals", and league, 18:00, and 80% are fixed. The
     * extra pairs come last, so they add fields such as result or override these defaults.
     */
    fun tip(category: String, date: String, home: String, prediction: String, odds: String, vararg more: Pair<String, Any?>) =
        arrayOf("category" to category, "matchDate" to date, "homeTeam" to home, "awayTeam" to "$home Rivals",
            "league" to "League", "matchTime" to "18:00", "prediction" to prediction, "odds" to odds,
            "confidence" to "80%", *more)
}
