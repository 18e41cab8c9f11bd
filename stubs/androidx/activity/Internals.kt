// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package androidx.activity

class m_2 {
    @JvmField
    var b: Runnable? = null
}

class i_2(val target: Any?, val kind: Int) : Runnable {
    override fun run() {}
}
