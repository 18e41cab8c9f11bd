/*
 * Handles a dialog's button click, with behaviour chosen by kind. Kind 0 expects a
 * FreeVipFragment: it closes the clicked dialog, asks the fragment to dismiss its loading dialog
 * and, while the fragment is still attached, shows a cancellation toast. Any other kind expects a
 * DisclaimerDialog and finishes its host activity.
 */
package app.history

import android.content.DialogInterface
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.belrofen.mypredictions.FreeVipFragment
import com.belrofen.mypredictions.utils.DisclaimerDialog

class DialogCancelListener(val fragment: Fragment, val kind: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                // A fragment of another type passed with kind 0 makes this cast throw
                // ClassCastException.
                val f = fragment as FreeVipFragment
                dialog.dismiss()
                f.dismissDialog()
                // The click can come after the fragment has been detached, when no context is
                // available for the toast.
                if (f.isAdded) {
                    val ctx = f.getContext()
                    if (ctx != null) {
                        Toast.makeText(ctx, "Ad loading cancelled", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            else -> {
                val dd = fragment as DisclaimerDialog
                // requireActivity throws IllegalStateException if the dialog is no longer attached
                // to an activity.
                dd.requireActivity().finish()
            }
        }
    }
}
