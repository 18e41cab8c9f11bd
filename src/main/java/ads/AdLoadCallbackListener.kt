/*
 * Turns any ad load error into a null result on the shared callback. A successful load reports
 * nothing here, because the native-ad handler delivers the ad.
 */
package ads

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd

class AdLoadCallbackListener(private val callback: (NativeAd?) -> Unit) : AdListener() {
    
    override fun onAdLoaded() {
        // Ad loaded - callback will be handled by onNativeAdLoaded
    }
    
    override fun onAdFailedToLoad(error: LoadAdError) {
        error.message
        error.code
        callback(null)
    }
    
    override fun onAdClicked() {
    }
    
    override fun onAdImpression() {
    }
}
