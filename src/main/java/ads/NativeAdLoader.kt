/*
 * Loads a native ad for a fixed ad unit and binds it into an inflated ad layout. loadAd reports
 * through one nullable callback: a loaded ad arrives through the native-ad handler, and a load
 * error or a builder exception gives null. createAdView inflates the layout. populateNativeAdView
 * then copies each present asset into its matching child view, registers that view with the
 * NativeAdView and finally attaches the ad. Failures during inflation or binding are swallowed
 * rather than thrown.
 */
package ads

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.belrofen.mypredictions.R

/**
 * Handles loading and display of native ads
 */
class NativeAdLoader(private val context: Context) {
    
    /**
     * Load a native ad
     * @param callback Called when ad is loaded or fails
     */
    fun loadAd(callback: (NativeAd?) -> Unit) {
        // The same callback goes to both the native-ad handler and the failure listener, so the
        // caller gets the ad on success and null on failure through one entry point.
        try {
            val adLoader = AdLoader.Builder(context, "ca-app-pub-0000000000000000/0000000000")
                .forNativeAd { nativeAd ->
                    callback(nativeAd)
                }
                .withAdListener(AdLoadCallbackListener(callback))
                .build()
            
            // Loading is asynchronous, so this returns before the callback runs.
            adLoader.loadAd(AdRequest.Builder().build())
        } catch (e: Exception) {
            e.message
            // An exception while building or starting the load is reported as null, so the caller
            // is not left waiting for a result.
            callback(null)
        }
    }
    
    companion object {
        /**
         * Populate NativeAdView with ad data
         */
        @JvmStatic
        fun populateNativeAdView(nativeAd: NativeAd, nativeAdView: NativeAdView) {
            // Most assets follow one pattern. When both the child view and the asset exist, the
            // view gets the value, is shown and is registered on the NativeAdView; otherwise a
            // view that exists is hidden.
            try {
                // Set up the ad assets view
                val advertiserView = nativeAdView.findViewById<TextView>(R.id.ad_advertiser)
                if (advertiserView != null && nativeAd.advertiser != null) {
                    advertiserView.text = nativeAd.advertiser
                    advertiserView.visibility = android.view.View.VISIBLE
                    nativeAdView.setAdvertiserView(advertiserView)
                } else {
                    advertiserView?.visibility = android.view.View.GONE
                }
                
                // Headline
                val headlineView = nativeAdView.findViewById<TextView>(R.id.ad_headline)
                // Unlike the other assets, a missing headline leaves the view's visibility as the
                // layout set it.
                if (headlineView != null && nativeAd.headline != null) {
                    headlineView.text = nativeAd.headline
                    headlineView.visibility = android.view.View.VISIBLE
                    nativeAdView.setHeadlineView(headlineView)
                }
                
                // Body
                val bodyView = nativeAdView.findViewById<TextView>(R.id.ad_body)
                if (bodyView != null && nativeAd.body != null) {
                    bodyView.text = nativeAd.body
                    bodyView.visibility = android.view.View.VISIBLE
                    nativeAdView.setBodyView(bodyView)
                } else {
                    bodyView?.visibility = android.view.View.GONE
                }
                
                // Call to action
                val ctaView = nativeAdView.findViewById<Button>(R.id.ad_call_to_action)
                if (ctaView != null && nativeAd.callToAction != null) {
                    ctaView.text = nativeAd.callToAction
                    ctaView.visibility = android.view.View.VISIBLE
                    nativeAdView.setCallToActionView(ctaView)
                } else {
                    ctaView?.visibility = android.view.View.GONE
                }
                
                // Media
                val mediaView = nativeAdView.findViewById<MediaView>(R.id.ad_media)
                if (mediaView != null && nativeAd.mediaContent != null) {
                    mediaView.setMediaContent(nativeAd.mediaContent)
                    mediaView.visibility = android.view.View.VISIBLE
                    nativeAdView.setMediaView(mediaView)
                } else {
                    mediaView?.visibility = android.view.View.GONE
                }
                
                // Icon
                val iconView = nativeAdView.findViewById<ImageView>(R.id.ad_app_icon)
                if (iconView != null && nativeAd.icon != null) {
                    iconView.setImageDrawable(nativeAd.icon?.drawable)
                    iconView.visibility = android.view.View.VISIBLE
                    nativeAdView.setIconView(iconView)
                } else {
                    iconView?.visibility = android.view.View.GONE
                }
                
                // Price
                val priceView = nativeAdView.findViewById<TextView>(R.id.ad_price)
                if (priceView != null && nativeAd.price != null) {
                    priceView.text = nativeAd.price
                    priceView.visibility = android.view.View.VISIBLE
                    nativeAdView.setPriceView(priceView)
                } else {
                    priceView?.visibility = android.view.View.GONE
                }
                
                // Star Rating
                val ratingView = nativeAdView.findViewById<RatingBar>(R.id.ad_rating)
                // A rating must be present and above zero. For example, 4.5 shows 4.5 stars, while
                // 0.0 or null hides the bar.
                if (ratingView != null && nativeAd.starRating != null && nativeAd.starRating!! > 0) {
                    ratingView.rating = nativeAd.starRating!!.toFloat()
                    ratingView.visibility = android.view.View.VISIBLE
                    nativeAdView.setStarRatingView(ratingView)
                } else {
                    ratingView?.visibility = android.view.View.GONE
                }
                
                // Store
                val storeView = nativeAdView.findViewById<TextView>(R.id.ad_store)
                if (storeView != null && nativeAd.store != null) {
                    storeView.text = nativeAd.store
                    storeView.visibility = android.view.View.VISIBLE
                    nativeAdView.setStoreView(storeView)
                } else {
                    storeView?.visibility = android.view.View.GONE
                }
                
                // Set ad label
                val labelView = nativeAdView.findViewById<TextView>(R.id.ad_label)
                // The label is shown with fixed text whenever the layout contains it, whatever the
                // ad data.
                labelView?.apply {
                    text = "Ad"
                    visibility = android.view.View.VISIBLE
                }
                
                // The ad is attached only after every asset view is registered, so the
                // NativeAdView knows which child view holds each asset.
                nativeAdView.setNativeAd(nativeAd)
            } catch (e: Exception) {
                // A binding failure is swallowed, and the views set before it keep their state.
                e.message
            }
        }
    }
    
    /**
     * Create NativeAdView from layout
     */
    fun createAdView(parent: ViewGroup): NativeAdView {
        // If inflation fails or the root is not a NativeAdView, this returns an empty NativeAdView
        // built from the context, so callers get a view rather than an exception.
        return try {
            val inflater = LayoutInflater.from(context)
            // Because attachToRoot is false, the caller must add the returned view to parent
            // itself; parent only supplies the layout parameters.
            inflater.inflate(R.layout.item_native_advanced_ad, parent, false) as NativeAdView
        } catch (e: Exception) {
            e.message
            NativeAdView(context)
        }
    }

}
