/*
 * Does nothing when the fragment's tipsRepository is null. Otherwise it starts the purchase
 * against the fragment's activity, which must be attached or requireActivity throws.
 */
package com.google.android.material.datepicker

import android.view.View
import com.belrofen.mypredictions.ValueTipsFragment

/** Kind 8: the value screen's upgrade button starts the monthly VIP purchase. */
class UpgradeClickListener(val fragment: ValueTipsFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.tipsRepository?.launchPurchase(fragment.requireActivity(), "premium_vip_monthly")
    }
}
