/*
 * Wraps a NativeAdView as a RecyclerView row and exposes it, typed, as nativeAdView for binding.
 */
package app.history

import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.nativead.NativeAdView

class NativeAdViewHolder(
    val nativeAdView: NativeAdView,
) : RecyclerView.ViewHolder(nativeAdView)
