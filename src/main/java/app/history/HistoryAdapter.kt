/*
 * Feeds a RecyclerView with predictions grouped under date headers, optionally with native ad
 * slots between them. updateTips rebuilds the flat items list on the main thread, and
 * getItemViewType maps each entry to header (0), tip (1) or ad (2) for creating and binding
 * holders. Ad slots are filled lazily: binding an uncached slot asks the loader for an ad,
 * NativeAdCallback stores it in loadedAds by position, and clearAds destroys them all.
 */
package app.history

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ads.NativeAdLoader
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.belrofen.mypredictions.R
import com.belrofen.mypredictions.models.Prediction

/**
 * items holds date String headers, each followed by the Prediction rows for that date, with a null
 * ad row before every fifth, ninth, … tip when an ad loader is given.
 */
class HistoryAdapter(
    tips: ArrayList<Prediction>,
    val adManager: NativeAdLoader?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var tips: List<Prediction> = tips
    val items = ArrayList<Any?>()
    /**
     * Ads already received, keyed by the items index of their slot; filled by NativeAdCallback and
     * emptied by clearAds.
     */
    val loadedAds = mutableMapOf<Int, NativeAd>()

    init {
        updateTips(tips)
    }

    /**
     * Releases every cached ad once this adapter is no longer attached to a list.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        clearAds()
    }

    fun clearAds() {
        try {
            // Each destroy is guarded on its own, so one failing ad does not stop the rest from
            // being destroyed.
            loadedAds.forEach { (_, ad) -> 
                try { ad.destroy() } catch (e: Exception) {}
            }
            loadedAds.clear()
        } catch (e: Exception) {}
    }

    fun updateTips(newTips: List<Prediction>) {
        // The item list may only change on the main thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-runs the whole update later on the main thread; this call returns before items
            // change.
            Handler(Looper.getMainLooper()).post { updateTips(newTips) }
            return
        }
        try {
            tips = newTips
            items.clear()
            // Group tips by match date
            val grouped = tips.groupBy { it.matchDate }
            
            // Sort dates in descending order
            var tipCount = 0
            for (date in grouped.keys.sortedDescending()) {
                items.add(date)
                grouped[date]?.forEach {
                    // tipCount runs across all dates. With four tips on the first date and two on
                    // the next, the list is header, t1..t4, header, null, t5, t6.
                    if (adManager != null && tipCount > 0 && tipCount % 4 == 0) items.add(null)
                    tipCount++
                    items.add(it)
                }
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is String) {
            0 // Date Header
        } else {
            // Ad rows are the null items that updateTips puts between the tips.
            if (adManager != null && items[position] == null) {
                return 2 // Ad View
            }
            1 // Match Item
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (position < 0 || position >= items.size) return
            if (holder is DateHeaderViewHolder) {
                val date = items[position] as? String ?: ""
                holder.bindDate(date)
            } else if (holder is NativeAdViewHolder && adManager != null) {
                // Every bind of an uncached slot requests a new ad. Kind 0 makes the callback cast
                // its adapter to HistoryAdapter, and it keeps only the first ad stored for a
                // position.
                if (!loadedAds.containsKey(position)) {
                    adManager.loadAd(NativeAdCallback(this, position, holder, 0))
                } else {
                    loadedAds[position]?.let { 
                        try {
                            NativeAdLoader.populateNativeAdView(it, holder.nativeAdView)
                        } catch (e: Exception) {}
                    }
                }
            } else if (holder is HistoryTipViewHolder) {
                val tip = items[position] as? Prediction
                if (tip != null) {
                    holder.bind(tip)
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_date_header, parent, false)
                DateHeaderViewHolder(view)
            }
            2 -> {
                // Uses the loader's ad view when it returns one, else inflates the fallback
                // layout, whose root must be a NativeAdView for the cast.
                val adView = adManager?.createAdView(parent) 
                    ?: LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_native_advanced_ad, parent, false) as NativeAdView
                NativeAdViewHolder(adView)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_history_tip, parent, false)
                HistoryTipViewHolder(view)
            }
        }
    }

}
