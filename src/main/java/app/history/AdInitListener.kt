package app.history

import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

/**
 * Passed as the ads SDK completion listener; the status is never inspected.
 */
class AdInitListener() : OnInitializationCompleteListener {
    // Nothing to do once the ads SDK has finished initializing
    override fun onInitializationComplete(status: InitializationStatus) { }
}
