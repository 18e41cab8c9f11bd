// Stand-in for the Mobile Ads SDK's initialisation types (AdMob, not served here).
package com.google.android.gms.ads.initialization

class InitializationStatus

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
