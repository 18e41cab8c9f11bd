/*
 * Receives the result of a rewarded-ad load that RewardedAdRequester started for one prediction
 * and its index. On every path it closes the fragment's loading dialog. A loaded ad is shown only
 * while the fragment is attached, has an activity and is at least STARTED, with a
 * TipRewardListener built from the same prediction and index. A load failure shows its message in
 * a toast if the fragment can still show one.
 */
package app.history

import android.widget.Toast
import androidx.lifecycle.Lifecycle
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.belrofen.mypredictions.FreeVipFragment
import com.belrofen.mypredictions.models.Prediction

class RewardedAdLoadHandler(
    val fragment: FreeVipFragment,
    val prediction: Prediction,
    val index: Int,
) : RewardedAdLoadCallback() {
    @Override
    override fun onAdLoaded(ad: RewardedAd) {
        val f = fragment
        // Loading finishes asynchronously, so the fragment may have been detached or stopped in
        // the meantime. In that case the ad is dropped and only the dialog is closed.
        if (!f.isAdded || f.getContext() == null) {
            f.dismissDialog()
            return
        }
        if (!f.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            f.dismissDialog()
            return
        }
        f.dismissDialog()
        val pred = prediction
        val status = index
        val activity = f.getActivity()
        // show() needs a live activity, so the fragment state is checked again after the dialog
        // closes; without an activity nothing is shown.
        if (!f.isAdded || activity == null || !f.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            return
        }
        try {
            // Any exception from show() ends in an error toast, which again appears only while the
            // fragment is attached and started.
            ad.show(activity, com.google.firebase.firestore.core.TipRewardListener(f, pred, status))
        } catch (e: Exception) {
            e.message
            val ctx = f.getContext()
            if (ctx != null && f.isAdded && f.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                Toast.makeText(ctx, "Error showing ad", Toast.LENGTH_SHORT).show()
            }
        }
    }

    @Override
    override fun onAdFailedToLoad(error: LoadAdError) {
        val f = fragment
        if (!f.isAdded || f.getContext() == null) {
            f.dismissDialog()
            return
        }
        f.dismissDialog()
        val ctx = f.getContext()
        // When the fragment is below STARTED the toast is skipped, but the dialog has already been
        // closed.
        if (ctx != null && f.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            Toast.makeText(ctx, "Ad failed to load: ${error.message}", Toast.LENGTH_LONG).show()
        }
        error.message
    }
}
