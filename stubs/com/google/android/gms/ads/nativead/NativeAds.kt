// Stand-in for the Mobile Ads SDK's native ads (AdMob, not served here): an ad's assets and the views
// that show them.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class NativeAd(
    val headline: String? = null,
    val body: String? = null,
    val advertiser: String? = null,
    val callToAction: String? = null,
    val price: String? = null,
    val store: String? = null,
    val starRating: Double? = null,
    val icon: Image? = null,
    val mediaContent: MediaContent? = null
) {
    fun destroy() {}

    class Image(val drawable: Drawable?)

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd)
    }
}

class MediaContent

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun setMediaContent(content: MediaContent?) {}
}

class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * These do nothing here, so no impression or click is recorded; the real NativeAdView tracks
     * them through the views registered with it.
     */
    fun setNativeAd(ad: NativeAd) {}

    fun setHeadlineView(view: View) {}
    fun setBodyView(view: View) {}
    fun setAdvertiserView(view: View) {}
    fun setCallToActionView(view: View) {}
    fun setMediaView(view: MediaView) {}
    fun setIconView(view: View) {}
    fun setPriceView(view: View) {}
    fun setStarRatingView(view: View) {}
    fun setStoreView(view: View) {}
}
