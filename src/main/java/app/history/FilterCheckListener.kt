/*
 * When its button becomes checked, sets the fragment's selected category to this id and reapplies
 * the filter; unchecking is ignored.
 */
package app.history

import android.widget.CompoundButton
import com.belrofen.mypredictions.HistoryFragment

class FilterCheckListener(private val fragment: HistoryFragment, private val id: String) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(v: CompoundButton?, isChecked: Boolean) {
        if (isChecked) { fragment.selectedCategory = id; fragment.applyFilter() }
    }
}
