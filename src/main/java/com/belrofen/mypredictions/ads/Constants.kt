/*
 * A compile-time constant, so every use is inlined where it appears.
 */
package com.belrofen.mypredictions.ads

object Constants {
    /** The preferences that hold the VIP keys (is_vip, vip_expiry, vip_subscription_id). */
    const val PREF_NAME = "vip_preferences"
}
