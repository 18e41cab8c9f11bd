// Stand-in for the Google Mobile Ads SDK (AdMob, not served here): initialisation and ad requests
// with the members the app calls. An ad service is not rebuilt: a request is answered with no fill,
// unless a test has provided an ad through AdLoader.fill.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.nativead.NativeAd

object MobileAds {
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        Handler(Looper.getMainLooper()).post { listener.onInitializationComplete(InitializationStatus()) }
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class LoadAdError(val code: Int, val message: String)

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
    open fun onAdClicked() {}
    open fun onAdImpression() {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(reward: com.google.android.gms.ads.rewarded.RewardItem)
}

class AdLoader private constructor(
    private val onLoaded: NativeAd.OnNativeAdLoadedListener?,
    private val listener: AdListener?
) {
    fun loadAd(request: AdRequest) {
        Handler(Looper.getMainLooper()).post {
            val ad = fill
            if (ad != null) {
                onLoaded?.onNativeAdLoaded(ad)
                listener?.onAdLoaded()
            } else {
                listener?.onAdFailedToLoad(LoadAdError(3, "No fill."))
            }
        }
    }

    /**
     * The context and ad unit id are ignored and every loader gets the same fill, whereas the real
     * SDK requests an ad for the given unit.
     */
    class Builder(context: Context, adUnitId: String) {
        private var onLoaded: NativeAd.OnNativeAdLoadedListener? = null
        private var listener: AdListener? = null

        fun forNativeAd(onLoaded: NativeAd.OnNativeAdLoadedListener) = apply { this.onLoaded = onLoaded }

        fun withAdListener(listener: AdListener) = apply { this.listener = listener }

        fun build() = AdLoader(onLoaded, listener)
    }

    companion object {
        /** The native ad that every request gets; none by default. Only a test sets it. */
        @JvmStatic
        var fill: NativeAd? = null
    }
}
