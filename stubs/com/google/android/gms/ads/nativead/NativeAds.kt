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
    var destroyed = false
        private set

    fun destroy() {
        destroyed = true
    }

    class Image(val drawable: Drawable?)

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd)
    }
}

class MediaContent

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var content: MediaContent? = null

    fun setMediaContent(content: MediaContent?) {
        this.content = content
    }
}

class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var ad: NativeAd? = null
    val assetViews = HashMap<String, View>()

    fun setNativeAd(ad: NativeAd) {
        this.ad = ad
    }

    fun setHeadlineView(view: View) { assetViews["headline"] = view }
    fun setBodyView(view: View) { assetViews["body"] = view }
    fun setAdvertiserView(view: View) { assetViews["advertiser"] = view }
    fun setCallToActionView(view: View) { assetViews["call_to_action"] = view }
    fun setMediaView(view: MediaView) { assetViews["media"] = view }
    fun setIconView(view: View) { assetViews["icon"] = view }
    fun setPriceView(view: View) { assetViews["price"] = view }
    fun setStarRatingView(view: View) { assetViews["star_rating"] = view }
    fun setStoreView(view: View) { assetViews["store"] = view }
}
