/*
 * Routes Play Services task callbacks and a keyboard content commit through one class. Its
 * behaviour depends on kind and on the runtime type of target. On failure, kind 0 toasts through a
 * ContactUsFragment and every other kind through a SuggestionsFragment. On success, kinds 2 and 5
 * and the fallback pass the result on to a callable target. commitContentInfo treats target as an
 * AppCompatEditText and feeds keyboard-committed content into that view's receive-content
 * handling.
 */
package app.history

import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.ContentInfoCompat
import androidx.core.view.ViewCompat
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import app.details.DetailsLoadedCallback
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.belrofen.mypredictions.ContactUsFragment
import com.belrofen.mypredictions.SuggestionsFragment

class FeedbackCallbacks(val target: Any, val kind: Int) :
    OnFailureListener,
    OnSuccessListener<Any?> {
    /**
     * FeedbackSubmitListener uses kind 0 for contact failures and kind 3 for suggestion failures;
     * 3 lands in the else branch. requireContext throws if the fragment has been detached by then.
     */
    override fun onFailure(exception: Exception) {
        when (kind) {
            0 -> {
                val cu = target as ContactUsFragment
                Toast.makeText(cu.requireContext(), "Failed to send message.", Toast.LENGTH_SHORT).show()
            }
            else -> {
                val sf = target as SuggestionsFragment
                Toast.makeText(sf.requireContext(), "Failed to send suggestion.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onSuccess(result: Any?) {
        when (kind) {
            // Success needs no further handling here
            1 -> target as VoidCallback
            // FeedbackSubmitListener wires a saved suggestion through kind 2: the wrapped
            // FeedbackSentAction thanks the user and clears the form. A target of the wrong type
            // for its kind throws ClassCastException.
            2 -> (target as FeedbackSentAction)(result)
            5 -> (target as DetailsLoadedCallback).invoke(result)
            else -> (target as (Any?) -> Unit).invoke(result)
        }
    }

    // Hands content committed by the keyboard to the edit text as a receive-content payload
    fun commitContentInfo(
        inputContentInfo: InputContentInfoCompat,
        flags: Int,
        opts: Bundle?
    ): Boolean {
        // Only valid when target is an AppCompatEditText. Receivers registered on that view decide
        // what to do with the content.
        val editText = target as AppCompatEditText
        val sdkInt = Build.VERSION.SDK_INT
        var opts = opts
        // With the read-permission flag on N_MR1 (API 25) and above, a throw from
        // requestPermission() makes the call return false before anything is committed.
        if (sdkInt >= Build.VERSION_CODES.N_MR1 && (flags and InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                inputContentInfo.requestPermission()
            } catch (e: Exception) {
                return false
            }
            // unwrap returns the platform object behind the compat wrapper. It is cast to
            // Parcelable so it can be stored in a Bundle.
            val contentInfo = inputContentInfo.unwrap() as Parcelable?
            opts = if (opts == null) Bundle() else Bundle(opts)
            // opts is first copied into a new Bundle, or created empty when null, so adding this
            // extra leaves the caller's bundle untouched.
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo)
        }
        // Builds a one-item clip from the content URI and the description's MIME types, marked as
        // coming from an input method.
        val mClip = ClipData(inputContentInfo.description, ClipData.Item(inputContentInfo.contentUri))
        val builder = ContentInfoCompat.Builder(mClip, ContentInfoCompat.SOURCE_INPUT_METHOD)
        builder.setLinkUri(inputContentInfo.linkUri)
        builder.setExtras(opts)
        // performReceiveContent returns whatever the receivers did not consume. Null means
        // everything was taken, so the result is true; any leftover gives false.
        return ViewCompat.performReceiveContent(editText, builder.build()) == null
    }
}
