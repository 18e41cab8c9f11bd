/*
 * Drops the update when the fragment is no longer added or has lost its view, so the casts below
 * only ever reach a live screen. Every kind other than 8 takes the prices branch.
 */
package androidx.emoji2.text

import com.belrofen.mypredictions.PremiumVipTipsFragment
import kotlin.jvm.internal.Ref

/** Runs on the UI thread for the premium screen: kind 8 shows VIP tips, kind 9 the plan prices. */
class PremiumScreenUpdate(val fragment: PremiumVipTipsFragment, val first: Any?, val second: Any?, val kind: Int) : Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        if (!fragment.isAdded || fragment.view == null) return
        when (kind) {
            8 -> fragment.showVipTips(first as List<Map<String, Any?>>, second as Ref.IntRef)
            else -> fragment.showPrices(first as String?, second as String?)
        }
    }
}
