/*
 * Routes fetched data to a fragment. Kind 2 fills an AccumulatorResultsFragment directly and
 * toggles its loading, empty and list views. The other kinds check that the fragment is still
 * attached and post the result to the UI thread through DispatchRunnable.
 */
package app.callback

import android.view.View
import app.dispatch.DispatchRunnable
import com.belrofen.mypredictions.AccumulatorResultsFragment
import com.belrofen.mypredictions.models.AccumulatorResult
import com.google.firebase.firestore.QuerySnapshot
import androidx.fragment.app.Fragment

/**
 * Kind 2 takes the accumulator results query for an AccumulatorResultsFragment; kinds 7 (tennis)
 * and 8 (value) take a fetched list and post it to their fragment's DispatchRunnable branch.
 */
class ListenerCallback(val fragment: Fragment, val kind: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (kind) {
            2 -> {
                val f = fragment as AccumulatorResultsFragment
                if (!f.isAdded || f.view == null) return
                val snapshot = result as QuerySnapshot
                // The list is cleared before filling, so a second answer replaces the results
                // rather than adding to them.
                f.results.clear()
                // Documents for which toObject returns null are skipped.
                f.results.addAll(snapshot.documents.mapNotNull { it.toObject(AccumulatorResult::class.java) })
                f.resultsAdapter.notifyDataSetChanged()
                f.loadingProgressBar.visibility = View.GONE
                // An empty result shows the empty text and hides the list; otherwise the reverse.
                f.emptyTextView.visibility = if (f.results.isEmpty()) View.VISIBLE else View.GONE
                f.recyclerView.visibility = if (f.results.isEmpty()) View.GONE else View.VISIBLE
            }
            else -> {
                // Results that arrive after the fragment is detached are dropped.
                if (!fragment.isAdded || fragment.context == null) return
                // Kind 7 maps to branch 21; every other kind maps to branch 22.
                val branch = if (kind == 7) 21 else 22
                fragment.activity?.runOnUiThread(DispatchRunnable(branch, fragment, result))
            }
        }
    }
}
