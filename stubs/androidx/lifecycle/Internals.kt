// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package androidx.lifecycle

enum class m_2 { ON_PAUSE, ON_STOP }

class LifecycleEvents {
    fun e(event: m_2) {}
}

class f0_2 {
    @JvmField var a = 0
    @JvmField var b = 0
    @JvmField var c = false
    @JvmField var d = false
    @JvmField val f = LifecycleEvents()
}
