/*
 * Pairs a string key with an optional Long value.
 */
package app.storage

data class Preference(
    val key: String,
    val value: Long?
)
