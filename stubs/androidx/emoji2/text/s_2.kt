// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package androidx.emoji2.text

import android.content.Context
import android.net.Uri

class s_2(@JvmField val a_4: Context) {
    @JvmField val d = Any()
    @JvmField var s: LoadCallback? = null

    fun c() = FontInfo(Uri.EMPTY, 1)

    fun b() {}

    class FontInfo(val uri: Uri, val resultCode: Int)

    interface LoadCallback {
        fun onLoaded(metadata: Any)
        fun onFailed(t: Throwable)
    }
}
