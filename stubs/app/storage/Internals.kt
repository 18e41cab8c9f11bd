// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package app.storage

import android.database.Cursor
import androidx.work.impl.WorkDatabase_Impl
import database.SqlQuery

class DatabaseTask(val database: WorkDatabase_Impl, val kind: Int)

object GridCrop {
    @JvmStatic
    fun query(database: WorkDatabase_Impl, query: SqlQuery): Cursor = database.query(query.sql, arrayOf<Any?>())
}

class WorkId

interface WorkLauncher {
    fun stopWork(token: app.execution.StopToken, reason: Int)
}
