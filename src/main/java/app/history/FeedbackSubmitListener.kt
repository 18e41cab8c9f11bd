/*
 * Submits the contact or suggestion form when its button is tapped. It reads the three fields and
 * rejects a blank message with a toast. Otherwise it pushes a ContactMessage (mode 0) or a
 * Suggestion (other modes) under a new child of database, stamped with the current time. Success
 * reaches a FeedbackSentAction, which thanks the user and clears the form; failure reaches
 * FeedbackCallbacks, which shows an error toast.
 */
package app.history

import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.firebase.database.DatabaseReference
import com.belrofen.mypredictions.ContactUsFragment
import com.belrofen.mypredictions.SuggestionsFragment

class FeedbackSubmitListener(
    private val nameInput: EditText,
    private val emailInput: EditText,
    private val messageInput: EditText,
    private val fragment: Fragment,
    private val database: DatabaseReference,
    private val mode: Int, // 0 for contact, otherwise suggestion
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val contactFragment = fragment as ContactUsFragment
                val db = database
                val name = nameInput
                val email = emailInput
                val message = messageInput
                // Name and email are not checked, so empty strings are saved as they are; only the
                // message must have content.
                val nameText = name.text.toString()
                val emailText = email.text.toString()
                val messageText = message.text.toString()
                // isBlank also treats whitespace-only input such as "   " as empty, so nothing is
                // written.
                if (messageText.isBlank()) {
                    Toast.makeText(contactFragment.requireContext(), "Please enter your message.", Toast.LENGTH_SHORT).show()
                } else {
                    // The timestamp is device-clock milliseconds taken when the tap is handled,
                    // not when the database stores the record.
                    val contactMsg = ContactMessage(nameText, emailText, messageText, System.currentTimeMillis())
                    val sentAction = FeedbackSentAction(contactFragment as ContactUsFragment, name, email, message, 0)
                    // push() makes a new unique child key on every call, so each tap adds a
                    // separate record; a double tap writes two.
                    db.push().setValue(contactMsg)
                        .addOnSuccessListener { result -> sentAction(result) }
                        .addOnFailureListener(FeedbackCallbacks(contactFragment, 0))
                }
            }
            else -> {
                val suggestionsFragment = fragment as SuggestionsFragment
                val db = database
                val nameText = nameInput.text.toString()
                val emailText = emailInput.text.toString()
                val messageText = messageInput.text.toString()
                if (messageText.isBlank()) {
                    Toast.makeText(suggestionsFragment.requireContext(), "Please enter your suggestion.", Toast.LENGTH_SHORT).show()
                } else {
                    val msg = Suggestion(nameText, emailText, messageText, System.currentTimeMillis())
                    // Same flow as the contact branch, wired another way. Success goes through
                    // FeedbackCallbacks kind 2, which invokes the FeedbackSentAction. Failure uses
                    // kind 3, which FeedbackCallbacks handles as the suggestion case.
                    db.push().setValue(msg)
                        .addOnSuccessListener(
                            FeedbackCallbacks(
                                FeedbackSentAction(
                                    suggestionsFragment as SuggestionsFragment,
                                    nameInput,
                                    emailInput,
                                    messageInput,
                                    1,
                                ),
                                2,
                            ),
                        ).addOnFailureListener(
                            FeedbackCallbacks(suggestionsFragment, 3),
                        )
                }
            }
        }
    }
}
