/*
 * Gathers the settings for opening a Room database: callbacks, type converters, auto-migration
 * specs, executors, flags and a migration container. addMigrations records each migration's start
 * and end versions in a set created on first use, then passes the migrations to the container.
 */
package database

import android.content.Context
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import com.google.android.material.search.TaskListener
import java.util.concurrent.Executor

/**
 * Collects the configuration used to open the work database.
 */
class DatabaseBuilder(@JvmField val context: Context, @JvmField val name: String?) {
    @JvmField val callbacks = ArrayList<Any>()
    @JvmField val typeConverters = ArrayList<Any>()
    @JvmField val autoMigrationSpecs = ArrayList<Any>()
    @JvmField var queryExecutor: Executor? = null
    @JvmField var transactionExecutor: Executor? = null
    @JvmField var callback: TaskListener? = null
    @JvmField var allowMainThreadQueries = false
    @JvmField val journalMode = RoomDatabase.JournalMode.AUTOMATIC
    @JvmField var requireMigration = true
    @JvmField var multiInstanceInvalidation = false
    @JvmField val autoCloseTimeout = -1L
    @JvmField val migrationContainer = RoomDatabase.MigrationContainer()
    @JvmField val excludedVersions = LinkedHashSet<Any>()

    // Every version that an added migration starts from or leads to
    @JvmField var migrationStartAndEndVersions: HashSet<Int>? = null

    fun addMigrations(vararg migrations: Migration) {
        // The set stays null until the first addMigrations call, and a call with no arguments
        // leaves it empty but not null.
        if (migrationStartAndEndVersions == null) {
            migrationStartAndEndVersions = HashSet()
        }
        for (migration in migrations) {
            // Duplicates collapse, so migrations 1→2 and 2→3 give the set {1, 2, 3}.
            migrationStartAndEndVersions!!.add(migration.startVersion)
            migrationStartAndEndVersions!!.add(migration.endVersion)
        }
        migrationContainer.addMigrations(*migrations)
    }
}
