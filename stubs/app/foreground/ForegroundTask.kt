// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package app.foreground

import androidx.work.ListenableWorker
import app.futures.SettableResultFuture

class ForegroundTask(@JvmField val worker: ListenableWorker, @JvmField val future: SettableResultFuture<Any?>)
