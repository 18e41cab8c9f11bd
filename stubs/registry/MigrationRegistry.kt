// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package registry

import migration.SchemaMigration

class MigrationRegistry {
    fun addMigrations(vararg migrations: SchemaMigration) {}
}
