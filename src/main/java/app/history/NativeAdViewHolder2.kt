/*
 * Holds a native ad view as the holder's root, exposed as adView.
 */
package app.history

import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.nativead.NativeAdView

class NativeAdViewHolder2(itemView: NativeAdView) : RecyclerView.ViewHolder(itemView) {
    val adView: NativeAdView = itemView
}
