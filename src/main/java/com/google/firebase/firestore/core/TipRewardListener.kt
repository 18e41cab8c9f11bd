/*
 * On reward, the tip's id is added to the unlocked set in the adapter's UnlockManager preferences
 * and saved asynchronously. Then, if the fragment is still attached, the list is redrawn and a
 * toast confirms the unlock.
 */
package com.google.firebase.firestore.core

import android.widget.Toast
import com.belrofen.mypredictions.FreeVipFragment
import com.belrofen.mypredictions.models.Prediction
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem

/** The rewarded ad's reward unlocks the tip: its id joins the stored set and the row shows its pick. */
class TipRewardListener(val fragment: FreeVipFragment, val prediction: Prediction, val index: Int) : OnUserEarnedRewardListener {
    override fun onUserEarnedReward(reward: RewardItem) {
        val unlockManager = fragment.adapter.unlockManager
        // Edits go to a copy, because the set returned by getStringSet must not be modified.
        val unlocked = HashSet(unlockManager.prefs.getStringSet(unlockManager.unlockKey, emptySet()) ?: emptySet())
        unlocked.add(unlockManager.predictionId(prediction))
        unlockManager.prefs.edit().putStringSet(unlockManager.unlockKey, unlocked).apply()
        // The unlock is saved even when the fragment has already detached; only the screen update
        // is skipped.
        if (!fragment.isAdded) return
        fragment.adapter.notifyDataSetChanged()
        Toast.makeText(fragment.requireContext(), "Tip unlocked!", Toast.LENGTH_SHORT).show()
    }
}
