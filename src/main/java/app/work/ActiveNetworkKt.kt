/*
 * Exposes the platform's active network as an extension property.
 */
package app.work

import android.net.ConnectivityManager
import android.net.Network

val ConnectivityManager.activeNetworkCompat: Network?
    get() {
        return activeNetwork
    }
