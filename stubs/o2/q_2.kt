// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package o2

object q_2 {
    @JvmStatic
    fun m(t: Throwable) {}
}
