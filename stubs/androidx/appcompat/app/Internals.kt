// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package androidx.appcompat.app

import java.util.concurrent.Executor

class d0_2 {
    companion object {
        @JvmStatic
        fun a(target: d0_2) {}
    }
}

class h0_2(private val executor: Executor) : Executor {
    override fun execute(command: Runnable) = executor.execute(command)

    fun a() {}
}
