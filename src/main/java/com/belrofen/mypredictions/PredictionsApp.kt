/*
 * Returns a new default Configuration each time WorkManager asks, with no custom settings.
 */
package com.belrofen.mypredictions

import android.app.Application
import androidx.work.Configuration

/** Initialises WorkManager on demand, at its first use, with the default configuration. */
class PredictionsApp : Application(), Configuration.Provider {
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()
}
