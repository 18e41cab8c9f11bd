// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package typefaces

import android.content.Context
import android.graphics.Typeface

class TypefaceFactory {
    fun fromFontInfo(context: Context, fonts: Array<Any>, style: Int): Typeface? = null

    companion object {
        @JvmField
        val impl = TypefaceFactory()
    }
}
