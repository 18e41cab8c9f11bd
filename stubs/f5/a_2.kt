// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package f5

import android.content.ClipData
import android.net.Uri
import android.os.Bundle

class a_2(val clip: ClipData, val source: Int) : t0.e_2 {
    override fun g(uri: Uri?) {}
    override fun setExtras(extras: Bundle?) {}
    override fun build(): Any = this
}
