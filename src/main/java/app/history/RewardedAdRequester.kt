/*
 * Starts a reward flow chosen by kind from two untyped arguments. Kind 0 reads them as a
 * Prediction and its adapter position on a FreeVipFragment. It sets the fragment's loading flag,
 * shows a non-cancelable loading dialog and loads a rewarded ad whose result goes to
 * RewardedAdLoadHandler. Any other kind reads them as monthly and yearly price strings for a
 * PremiumVipTipsFragment and runs a PremiumScreenUpdate on the UI thread.
 */
package app.history

import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.belrofen.mypredictions.FreeVipFragment
import com.belrofen.mypredictions.PremiumVipTipsFragment
import com.belrofen.mypredictions.models.Prediction

class RewardedAdRequester(val fragment: Fragment, val kind: Int) :
    ((Any?, Any?) -> Unit) {
    override fun invoke(prediction: Any?, adapterPosition: Any?) {
        when (kind) {
            0 -> {
                val pred = prediction as Prediction
                // The position arrives as Any?, so it is read through Number: an Int or a Long
                // both work, while null or a non-number throws.
                val status = (adapterPosition as Number).toInt()
                val f = fragment as FreeVipFragment
                if (!f.isAdded || f.getContext() == null) return
                if (!f.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return

                // While loading is true, a second tap only shows a toast and starts no second
                // load. The flag is set just below, before the dialog appears.
                if (f.loading) {
                    val ctx = f.getContext()
                    if (ctx != null) {
                        Toast.makeText(ctx, "Ad is already loading...", Toast.LENGTH_SHORT).show()
                    }
                    return
                }

                if (f.isAdded && f.getContext() != null && f.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    f.loading = true
                    try {
                        val ctx2 = f.getContext()
                        if (ctx2 != null) {
                            val builder = AlertDialog.Builder(ctx2)
                            builder.setTitle("Loading Ad")
                            builder.setMessage("Please wait...")
                            // With cancelable off, back presses and outside taps are ignored, so
                            // the Cancel button (DialogCancelListener kind 0) is the only way to
                            // close the dialog early.
                            builder.setCancelable(false)
                            builder.setNegativeButton("Cancel", DialogCancelListener(f, 0))
                            f.loadingDialog = builder.create()
                            val progress = ProgressBar(ctx2)
                            val loadingDialog = f.loadingDialog
                            loadingDialog?.setView(progress)
                            loadingDialog?.show()
                        }
                    } catch (err: Exception) {
                        err.message
                        f.dismissDialog()
                    }
                }

                val ctx3 = f.getContext()
                // The fragment is checked again before requesting the ad. If it is no longer
                // attached and started, the dialog is closed and no request is made.
                if (ctx3 != null && f.isAdded && f.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    val builder = AdRequest.Builder()
                    val adRequest = builder.build()
                    // The load is asynchronous. RewardedAdLoadHandler gets the same prediction and
                    // position, so the later reward is tied to that row.
                    RewardedAd.load(
                        ctx3,
                        "ca-app-pub-0000000000000000/0000000000",
                        adRequest,
                        RewardedAdLoadHandler(f, pred, status)
                    )
                } else {
                    f.dismissDialog()
                }
            }

            else -> {
                // Either price may be null; a non-null value that is not a String throws
                // ClassCastException.
                val monthlyPrice = prediction as String?
                val yearlyPrice = adapterPosition as String?
                val f = fragment as PremiumVipTipsFragment
                // runOnUiThread runs the update at once when already on the UI thread and posts it
                // otherwise. If the fragment has no activity, nothing happens.
                f.getActivity()?.runOnUiThread(
                    androidx.emoji2.text.PremiumScreenUpdate(f, monthlyPrice, yearlyPrice, 9)
                )
            }
        }
    }
}
