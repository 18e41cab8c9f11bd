/*
 * A tab selection reloads the tips, while unselect and reselect do nothing. Any kind other than 1
 * or 6 is cast to ValueTipsFragment, so the fragment must match its kind or the cast throws.
 */
package app.tabs

import androidx.fragment.app.Fragment
import com.belrofen.mypredictions.AccumulatorFragment
import com.belrofen.mypredictions.TennisTipsFragment
import com.belrofen.mypredictions.ValueTipsFragment
import com.google.android.material.tabs.TabLayout

/** Reloads the fragment's tips for the selected day: kind 1 accumulator, 6 tennis, 7 value. */
class TabSelectedListener(val fragment: Fragment, val kind: Int) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        when (kind) {
            1 -> (fragment as AccumulatorFragment).loadPredictions()
            6 -> (fragment as TennisTipsFragment).loadPredictions()
            else -> (fragment as ValueTipsFragment).loadPredictions()
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}

    override fun onTabReselected(tab: TabLayout.Tab?) {}
}
