/*
 * Swaps the operands of compareTo, so later match dates sort before earlier ones.
 */
package androidx.viewpager2.widget

import com.belrofen.mypredictions.models.Prediction

/** Kind 6 orders the VIP history newest match date first. */
class NewestFirstComparator(val kind: Int) : Comparator<Prediction> {
    override fun compare(a: Prediction, b: Prediction): Int = b.matchDate.compareTo(a.matchDate)
}
