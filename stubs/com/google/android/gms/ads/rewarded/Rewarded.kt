// Stand-in for the Mobile Ads SDK's rewarded ads (AdMob, not served here): a request is answered with
// no fill unless a test has provided an ad through RewardedAd.fill, a second after the request as over
// a network; showing an ad grants its reward.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener

class RewardItem(val amount: Int, val type: String)

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(ad: RewardedAd) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

class RewardedAd(private val reward: RewardItem) {
    var shown = false
        private set

    /**
     * Grants the reward at once and shows nothing; the real ad opens full screen and grants it
     * only once the user earns it.
     */
    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        shown = true
        listener.onUserEarnedReward(reward)
    }

    companion object {
        /** The rewarded ad that every request gets; none by default. Only a test sets it. */
        @JvmStatic
        var fill: RewardedAd? = null

        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) {
            Handler(Looper.getMainLooper()).postDelayed({
                val ad = fill
                if (ad != null) callback.onAdLoaded(ad) else callback.onAdFailedToLoad(LoadAdError(3, "No fill."))
            }, 1000)
        }
    }
}
