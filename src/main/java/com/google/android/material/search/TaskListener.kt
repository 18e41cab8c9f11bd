/*
 * Each callback reads target differently: onSuccess expects a one-argument function, and onFailure
 * expects an AccumulatorResultsFragment. An instance must therefore be registered only for the
 * callback that matches its target.
 */
package com.google.android.material.search

import android.view.View
import com.belrofen.mypredictions.AccumulatorResultsFragment
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

/**
 * Kind 27 hands a task's result to the wrapped function; kind 28 shows the empty text of an
 * AccumulatorResultsFragment when its query fails.
 */
class TaskListener(val target: Any, val kind: Int) : OnSuccessListener<Any?>, OnFailureListener {
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(result: Any?) {
        (target as (Any?) -> Unit).invoke(result)
    }

    override fun onFailure(e: Exception) {
        val f = target as AccumulatorResultsFragment
        // A failure that arrives after the fragment has left the screen changes no views.
        if (!f.isAdded || f.view == null) return
        f.loadingProgressBar.visibility = View.GONE
        f.emptyTextView.visibility = View.VISIBLE
    }
}
