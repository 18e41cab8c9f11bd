package app.dispatch

import androidx.work.Logger

abstract class WorkTags {
    companion object {
        @JvmField
        val index: Int = 0

        init {
            // Builds the prefixed log tag for the constraint tracking worker on class load
            Logger.tagWithPrefix("ConstraintTrkngWrkr")
        }
    }
}
