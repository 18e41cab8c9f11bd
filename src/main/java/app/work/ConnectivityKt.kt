/*
 * Kotlin extensions that share a name and signature with a member. Because a member always wins
 * over an extension, each body calls the platform ConnectivityManager or NetworkCapabilities
 * method directly.
 */
package app.work

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

fun ConnectivityManager.getNetworkCapabilities(network: Network?): NetworkCapabilities? =
    getNetworkCapabilities(network)

fun NetworkCapabilities.hasCapability(capability: Int): Boolean =
    hasCapability(capability)

fun ConnectivityManager.unregisterNetworkCallback(networkCallback: ConnectivityManager.NetworkCallback) =
    unregisterNetworkCallback(networkCallback)
