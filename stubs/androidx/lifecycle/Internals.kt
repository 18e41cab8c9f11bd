// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package androidx.lifecycle

class f0_2 {
    @JvmField var a = 0
    @JvmField var b = 0
    @JvmField var c = false
    @JvmField var d = false
    lateinit var f: LifecycleRegistry
}
