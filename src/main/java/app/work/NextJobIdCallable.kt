/*
 * Hands out job scheduler ids stored as a preference in the WorkDatabase, moving the stored
 * counter forward on each call.
 */
package app.work

import androidx.work.impl.model.Preference
import java.util.concurrent.Callable

class NextJobIdCallable(
    @JvmField val scheduler: WorkDatabaseHolder, @JvmField val maxId: Int
) : Callable<Int> {
    override fun call(): Int {
        val workDatabase = scheduler.workDatabase
        val dao = workDatabase.preferenceDao()
        val nextId = dao.getLongValue("next_job_scheduler_id")
        val value = nextId?.toInt() ?: 0
        // The wrap at Int.MAX_VALUE keeps the counter from overflowing into a negative number.
        val next = if (value == Int.MAX_VALUE) 0 else value + 1
        workDatabase.preferenceDao().insertPreference(Preference("next_job_scheduler_id", next.toLong()))
        // Only values from 0 through maxId are returned as they are. For example, with maxId 10, a
        // stored 5 returns 5 and stores 6, while a stored 11 returns 0 and resets the counter to
        // 1. A missing preference counts as 0, so it returns 0 and stores 1.
        return if (value < 0 || value > maxId) {
            workDatabase.preferenceDao().insertPreference(Preference("next_job_scheduler_id", 1L))
            0
        } else value
    }
}
