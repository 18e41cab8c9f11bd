// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package database

import android.os.IBinder
import android.os.IInterface

class SqlQuery private constructor(val sql: String) {
    fun bindNull(index: Int) {}
    fun bindString(index: Int, value: String) {}
    fun release() {}

    companion object {
        @JvmStatic
        fun acquire(count: Int, sql: String) = SqlQuery(sql)
    }
}

interface InvalidationCallback : IInterface {
    override fun asBinder(): IBinder
}

enum class JournalingMode { AUTOMATIC }
