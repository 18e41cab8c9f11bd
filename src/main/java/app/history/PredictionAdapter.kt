/*
 * Feeds a RecyclerView with prediction rows and, while VIP is not active and an ad loader is
 * present, adds a native ad slot after every four predictions. getItemCount, getItemViewType and
 * onBindViewHolder share the same slot arithmetic. Positions come in groups of five, the last of
 * each group is an ad, and a row position maps back to a list index by skipping the ad slots
 * before it. Ads load lazily during binding and are cached by adapter position in loadedAds, which
 * destroyAds empties when the adapter is detached. The companion's bindPrediction fills one
 * prediction row and swaps Home/Away wording for player wording on tennis matches.
 */
package app.history

import ads.NativeAdLoader
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.belrofen.mypredictions.R
import com.belrofen.mypredictions.ads.VipManager
import com.belrofen.mypredictions.models.Prediction
import java.util.Locale

class PredictionAdapter(
    private val predictions: ArrayList<Prediction>,
    val adLoader: NativeAdLoader?,
    private val vipManager: VipManager?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val adInterval = 4 // Ad after every 4 predictions
    /**
     * Keyed by adapter position, not by list index. Entries stay until destroyAds, so a rebound ad
     * slot reuses its stored ad instead of requesting a new one.
     */
    val loadedAds = mutableMapOf<Int, NativeAd>()

    companion object {
        private const val TYPE_PREDICTION = 0
        private const val TYPE_NATIVE_AD = 1

        // Matching uses Locale.ROOT lowercasing, so "FB_VIP" and "fb_vip" both get the football
        // VIP label. An unrecognised category is shown exactly as received.
        fun categoryLabel(raw: String): String = when (raw.lowercase(Locale.ROOT)) {
            "football"      -> "⚽ Football"
            "basketball"    -> "🏀 Basketball"
            "tennis"        -> "🎾 Tennis"
            "tennis_vip"    -> "🎾 Tennis VIP"
            "bb_vip", "basketball_vip" -> "🏀 Basketball VIP"
            "fb_vip", "vip_tips"       -> "⚽ Football VIP"
            "value", "value_vip"       -> "💎 Value Tips"
            "free_vip"      -> "⭐ Free VIP"
            else            -> raw
        }

        fun bindPrediction(holder: UpcomingTipViewHolder, pred: Prediction) {
            try {
                holder.matchText.text = "${pred.homeTeam} vs ${pred.awayTeam}"
                holder.categoryText.text = categoryLabel(pred.category)
                holder.categoryText.visibility = View.VISIBLE

                // A match counts as tennis by its category or by a league name containing a
                // tournament word, so a tennis match filed under another category still gets
                // player wording.
                val isTennisCat = pred.category.equals("tennis", ignoreCase = true) ||
                        pred.category.equals("tennis_vip", ignoreCase = true) ||
                        pred.league.contains("Wimbledon", ignoreCase = true) ||
                        pred.league.contains("US Open", ignoreCase = true) ||
                        pred.league.contains("Australian Open", ignoreCase = true) ||
                        pred.league.contains("Tennis", ignoreCase = true)

                val displayPrediction = if (isTennisCat) {
                    var txt = pred.prediction
                    // Plain substring replacement, so "Home Win" becomes "Player1 Win" and every
                    // other occurrence of Home or Away inside the text is rewritten too.
                    txt = txt.replace("Home Win", "Player1 Win")
                    txt = txt.replace("Away Win", "Player2 Win")
                    txt = txt.replace("Home", "Player1")
                    txt = txt.replace("Away", "Player2")
                    txt
                } else {
                    pred.prediction
                }

                holder.predictionText.text = "Prediction: $displayPrediction"
                // The placeholder league name coming from the data is displayed as TBA.
                val cleanLeague = if (pred.league == "Unknown League") "TBA" else pred.league
                holder.leagueDateTimeText.text = "$cleanLeague • ${pred.matchTime}"
                holder.confidenceText.text = "Confidence: ${pred.confidence}"
                holder.oddsText.text = "Odds: ${pred.odds}"
            } catch (e: Exception) {
                e.message
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // VIP users and adapters without a loader get no ad rows, which matches the plain count
        // returned by getItemCount.
        if (vipManager?.isVipActive() == true) return TYPE_PREDICTION
        if (adLoader == null || position < 0) return TYPE_PREDICTION

        // With adInterval 4, positions where position % 5 == 4 are ads. For example, position 9
        // gives 9 % 5 = 4, so it is an ad, while position 8 gives 3 and is a prediction.
        return if ((position % (adInterval + 1)) == adInterval) {
            TYPE_NATIVE_AD
        } else {
            TYPE_PREDICTION
        }
    }

    override fun getItemCount(): Int {
        try {
            if (predictions.isEmpty()) return 0
            if (vipManager?.isVipActive() == true) return predictions.size
            if (adLoader == null) return predictions.size
            
            // Adds one ad per full group of four, with no trailing ad after the last prediction.
            // With 8 predictions, (8-1)/4 = 1 extra, for 9 rows with the ad at 4. With 9
            // predictions, 2 extras give 11 rows, with ads at 4 and 9.
            val extra = (predictions.size - 1) / adInterval
            val totalCount = predictions.size + extra
            return if (totalCount >= 0) totalCount else predictions.size
        } catch (e: Exception) {
            e.message
        }
        return predictions.size
    }

    /**
     * Releases every cached NativeAd and empties the cache. Each destroy call has its own guard,
     * so one failing ad does not stop the others.
     */
    fun destroyAds() {
        try {
            loadedAds.forEach { (_, ad) -> 
                try { ad.destroy() } catch (e: Exception) { e.message } 
            }
            loadedAds.clear()
        } catch (e: Exception) { e.message }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Ads are released as soon as the RecyclerView drops this adapter, since the cache would
        // otherwise keep them alive.
        destroyAds()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_NATIVE_AD) {
            // Uses the loader's own ad view when it supplies one and otherwise inflates the
            // default native ad layout.
            var adView: NativeAdView? = adLoader?.createAdView(parent)
            if (adView == null) {
                adView = LayoutInflater.from(parent.context).inflate(
                    R.layout.item_native_advanced_ad, parent, false
                ) as NativeAdView
            }
            return NativeAdViewHolder2(adView)
        }

        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_prediction, parent, false)
        return UpcomingTipViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // itemCount is this adapter's getItemCount, so positions beyond the current slot count
            // are ignored.
            if (position < 0 || position >= itemCount) return

            when (holder) {
                is UpcomingTipViewHolder -> {
                    // Map the adapter position to an index in predictions, skipping ad slots
                    val dataIndex = try {
                        if (vipManager?.isVipActive() == true) {
                            if (position < predictions.size) position else -1
                        } else if (adLoader == null) {
                            if (position < predictions.size) position else -1
                        } else {
                            // Example: position 7 gives group 1 and posInGroup 2, so index 1*4+2 =
                            // 6. Position 4 gives posInGroup 4, an ad slot, so the result is -1.
                            val total = adInterval + 1
                            val group = position / total
                            val posInGroup = position % total
                            if (posInGroup == adInterval) -1 
                            else {
                                val idx = group * adInterval + posInGroup
                                if (idx < predictions.size) idx else -1
                            }
                        }
                    } catch (e: Exception) { e.message; -1 }

                    if (dataIndex >= 0 && dataIndex < predictions.size) {
                        bindPrediction(holder, predictions[dataIndex])
                    }
                }
                is NativeAdViewHolder2 -> {
                    val loader = adLoader
                    if (loader != null) {
                        try {
                            // An uncached slot requests a new ad, while a cached slot is filled at
                            // once with the stored ad.
                            if (!loadedAds.containsKey(position)) {
                                // NativeAdCallback caches the ad and fills this row.
                                loader.loadAd(NativeAdCallback(this, position, holder, 1))
                            } else {
                                val ad = loadedAds[position]
                                if (ad != null) {
                                    NativeAdLoader.populateNativeAdView(ad, holder.adView)
                                }
                            }
                        } catch (e: Exception) { e.message }
                    }
                }
            }
        } catch (e: Exception) { e.message }
    }

}
