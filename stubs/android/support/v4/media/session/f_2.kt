// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package android.support.v4.media.session

import java.nio.ByteBuffer

object f_2 {
    @JvmStatic
    fun s(buffer: ByteBuffer): Any = buffer
}
