// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package app.futures

import com.google.common.util.concurrent.ListenableFuture

object CancelledValue

class SettableResultFuture<T> {
    @JvmField var value: Any? = null

    fun setFuture(future: ListenableFuture<*>) {}

    fun cancel(interrupt: Boolean) {}
}
