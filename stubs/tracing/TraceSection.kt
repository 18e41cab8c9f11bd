// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package tracing

object TraceSection {
    @JvmStatic
    fun begin(name: String) = android.os.Trace.beginSection(name)

    @JvmStatic
    fun end() = android.os.Trace.endSection()
}
