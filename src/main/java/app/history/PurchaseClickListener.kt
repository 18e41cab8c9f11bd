/*
 * On click, starts a purchase through the fragment's billingManager: mode 0 buys the monthly VIP
 * product and any other mode buys the yearly one.
 */
package app.history

import android.view.View
import com.belrofen.mypredictions.PremiumVipTipsFragment

class PurchaseClickListener(private val fragment: PremiumVipTipsFragment, private val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> fragment.billingManager.launchPurchase(fragment.requireActivity(), "premium_vip_monthly")
            else -> fragment.billingManager.launchPurchase(fragment.requireActivity(), "premium_vip_yearly")
        }
    }
}
