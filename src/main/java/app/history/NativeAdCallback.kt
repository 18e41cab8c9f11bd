package app.history

import ads.NativeAdLoader
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.nativead.NativeAd

/**
 * kind picks the adapter: 0 is HistoryAdapter, 1 is PredictionAdapter, anything else is
 * TipsAdapter. A mismatched adapter throws ClassCastException, which nothing here catches.
 */
class NativeAdCallback(
    private val adapter: RecyclerView.Adapter<*>, 
    private val position: Int, 
    private val holder: RecyclerView.ViewHolder,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(ad: Any?) {
        when(kind) {
            0 -> {
                val nativeAd = ad as NativeAd?
                val owner = adapter as HistoryAdapter
                // A null ad stores nothing, so the next bind of this position asks for a load
                // again.
                if (nativeAd != null) {
                    // A late ad for a row no longer shown is destroyed, and a second ad for a slot
                    // gives way to the cached one. The ad is cached before the view is populated,
                    // so later binds reuse it even if populating fails here.
                    if (!holder.itemView.isAttachedToWindow) return nativeAd.destroy()
                    val cached = owner.loadedAds.getOrPut(position) { nativeAd }
                    if (cached !== nativeAd) nativeAd.destroy()
                    try {
                        val adHolder = holder as NativeAdViewHolder
                        // Only a holder still showing this slot is filled.
                        if (adHolder.bindingAdapterPosition != position) return
                        NativeAdLoader.populateNativeAdView(cached, adHolder.nativeAdView)
                    } catch (e: Exception) {}
                }
            }
            1 -> {
                val nativeAd = ad as NativeAd?
                val owner = adapter as PredictionAdapter
                if (nativeAd != null) {
                    owner.loadedAds[position] = nativeAd
                    val adHolder = holder as NativeAdViewHolder2
                    NativeAdLoader.populateNativeAdView(nativeAd, adHolder.adView)
                }
            }
            else -> {
                val nativeAd = ad as NativeAd?
                val owner = adapter as TipsAdapter
                if (nativeAd != null) {
                    owner.loadedAds[position] = nativeAd
                    try {
                        val adHolder = holder as AdViewHolder
                        NativeAdLoader.populateNativeAdView(nativeAd, adHolder.adView)
                    } catch (e: Exception) {}
                }
            }
        }
    }
}
