// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package migration

open class SchemaMigration(@JvmField val startVersion: Int, @JvmField val endVersion: Int)
