/*
 * Runs after a feedback message has been saved: it thanks the user with a toast and empties the
 * name, email and message fields.
 */
package app.history

import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.belrofen.mypredictions.ContactUsFragment
import com.belrofen.mypredictions.SuggestionsFragment

class FeedbackSentAction(
    private val fragment: Fragment,
    private val nameInput: EditText,
    private val emailInput: EditText,
    private val messageInput: EditText,
    private val mode: Int, // 0 for contact, otherwise suggestion
) : ((Any?) -> Unit) {
    /**
     * mode 0 requires a ContactUsFragment and any other mode a SuggestionsFragment; a mismatch
     * throws ClassCastException. The result is ignored. requireContext throws if the fragment has
     * been detached before the save completes.
     */
    override fun invoke(result: Any?) {
        when (mode) {
            0 -> {
                val cu = fragment as ContactUsFragment
                Toast.makeText(cu.requireContext(), "Thank you for contacting us!", Toast.LENGTH_SHORT).show()
                // Fields are cleared only on success, so after a failed save the typed text is
                // still there to resend.
                nameInput.text.clear()
                emailInput.text.clear()
                messageInput.text.clear()
            }
            else -> {
                val sf = fragment as SuggestionsFragment
                Toast.makeText(sf.requireContext(), "Thank you for your suggestion!", Toast.LENGTH_SHORT).show()
                nameInput.text.clear()
                emailInput.text.clear()
                messageInput.text.clear()
            }
        }
    }
}
