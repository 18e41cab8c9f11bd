// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package services

import android.os.Handler

class PendingTask(@JvmField val state: Any) {
    fun finish() {}
}

class ConnectionHandle {
    @JvmField var pendingTask: PendingTask? = null
    @JvmField var connection: Any? = null
}

class ServiceClient(@JvmField val dispatcher: Handler)

class StartRequest(@JvmField val service: ServiceClient)
