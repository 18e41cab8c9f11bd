/*
 * Shows football and basketball predictions for one of two day tabs, with a selection of them that
 * can be combined into an accumulator slip whose odds stay within fixed bounds. onViewCreated
 * binds the views, reuses or creates the shared VipManager, wraps the `predictions` list in a
 * PredictionAdapter and builds the two tabs once per view, then calls loadPredictions.
 * loadPredictions hides the content behind the progress bar, clears the selection, picks a date
 * from the selected tab and registers Firestore listeners for both sports across all five
 * collections. Both callbacks receive this fragment and one shared counter. onDestroyView removes
 * every listener and drops the view references.
 */
package com.belrofen.mypredictions

import ads.NativeAdLoader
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
import app.history.BasketballPredictionsCallback
import app.history.FootballPredictionsCallback
import app.history.PredictionAdapter
import com.google.android.material.tabs.TabLayout
import com.google.firebase.firestore.ListenerRegistration
import com.belrofen.mypredictions.ads.VipManager
import com.belrofen.mypredictions.models.Prediction
import kotlin.jvm.internal.Ref
import app.tabs.TabSelectedListener

class AccumulatorFragment : Fragment() {

    var recyclerView: RecyclerView? = null
    var loadingProgressBar: ProgressBar? = null
    var emptyTextView: TextView? = null
    var totalOddsTextView: TextView? = null
    var selectionInfoTextView: TextView? = null
    var tabLayout: TabLayout? = null
    lateinit var predictionAdapter: PredictionAdapter
    /**
     * Stays null if the loader cannot be built; the adapter receives it either way.
     */
    var settingsStore: NativeAdLoader? = null
    var tabsInitialized = false

    /**
     * The adapter is built over this same list instance, so it has to be changed in place rather
     * than replaced.
     */
    val predictions = ArrayList<Prediction>()
    val selectedPredictions = mutableListOf<Prediction>()
    /**
     * Collects the registrations from every loadPredictions call; they are removed together only
     * in onDestroyView.
     */
    val listenerRegistrations = mutableListOf<ListenerRegistration>()

    // Selected tab date
    var currentDate = ""

    // All collections to fetch from
    val collectionNames = listOf(
        "live_predictions",
        "live_predictions02",
        "live_predictions03",
        "live_predictions04",
        "live_predictions05"
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_accumulator, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // If onViewCreated never ran, the lateinit adapter throws here, and the catch keeps the
        // rest of the teardown running.
        try { predictionAdapter.destroyAds() } catch (e: Exception) { e.message }
        listenerRegistrations.forEach { try { it.remove() } catch (e: Exception) { e.message } }
        listenerRegistrations.clear()
        recyclerView = null
        loadingProgressBar = null
        emptyTextView = null
        totalOddsTextView = null
        selectionInfoTextView = null
        tabLayout = null
        // Resetting the flag lets the next view rebuild its tabs, because the new TabLayout starts
        // empty.
        tabsInitialized = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.accumulatorRecyclerView)
        loadingProgressBar = view.findViewById(R.id.accumulatorLoadingProgressBar)
        emptyTextView = view.findViewById(R.id.accumulatorEmptyTextView)
        totalOddsTextView = view.findViewById(R.id.totalOddsTextView)
        selectionInfoTextView = view.findViewById(R.id.selectionInfoTextView)
        tabLayout = view.findViewById(R.id.tabLayout)

        // A failure while building the loader is swallowed, leaving settingsStore unchanged.
        try { context?.let { settingsStore = NativeAdLoader(it) } } catch (e: Exception) { e.message }

        // Get or create the shared VipManager
        val vipContext = requireContext()
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads from both creating one. The application context keeps the
        // singleton from holding on to this fragment.
        if (VipManager.instance == null) {
            synchronized(VipManager.lock) {
                if (VipManager.instance == null) {
                    VipManager.instance = VipManager(vipContext.applicationContext)
                }
            }
        }
        val vipManager = VipManager.instance!!
        predictionAdapter = PredictionAdapter(predictions, settingsStore, vipManager)
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.adapter = predictionAdapter

