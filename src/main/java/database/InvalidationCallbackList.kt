/*
 * Holds the multi-instance invalidation service's remote callbacks in a RemoteCallbackList, and
 * does no extra cleanup when a callback's process dies.
 */
package database

import android.os.RemoteCallbackList
import androidx.room.IMultiInstanceInvalidationCallback
import androidx.room.MultiInstanceInvalidationService

internal class InvalidationCallbackList(val service: MultiInstanceInvalidationService) :
    RemoteCallbackList<IMultiInstanceInvalidationCallback>() {

    override fun onCallbackDied(
        callback: IMultiInstanceInvalidationCallback,
        cookie: Any
    ) {
    }
}
