// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package fonts

import android.content.Context
import android.net.Uri
import java.nio.ByteBuffer

object FontFileMapper {
    @JvmStatic
    fun map(context: Context, uri: Uri): ByteBuffer? = null
}
