/*
 * On creation it starts the ads SDK, registers a daily unique worker, records the start for the
 * review prompt, and on a fresh start shows football tips and the disclaimer. A menu item builds a
 * new screen fragment that replaces the previous one in the container, and the toolbar title is
 * set to match.
 */
package com.belrofen.mypredictions

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import app.dispatch.TaskRunner
import app.history.AdInitListener
import app.review.ReviewController
import com.belrofen.mypredictions.utils.AppUsageTracker
import com.belrofen.mypredictions.utils.DisclaimerDialog
import com.google.android.gms.ads.MobileAds
import java.util.concurrent.TimeUnit

/** Hosts every screen in one container; the toolbar menu switches between them. */
class MainActivity : AppCompatActivity() {
    var appUsageTracker: AppUsageTracker? = null
    var appReviewManager: ReviewController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // AdInitListener is told when the Mobile Ads SDK has finished starting.
        MobileAds.initialize(this, AdInitListener())
        // KEEP leaves an existing schedule as it is.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "daily_predictions", ExistingPeriodicWorkPolicy.KEEP,
            PeriodicWorkRequestBuilder<DailyNotificationWorker>(1, TimeUnit.DAYS).build()
        )
        // recordStart runs on every onCreate and raises the stored launch count each time.
        appUsageTracker = AppUsageTracker(this).also { it.recordStart() }
        appReviewManager = ReviewController(this)
        // After recreation the fragment manager restores the shown screen and the dialog, so
        // adding them again here would create duplicates.
        if (savedInstanceState == null) {
            showScreen(FootballTipsFragment(), "Football Tips")
            DisclaimerDialog.showIfNeeded(this)
        }
        // Posting to the main looper runs the TaskRunner after onCreate returns.
        Handler(Looper.getMainLooper()).post(TaskRunner(this, 20))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each pick builds a new fragment, and unknown items go to the default handling.
        val screen = when (item.itemId) {
            R.id.nav_football -> FootballTipsFragment()
            R.id.nav_basketball -> BasketballTipsFragment()
            R.id.nav_tennis -> TennisTipsFragment()
            R.id.nav_value -> ValueTipsFragment()
            R.id.nav_free_vip -> FreeVipFragment()
            R.id.nav_premium_vip -> PremiumVipTipsFragment()
            R.id.nav_accumulator -> AccumulatorFragment()
            R.id.nav_accumulator_results -> AccumulatorResultsFragment()
            R.id.nav_history -> HistoryFragment()
            R.id.nav_contact -> ContactUsFragment()
            R.id.nav_suggestions -> SuggestionsFragment()
            R.id.nav_terms -> TermsFragment()
            else -> return super.onOptionsItemSelected(item)
        }
        showScreen(screen, item.title.toString())
        return true
    }

    private fun showScreen(screen: Fragment, title: String) {
        // No back stack entry is added, so Back leaves the activity instead of returning to the
        // previous screen.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_container, screen).commit()
        supportActionBar?.title = title
    }
}
