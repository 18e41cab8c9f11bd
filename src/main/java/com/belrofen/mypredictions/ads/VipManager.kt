/*
 * Tracks whether the user has VIP status by combining an in-memory flag, set from a Play Integrity
 * callback, with values stored in private SharedPreferences. Construction can start the integrity
 * check, and its result goes to setVip. When that result is false, setVip also erases the stored
 * VIP keys. isVipActive returns true only when the flag is set, the preferences open, and the
 * stored expiry is zero or still in the future. Methods that touch the preferences catch
 * exceptions and fall back to false, zero or no change.
 */
package com.belrofen.mypredictions.ads

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import androidx.core.content.edit
import com.belrofen.mypredictions.security.PlayIntegrityChecker
import java.lang.ref.WeakReference

class VipManager(context: Context) {
    /**
     * Held weakly, and prefs and integrityChecker read it through get(). If the context is gone,
     * the forced unwrap throws, and the callers' try blocks turn that into their defaults.
     */
    val contextRef: WeakReference<Context?> = WeakReference<Context?>(context.applicationContext)

    @Volatile
    @JvmField
    var isVip: Boolean = false
    @Volatile
    @JvmField
    var lastCheckTime: Long = 0

    /**
     * Opened on the first getPrefs call, not in the constructor. Kotlin's default lazy is
     * synchronized, so it is created only once.
     */
    private val prefs = lazy(
        { contextRef.get()!!.getSharedPreferences(Constants.PREF_NAME, Context.MODE_PRIVATE) }
    )

    private val integrityChecker = lazy(
        { PlayIntegrityChecker(contextRef.get()) }
    )

    init {
        Handler(Looper.getMainLooper())
        val currentTime = System.currentTimeMillis()
        // Runs the integrity check unless one ran within the last 12 hours
        if (currentTime - lastCheckTime >= 43200000L && contextRef.get() != null)
        try {
            integrityChecker.value.checkIntegrity(object : PlayIntegrityChecker.Callback {
                override fun onResponse(verified: Boolean) {
                    setVip(verified)
                }
            })
        } catch (e: Exception) {
            e.message
            setVip(false)
        }
    }

    @Synchronized
    fun isVipActive(): Boolean {
        try {
            // The flag is checked first, so a false flag never touches preferences.
            // canReadVipPrefs fails closed when they cannot be opened.
            if (!isVip || !canReadVipPrefs()) return false

            val expiry = getVipExpiry()
            // An expiry of zero counts as having no end date. Otherwise, with expiry 1000 and now
            // 2000, the result is false and the stored status is cleared.
            if (expiry == 0L) return true
            val active = System.currentTimeMillis() < expiry
            if (!active) clearVipStatus()
            return active
        } catch (e: Exception) {
            e.message
            return false
        }
    }

    @Synchronized
    fun getVipExpiry(): Long {
        try {
            return getPrefs().getLong("vip_expiry", 0L)
        } catch (e: Exception) {
            e.message
            return 0L
        }
    }

    @Synchronized
    fun setVip(status: Boolean) {
        isVip = status
        lastCheckTime = System.currentTimeMillis()
        // Clearing is skipped when the preferences cannot be opened, but the flag and the check
        // time are still updated.
        if (!status && canReadVipPrefs()) clearVipStatus()
    }

    @Synchronized
    private fun canReadVipPrefs(): Boolean {
        try {
            // The value is discarded; the read only probes whether the preferences open without
            // throwing.
            getPrefs().getBoolean("is_vip", false)
            return true
        } catch (e: Exception) {
            e.message
            return false
        }
    }

    @Synchronized
    private fun clearVipStatus() {
        try {
            getPrefs().edit {
                putBoolean("is_vip", false)
                // Resets all three keys in one edit, which apply commits asynchronously.
                putLong("vip_expiry", 0L).putString("vip_subscription_id", null)
            }
        } catch (e: Exception) {
            e.message
        }
    }

    @Synchronized
    fun setSubscriptionId(subscriptionId: String) {
        try {
            getPrefs().edit { putString("vip_subscription_id", subscriptionId) }
        } catch (e: Exception) {
            e.message
        }
    }

    private fun getPrefs(): SharedPreferences {
        return prefs.value
    }

    @Synchronized
    fun saveVerifiedTime() {
        // Persists only when the in-memory flag is already true, so a false status never writes
        // is_vip as true.
        if (!isVip) return
        try {
            getPrefs().edit {
                putBoolean("is_vip", true).putLong(
                        "last_verified_timestamp",
                        System.currentTimeMillis()
                    )
            }
        } catch (e: Exception) {
            e.message
        }
    }

    companion object {
        /**
         * Volatile, so a write to instance is visible to other threads.
         */
        @Volatile
        @JvmField
        var instance: VipManager? = null
        @JvmField
        val lock = Any()
    }
}
