/*
 * Holds one contact-form message: sender name, email, text and a millisecond timestamp.
 * FeedbackSubmitListener fills it from the form and writes it to the database.
 */
package app.history

data class ContactMessage(
    val name: String?,
    val email: String?,
    val message: String?,
    val timestamp: Long?,
)
