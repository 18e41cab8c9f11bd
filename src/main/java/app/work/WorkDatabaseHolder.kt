/*
 * Holds the WorkDatabase that NextJobIdCallable reads and writes its counter in.
 */
package app.work

import androidx.work.impl.WorkDatabase

class WorkDatabaseHolder(workDatabase: WorkDatabase, variant: Int) {
    // The second argument does not change the stored state.
    @JvmField
    val workDatabase: WorkDatabase = workDatabase
}
