package app.dispatch

import androidx.work.r_2

abstract class WorkTags {
    companion object {
        @JvmField
        val index: Int = 0

        init {
            // Builds the prefixed log tag for the constraint tracking worker on class load
            r_2.b("ConstraintTrkngWrkr")
        }
    }
}
