// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package androidx.emoji2.text

import android.content.Context
import android.net.Uri
import androidx.core.provider.FontsContractCompat

class s_2(@JvmField val a_4: Context) {
    @JvmField val d = Any()
    @JvmField var s: EmojiCompat.MetadataRepoLoaderCallback? = null

    fun c() = FontsContractCompat.FontInfo(Uri.EMPTY, 0, 400, false, 1)

    fun b() {}
}
