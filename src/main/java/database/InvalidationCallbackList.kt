package database

import android.os.RemoteCallbackList
import androidx.room.MultiInstanceInvalidationService

internal class InvalidationCallbackList(val service: MultiInstanceInvalidationService) :
    RemoteCallbackList<InvalidationCallback>() {

    override fun onCallbackDied(
        callback: InvalidationCallback,
        cookie: Any
    ) {
    }
}