        // The flag is set even when the tabs could not be built, so this block runs at most once
        // per view; onDestroyView clears it.
        if (!tabsInitialized) {
            // Copying the field into a local lets Kotlin smart-cast it to non-null.
            val localTabLayout = tabLayout
            if (isAdded && localTabLayout != null) {
                val (day1, day2) = PredictionRepository.getDayLabelRange()
                localTabLayout.removeAllTabs()
                // The first tab carries day1 and sits at position 0, which loadPredictions maps to
                // today's date.
                val firstTab = localTabLayout.newTab()
                firstTab.setText(day1)
                localTabLayout.addTab(firstTab)
                val secondTab = localTabLayout.newTab()
                secondTab.setText(day2)
                localTabLayout.addTab(secondTab)
                localTabLayout.addOnTabSelectedListener(TabSelectedListener(this, 1))
            }
            tabsInitialized = true
        }

        loadPredictions()
    }

    fun loadPredictions() {
        if (!isAdded) return
        if (context == null) return
        if (view == null) return

        val repository = PredictionRepository

        val (today, tomorrow) = PredictionRepository.getDateRange()
        // Only position 0 selects today. Any other position selects tomorrow, and so does a null
        // tabLayout, because null is not equal to 0.
        currentDate = if (tabLayout?.selectedTabPosition == 0) today else tomorrow

        // The content views stay hidden until the fetch callbacks change their visibility.
        if (isAdded && view != null) {
            try {
                loadingProgressBar?.visibility = View.VISIBLE
                emptyTextView?.visibility = View.GONE
                recyclerView?.visibility = View.GONE
                totalOddsTextView?.visibility = View.GONE
                selectionInfoTextView?.visibility = View.GONE
            } catch (e: Exception) { e.message }
        }

        if (context == null) return
        if (!isAdded) return

        // Clear previous slip
        selectedPredictions.clear()

        // Request counter shared by both callbacks
        val requestCount = Ref.IntRef()

        // Fetch football from all collections
        val fetchCallback = FootballPredictionsCallback(this, requestCount)

        val footballRegistrations = repository.fetchFromCollections(
            collectionNames,
            "football",
            currentDate,
            fetchCallback
        )
        listenerRegistrations.addAll(footballRegistrations)

        // Fetch basketball from all collections
        val basketballRegistrations = repository.fetchFromCollections(
            collectionNames,
            "basketball",
            currentDate,
            BasketballPredictionsCallback(this, requestCount)
        )
        listenerRegistrations.addAll(basketballRegistrations)
    }

    /**
     * Builds the slip greedily in selection order. Each selection whose odds parse to more than
     * 1.0 is added only if the running product stays at or below 5.5. Building stops at 10 legs,
     * or once the product reaches 4.5 with at least two legs. For example, odds 1.5, 2.0 and 1.8
     * give 1.5, then 3.0, then 5.4; at 5.4 with three legs the loop stops and all three are
     * returned. A selection that would push the product past 5.5 is skipped, and the loop keeps
     * going.
     */
    fun buildAccumulator(): List<Prediction> {
        if (selectedPredictions.isEmpty()) return emptyList()

        // Iterates over a copy, so the loop does not read selectedPredictions itself.
        val candidates = selectedPredictions.toList()
        val slip = mutableListOf<Prediction>()
        var combinedOdds = 1.0

        for (pred in candidates) {
            if (slip.size >= 10) break
            // Odds that cannot be parsed become 1.0, and the next line then skips them.
            val odds = pred.odds.toDoubleOrNull() ?: 1.0
            if (odds <= 1.0) continue

            val newOdds = combinedOdds * odds
            if (newOdds <= 5.5) {
                slip.add(pred)
                combinedOdds = newOdds
                if (combinedOdds >= 4.5 && slip.size >= 2) break
            }
        }

        // A single leg is not treated as an accumulator, so a result with fewer than two legs
        // becomes an empty list.
        if (slip.size < 2) return emptyList()

        return slip
    }

    companion object {
        @JvmStatic
        fun calculateTotalOdds(predictions: List<Prediction>): String {
            var total = 1.0
            for (p in predictions) {
                total *= p.odds.toDoubleOrNull() ?: 1.0
            }
            return String.format("%.2f", total)
        }
    }
}
