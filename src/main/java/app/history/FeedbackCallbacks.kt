package app.history

import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import app.details.DetailsLoadedCallback
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.belrofen.mypredictions.ContactUsFragment
import com.belrofen.mypredictions.SuggestionsFragment
import t0.b1

/**
 * The kind decides what target must be; a kind paired with the wrong target type throws
 * ClassCastException.
 */
class FeedbackCallbacks(val target: Any, val kind: Int) :
    OnFailureListener,
    OnSuccessListener<Any?> {
    override fun onFailure(exception: Exception) {
        // Kind 0 reports a contact failure; every other kind reports a suggestion failure.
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
            // Kind 2 passes the write result on to the wrapped FeedbackSentAction.
            2 -> (target as FeedbackSentAction)(result)
            5 -> (target as DetailsLoadedCallback).invoke(result)
            else -> (target as (Any?) -> Unit).invoke(result)
        }
    }

    // Hands content committed by the keyboard to the edit text as a receive-content payload
    fun commitContentInfo(
        inputContentInfo: t3.j_2,
        flags: Int,
        opts: Bundle?
    ): Boolean {
        val editText = target as AppCompatEditText
        val sdkInt = Build.VERSION.SDK_INT
        var opts = opts
        // With flag bit 0x01 on API 25 and above, a throw from d() makes the call return false
        // before anything is committed.
        if (sdkInt >= 25 && (flags and 0x01) != 0) {
            try {
                (inputContentInfo.b as w0.g_2).d()
            } catch (e: Exception) {
                return false
            }
            val contentInfo = (inputContentInfo.b as w0.g_2).k() as Parcelable?
            opts = if (opts == null) Bundle() else Bundle(opts)
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", contentInfo)
        }
        val impl = inputContentInfo.b as w0.g_2
        val mClip = ClipData(impl.description, ClipData.Item(impl.c()))
        val builder: t0.e_2 = if (sdkInt >= 31) {
            f5.a_2(mClip, 2)
        } else {
            t0.f_2().also {
                it.b = mClip; it.c = 2
            }
        }
        builder.g(impl.e())
        builder.setExtras(opts)
        return b1.k(editText, builder.build()) == null
    }
}
