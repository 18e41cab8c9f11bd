/*
 * Lists earlier accumulator results. onCreateView binds the views, attaches an adapter over the
 * `results` list and starts in the loading state. It then queries the Firestore collection
 * "accumulator_results" for entries dated before today, newest first. TaskListener objects receive
 * the outcome on success and on failure.
 */
package com.belrofen.mypredictions

import app.callback.ListenerCallback
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.PredictionRepository
import app.history.AccumulatorResultAdapter
import com.google.android.material.search.TaskListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.belrofen.mypredictions.models.AccumulatorResult

class AccumulatorResultsFragment : Fragment() {

    lateinit var recyclerView: RecyclerView
    lateinit var loadingProgressBar: ProgressBar
    lateinit var emptyTextView: TextView
    lateinit var resultsAdapter: AccumulatorResultAdapter
    /**
     * Obtained when the fragment is constructed, not when its view is created.
     */
    val firestore: FirebaseFirestore = Firebase.firestore
    /**
     * The adapter wraps this exact list, so results must be added to it in place.
     */
    val results = ArrayList<AccumulatorResult>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_accumulator_results, container, false)

        recyclerView = view.findViewById(R.id.resultsRecyclerView)
        loadingProgressBar = view.findViewById(R.id.resultsLoadingProgressBar)
        emptyTextView = view.findViewById(R.id.resultsEmptyTextView)

        resultsAdapter = AccumulatorResultAdapter(results)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = resultsAdapter

        // The progress bar stays visible and the list stays hidden until a listener changes them.
        loadingProgressBar.visibility = View.VISIBLE
        emptyTextView.visibility = View.GONE
        recyclerView.visibility = View.GONE

        // Only today's value is needed; the second part of the date range is ignored.
        val (today, _) = PredictionRepository.getDateRange()

        // The range filter and the sort both use "date", so the query returns only dates strictly
        // before today, newest first.
        firestore.collection("accumulator_results")
            .whereLessThan("date", today)
            .orderBy("date", Query.Direction.DESCENDING)
            .get()
            .addOnSuccessListener(TaskListener(ListenerCallback(this, 2), 27))
            .addOnFailureListener(TaskListener(this, 28))

        return view
    }
}
