// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package app.work

object ProcessNameApi28 {
    @JvmStatic
    fun processName(): String = android.app.Application.getProcessName()
}
