/*
 * Feeds a RecyclerView with VIP tips and inserts a native ad row after every four tips when a
 * loader is given and VIP is not active. getItemCount, getItemViewType and onBindViewHolder all
 * use the same five-row layout: adapter position p is an ad when p % 5 == 4, and otherwise shows
 * tip (p / 5) * 4 + p % 5. All three read VIP state live, so a VIP change needs a data-set refresh
 * to keep them in step. Tip rows are filled by bindTipView, which hides the details until the tip
 * is unlocked. Ad rows reuse ads cached in loadedAds by position, and clearNativeAds destroys them
 * when the adapter detaches.
 */
package app.history

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.storage.UnlockManager
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.belrofen.mypredictions.R
import com.belrofen.mypredictions.ads.VipManager
import com.belrofen.mypredictions.models.Prediction
import ads.NativeAdLoader

/**
 * TipsAdapter
 *
 * Shows VIP tips; unless VIP is active and a native ad loader is given,
 * every fifth row is a native ad.
 */
class TipsAdapter(
    activity: FragmentActivity,
    context: Context,
    private val vipTips: List<Prediction>,
    val onTipClick: ((Prediction, Int) -> Unit)? = null,
    private val vipUnlocked: Boolean,
    val vipManager: VipManager? = null,
    val unlockManager: UnlockManager = UnlockManager(context),
    val nativeAdLoader: NativeAdLoader? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Cache loaded native ads by their position in the list so that when
    // RecyclerView recycles an AdViewHolder it can immediately re-bind the
    // ad that is already loaded for that slot.
    val loadedAds = mutableMapOf<Int, NativeAd>()

    /**
     * Fills a tip row. Position is the index in vipTips, not the adapter position, and it is what
     * a watch-ad click reports back through onTipClick.
     */
    private fun bindTipView(holder: TipViewHolder, prediction: Prediction, position: Int) {
        val predictionId = unlockManager.predictionId(prediction)

        holder.matchTextView.text = "${prediction.homeTeam} vs ${prediction.awayTeam}"
        holder.leagueTextView.text = prediction.league
        holder.matchTimeTextView.text = prediction.matchTime
        holder.predictionTextView.text = "Prediction: ${prediction.prediction}"
        holder.oddsTextView.text = "Odds: ${prediction.odds}"
        holder.confidenceTextView.text = "Confidence: ${prediction.confidence}"

        // The category is matched case-insensitively against known keys, and any other value is
        // shown as stored.
        val categoryText = when (prediction.category.lowercase()) {
            "vip_tips" -> "👑 VIP Tips"
            "tennis" -> "🎾 Tennis"
            "football" -> "⚽ Football"
            "basketball" -> "🏀 Basketball"
            "tennis_vip" -> "🎾 Tennis VIP"
            "basketball_vip" -> "🏀 Basketball VIP"
            "free_vip" -> "⭐ Free VIP"
            "value" -> "💎 Value Tips"
            else -> prediction.category
        }
        holder.categoryTextView.text = categoryText
        holder.categoryTextView.visibility = android.view.View.VISIBLE

        // A tip is unlocked when VIP is active, when the adapter was built with vipUnlocked, or
        // when this tip's id is in the string set saved under unlockKey; a missing set counts as
        // locked.
        val isUnlocked = vipManager?.isVipActive() == true ||
                vipUnlocked ||
                unlockManager.prefs.getStringSet(
                    unlockManager.unlockKey, mutableSetOf()
                )?.contains(predictionId) == true

        // Both branches set every visibility because holders are recycled and would otherwise keep
        // the previous tip's lock state.
        if (!isUnlocked) {
            holder.overlayLayout.visibility = android.view.View.VISIBLE
            holder.predictionTextView.visibility = android.view.View.GONE
            holder.oddsTextView.visibility = android.view.View.GONE
            holder.confidenceTextView.visibility = android.view.View.GONE
            holder.watchAdButton.visibility = android.view.View.VISIBLE
            holder.watchAdButton.setOnClickListener(TipClickListener(this, prediction, position))
        } else {
            holder.overlayLayout.visibility = android.view.View.GONE
            holder.predictionTextView.visibility = android.view.View.VISIBLE
            holder.oddsTextView.visibility = android.view.View.VISIBLE
            holder.confidenceTextView.visibility = android.view.View.VISIBLE
            holder.watchAdButton.visibility = android.view.View.GONE
        }
    }

    /**
     * Destroys all currently-cached NativeAd objects and clears the map.
     */
    fun clearNativeAds() {
        try {
            // Each destroy has its own try, so one failing ad does not stop the others from being
            // destroyed before the map is cleared.
            loadedAds.forEach { (_, ad) ->
                try {
                    ad.destroy()
                } catch (e: Exception) {
                    e.message
                }
            }
            loadedAds.clear()
        } catch (e: Exception) {
            e.message
        }
    }

    override fun getItemCount(): Int {
        return try {
            val vip = vipManager?.isVipActive() == true
            if (vip || nativeAdLoader == null || vipTips.isEmpty()) {
                vipTips.size
            } else {
                // One ad slot after every four tips
                val adCount  = (vipTips.size - 1) / 4
                val total    = vipTips.size + adCount
                // Guard against integer overflow on extremely large lists
                if (total < 0) vipTips.size else total
            }
        } catch (e: Exception) {
            e.message
            vipTips.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Ad rows are type 1 and tip rows type 0, and onCreateViewHolder uses these values to
        // choose a layout.
        if (nativeAdLoader == null) return 0
        val vip = vipManager?.isVipActive() == true
        return if (vip) 0 else if (position % 5 == 4) 1 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // ⚡ Guard: position must be within bounds
            if (position < 0 || position >= itemCount) {
                itemCount
                return
            }

            val isAdHolder = holder is AdViewHolder

            when {
                isAdHolder -> {
                    val loader = nativeAdLoader ?: return
                    
                    // With no cached ad for this slot, a load is requested through
                    // NativeAdCallback with this adapter, slot and holder; otherwise the cached ad
                    // is shown at once.
                    if (!loadedAds.containsKey(position)) {
                        // Cache the ad for this slot and show it
                        loader.loadAd(NativeAdCallback(this, position, holder, 2))
                    } else {
                        loadedAds[position]?.let { ad ->
                            try {
                                NativeAdLoader.populateNativeAdView(
                                    ad, (holder as AdViewHolder).adView
                                )
                            } catch (e: Exception) {
                                e.message
                            }
                        }
                    }
                }
                holder is TipViewHolder -> {
                    val tipPosition = try {
                        val vip = vipManager?.isVipActive() == true
                        if (vip || nativeAdLoader == null) {
                            position
                        } else {
                            // Example: position 7 is in group 1 at offset 2, giving tip 1 * 4 + 2
                            // = 6, while offset 4 is an ad slot and maps to -1.
                            val adSlotIndex = position / 5
                            val posInGroup  = position % 5
                            if (posInGroup == 4) -1
                            else adSlotIndex * 4 + posInGroup
                        }
                    } catch (e: Exception) {
                        e.message
                        -1
                    }
                    
                    // Out-of-range indices, including -1, leave the holder unbound rather than
                    // throwing.
                    if (tipPosition in vipTips.indices) {
                        val prediction = vipTips[tipPosition]
                        bindTipView(holder, prediction, tipPosition)
                    }
                }
            }
        } catch (e: Exception) {
            e.message
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            // Falls back to inflating item_native_advanced_ad when there is no loader or the
            // loader gives no view.
            val adView = nativeAdLoader?.createAdView(parent)
                ?: LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_native_advanced_ad, parent, false) as NativeAdView
            AdViewHolder(adView)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_vip_tip, parent, false)
            TipViewHolder(view)
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Free all cached NativeAd resources.
        clearNativeAds()
    }
}
