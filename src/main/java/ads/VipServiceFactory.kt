/*
 * Builds a PlayIntegrityChecker when kind is 0, or the vip_preferences SharedPreferences for any
 * other kind. Both use the manager's context, and a cleared context reference throws
 * IllegalStateException.
 */
package ads

import android.content.Context
import com.belrofen.mypredictions.ads.VipManager
import com.belrofen.mypredictions.security.PlayIntegrityChecker

class VipServiceFactory(
    private val manager: VipManager,
    private val kind: Int
) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> {
            val ctx = manager.contextRef.get() ?: throw IllegalStateException("Context destroyed")
        PlayIntegrityChecker(ctx, "000000000000")
        }
        else -> {
            val ctx = manager.contextRef.get() ?: throw IllegalStateException("Context destroyed")
        ctx.getSharedPreferences("vip_preferences", Context.MODE_MULTI_PROCESS)
        }
    }
}
