/*
 * Shows the VIP plan prices and, for an active VIP, today's VIP tips. The prices arrive through
 * the BillingManager's price callback. Loading the tips sends one Firestore query per collection;
 * each answer goes to showVipTips, which adds it to a shared list and increments one counter. The
 * list is shown only after every collection has answered.
 */
package com.belrofen.mypredictions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.billing.BillingManager
import app.dialog.PredictionRepository
import app.history.PurchaseClickListener
import app.history.RewardedAdRequester
import app.history.TipsDeliveryLambda
import com.belrofen.mypredictions.ads.VipManager
import kotlin.jvm.internal.Ref

/** The two VIP plans with their store prices; an active VIP also sees today's VIP tips. */
class PremiumVipTipsFragment : Fragment() {
    lateinit var billingManager: BillingManager
    var monthlyPriceText: TextView? = null
    var yearlyPriceText: TextView? = null
    var vipTipsText: TextView? = null
    private val vipTips = ArrayList<Map<String, Any?>>()
    /**
     * A document is kept only when its category field equals one of these values.
     */
    private val vipCategories = listOf("fb_vip", "bb_vip", "tennis_vip", "vip_tips", "basketball_vip")
    /**
     * The number of collections sets how many answers showVipTips waits for before it shows
     * anything.
     */
    private val collections = listOf(
        "live_predictions", "live_predictions02", "live_predictions03", "live_predictions04", "live_predictions05"
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_premium_vip, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        monthlyPriceText = view.findViewById(R.id.monthlyPriceText)
        yearlyPriceText = view.findViewById(R.id.yearlyPriceText)
        vipTipsText = view.findViewById(R.id.vipTipsText)
        // Kind 0 is passed for the monthly button and kind 1 for the yearly button.
        view.findViewById<Button>(R.id.monthlyButton).setOnClickListener(PurchaseClickListener(this, 0))
        view.findViewById<Button>(R.id.yearlyButton).setOnClickListener(PurchaseClickListener(this, 1))
        billingManager = BillingManager(requireContext())
        billingManager.priceCallback = RewardedAdRequester(this, 1)
        // VIP status is checked only when the view is created; tips are never loaded for a user
        // who is not VIP at that point.
        if (billingManager.vipManager.isVipActive()) loadVipTips()
    }

    /** One query a collection for today's tips; each answer goes through TipsDeliveryLambda. */
    private fun loadVipTips() {
        vipTips.clear()
        // One counter is shared by all five deliveries, and each delivery raises it once.
        val counter = Ref.IntRef()
        // Only the first value of the date range is used, and tips must have exactly that
        // matchDate.
        val today = PredictionRepository.getDateRange().first
        for (collection in collections) {
            val deliver = TipsDeliveryLambda(this, counter)
            PredictionRepository.db.collection(collection).whereEqualTo("matchDate", today).get()
                .addOnSuccessListener { snapshot ->
                    deliver(snapshot.documents.mapNotNull { it.data }.filter { it["category"] in vipCategories })
                }
        }
    }

    /**
     * A null price shows as unavailable, e.g. Monthly: unavailable.
     */
    fun showPrices(monthly: String?, yearly: String?) {
        monthlyPriceText?.text = "Monthly: ${monthly ?: "unavailable"}"
        yearlyPriceText?.text = "Yearly: ${yearly ?: "unavailable"}"
    }

    /** Called once a collection; the list is shown when all of them have answered. */
    fun showVipTips(tips: List<Map<String, Any?>>, counter: Ref.IntRef) {
        vipTips.addAll(tips)
        // Example: answers with 2, 0, 3, 1 and 0 tips. After the fifth answer the counter reaches
        // 5, equal to collections.size, and the six tips are shown, provided the VIP is still
        // active.
        counter.element++
        if (counter.element < collections.size || !VipManager.instance!!.isVipActive()) return
        // Tips are separated by a blank line, and each shows its teams, pick and odds.
        vipTipsText?.text = if (vipTips.isEmpty()) "No VIP tips for today yet." else vipTips.joinToString("\n\n") {
            "${it["homeTeam"]} vs ${it["awayTeam"]}\nPrediction: ${it["prediction"]}  Odds: ${it["odds"]}"
        }
    }
}
