// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package r7

import java.util.concurrent.atomic.AtomicReference

enum class b_2 : n7.b_2 {
    INSTANCE;

    override fun dispose() {}
}

object a_2 {
    @JvmStatic
    fun e(field: AtomicReference<Any?>, disposable: n7.b_2) = field.compareAndSet(null, disposable)

    @JvmStatic
    fun a(field: AtomicReference<Any?>) {
        (field.getAndSet(b_2.INSTANCE) as? n7.b_2)?.dispose()
    }
}
