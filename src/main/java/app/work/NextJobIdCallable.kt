package app.work

import app.storage.Preference
import java.util.concurrent.Callable

class NextJobIdCallable(
    @JvmField val scheduler: WorkDatabaseHolder, @JvmField val maxId: Int
) : Callable<Int> {
    override fun call(): Int {
        val workDatabase = scheduler.workDatabase
        val dao = workDatabase.l()
        val nextId = dao.d("next_job_scheduler_id")
        val value = nextId?.toInt() ?: 0
        val next = if (value == Int.MAX_VALUE) 0 else value + 1
        workDatabase.l().f(Preference("next_job_scheduler_id", next.toLong()))
        return if (value < 0 || value > maxId) {
            workDatabase.l().f(Preference("next_job_scheduler_id", 1L))
            0
        } else value
    }
}
