package app.history

import androidx.emoji2.text.PremiumScreenUpdate
import com.belrofen.mypredictions.PremiumVipTipsFragment
import kotlin.jvm.internal.Ref

// Hands loaded tips to the fragment on the UI thread while it is still attached
class TipsDeliveryLambda(
    private val fragment: PremiumVipTipsFragment,
    private val counter: Ref.IntRef
) : Function1<Any?, Unit> {
    override fun invoke(result: Any?) {
        @Suppress("UNCHECKED_CAST") val tips = result as List<Map<String, Any?>>
        // Results that arrive after the fragment lost its context or view are dropped.
        if (!fragment.isAdded || fragment.context == null || fragment.view == null) return
        fragment.activity?.runOnUiThread(PremiumScreenUpdate(fragment, tips, counter, 8))
    }
}
