package com.belrofen.mypredictions

import android.app.Activity
import android.os.Looper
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
import org.robolectric.fakes.RoboMenuItem

/** Starts the app as Android would and drives it as a user does; clears the stand-ins' data. */
object TestApp {
    fun reset() {
        // What WorkManager's start-up provider does at process start, with a fresh in-memory
        // database and work run at once, so that no test sees another's work.
        val app = RuntimeEnvironment.getApplication()
        val config = Configuration.Builder().setExecutor { it.run() }.setTaskExecutor { it.run() }.build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor { it.run() }, true))
        FirebaseFirestore.getInstance().clearPersistence()
        BillingClient.reset()
        AdLoader.fill = null
        RewardedAd.fill = null
        VipManager.instance = null
        // The disclaimer was accepted on an earlier start.
        app.getSharedPreferences("disclaimer", 0).edit()
            .putBoolean("disclaimer_accepted", true).commit()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /** Taps the toolbar menu item and returns the screen it opens. */
    inline fun <reified T : Fragment> open(activity: MainActivity, itemId: Int): T {
        activity.onOptionsItemSelected(RoboMenuItem(itemId))
        idle()
        return activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as T
    }

    fun addTip(collection: String, vararg fields: Pair<String, Any?>) {
        FirebaseFirestore.getInstance().collection(collection).add(mapOf(*fields))
    }

    fun <T : Activity> T.text(id: Int): String = findViewById<android.widget.TextView>(id).text.toString()
}
