// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package l7

import n7.b_2

interface r_2 {
    fun a(disposable: b_2)
    fun onError(e: Throwable)
    fun onSuccess(value: Any?)
}

abstract class q_2 {
    fun b(observer: r_2) = c(observer)

    abstract fun c(observer: r_2)
}
