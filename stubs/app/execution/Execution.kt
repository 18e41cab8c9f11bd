// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package app.execution

import app.storage.WorkId

class StopToken

interface ExecutedListener {
    fun onWorkExecuted(id: WorkId, needsReschedule: Boolean)
}

class WorkProcessor {
    @JvmField val lock = Any()
    @JvmField val listeners = ArrayList<Any>()
}

class WorkRunner(@JvmField val resultFuture: app.futures.SettableResultFuture<Any?>)
