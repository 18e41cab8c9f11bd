/*
 * Holds one suggestion's sender name, email, message and timestamp, all nullable.
 */
package app.history

data class Suggestion(
    val name: String?,
    val email: String?,
    val message: String?,
    val timestamp: Long?
)
