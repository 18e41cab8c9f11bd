// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package t0

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import android.view.View

interface e_2 {
    fun g(uri: Uri?)
    fun setExtras(extras: Bundle?)
    fun build(): Any
}

class f_2 : e_2 {
    @JvmField var b: ClipData? = null
    @JvmField var c = 0
    override fun g(uri: Uri?) {}
    override fun setExtras(extras: Bundle?) {}
    override fun build(): Any = this
}

object b1 {
    @JvmStatic
    fun k(view: View, payload: Any): Any? = null
}
