package app.history

import ads.NativeAdLoader
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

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
        // A null ad stores nothing, so the next bind of this position asks for a load again.
        val nativeAd = ad as NativeAd? ?: return
        // The load can finish after the row has left the screen. The ad is then destroyed rather
        // than cached, so the next bind loads again.
        if (!holder.itemView.isAttachedToWindow) return nativeAd.destroy()
        val loadedAds = when (kind) {
            0 -> (adapter as HistoryAdapter).loadedAds
            1 -> (adapter as PredictionAdapter).loadedAds
            else -> (adapter as TipsAdapter).loadedAds
        }
        // A second ad for a slot gives way to the cached one. The ad is cached before the view is
        // populated, so later binds reuse it even if populating fails here.
        val cached = loadedAds.getOrPut(position) { nativeAd }
        if (cached !== nativeAd) nativeAd.destroy()
        // Only a holder still showing this slot is filled. Every ad holder's root is its
        // NativeAdView.
        if (holder.bindingAdapterPosition != position) return
        try {
            NativeAdLoader.populateNativeAdView(cached, holder.itemView as NativeAdView)
        } catch (e: Exception) {}
    }
}
