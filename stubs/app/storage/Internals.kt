// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package app.storage

import androidx.work.impl.WorkDatabase_Impl

class DatabaseTask(val database: WorkDatabase_Impl, val kind: Int)

class WorkId

interface WorkLauncher {
    fun stopWork(token: app.execution.StopToken, reason: Int)
}
