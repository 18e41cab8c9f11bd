// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package decode

import android.graphics.Bitmap
import images.ImageCallback

class CountedArray(@JvmField val buffer: ByteArray) {
    @JvmField var limit = 0
}

interface DecodeListener {
    fun onDecoded(bitmap: Bitmap?, callback: ImageCallback)
    fun onPrepare()
}
