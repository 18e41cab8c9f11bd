/*
 * Wraps a native ad view so TipsAdapter can fill it with a loaded ad.
 */
package app.history

import androidx.recyclerview.widget.RecyclerView

class AdViewHolder(itemView: com.google.android.gms.ads.nativead.NativeAdView) : RecyclerView.ViewHolder(itemView) {
    val adView: com.google.android.gms.ads.nativead.NativeAdView = itemView
}
