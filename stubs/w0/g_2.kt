// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package w0

import android.content.ClipDescription
import android.net.Uri

class g_2(val description: ClipDescription) {
    fun c(): Uri = Uri.EMPTY
    fun d() {}
    fun e(): Uri? = null
    fun k(): Any? = null
}
