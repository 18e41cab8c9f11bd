/*
 * Wraps registerDefaultNetworkCallback, which requires API 24 (Android N), so the annotation
 * carries that requirement to callers.
 */
package app.work

import android.net.ConnectivityManager
import android.os.Build
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.N)
fun ConnectivityManager.registerDefaultNetworkCallbackCompat(networkCallback: ConnectivityManager.NetworkCallback) =
    registerDefaultNetworkCallback(networkCallback)
