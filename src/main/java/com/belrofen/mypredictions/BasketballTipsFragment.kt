/*
 * Shows basketball predictions for one of two dates, chosen with a two-tab TabLayout, with a
 * refresh button and a progress bar. Each view builds its tabs and then a PredictionAdapter over
 * the fragment's own predictions list. loadPredictions then asks PredictionRepository to listen on
 * five Firestore collections for the selected date. Results come back through a callback, which
 * posts a DispatchRunnable carrying this fragment to the UI thread. The live listener
 * registrations are held in one list that every new load and onDestroyView empties, so at most one
 * load's listeners stay attached.
 */
package com.belrofen.mypredictions

import ads.NativeAdLoader
import android.graphics.Color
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
import app.dispatch.DispatchRunnable
import app.history.PredictionAdapter
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.firebase.firestore.ListenerRegistration
import com.belrofen.mypredictions.ads.VipManager
import com.belrofen.mypredictions.models.Prediction

class BasketballTipsFragment : Fragment() {

    /**
     * The view fields are nullable because the fragment can outlive its view; onDestroyView sets
     * each one back to null.
     */
    var recyclerView: RecyclerView? = null
    private var refreshButton: MaterialButton? = null
    private var progressBar: ProgressBar? = null
    var titleTextView: TextView? = null
    var emptyStateTextView: TextView? = null
    var tabLayout: TabLayout? = null
    lateinit var adapter: PredictionAdapter
    private var store: NativeAdLoader? = null
    private lateinit var vipManager: VipManager
    private var tabsInitialized = false
    /**
     * The fragment owns this list, not the view, so it survives view recreation, and each new
     * adapter is built around this same list.
     */
    val predictions = ArrayList<Prediction>()

    /**
     * Date string of the selected tab, the match date that each load asks for. It stays empty
     * until the first load.
     */
    private var activeCollection = ""

    /**
     * All five names go to every load, together with category basketball and the active date.
     */
    private val collectionNames = listOf(
        "live_predictions",
        "live_predictions02",
        "live_predictions03",
        "live_predictions04",
        "live_predictions05"
    )

    private val listeners = mutableListOf<ListenerRegistration>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_basketball_tips, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // adapter is lateinit, so destroyAds throws if it was never assigned; the catch lets
        // teardown go on to remove the listeners.
        try {
            adapter.destroyAds()
        } catch (e: Exception) { e.message }
        // Each removal is wrapped on its own, so one failing registration does not stop the others
        // from being removed.
        listeners.forEach { try { it.remove() } catch (e: Exception) { e.message } }
        listeners.clear()
        recyclerView      = null
        refreshButton     = null
        progressBar       = null
        titleTextView     = null
        emptyStateTextView = null
        tabLayout         = null
        // Reset so that a recreated view, whose TabLayout starts empty, gets its tabs and
        // selection listener again.
        tabsInitialized = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView       = view.findViewById(R.id.predictionsRecyclerView)
        refreshButton      = view.findViewById(R.id.refreshButton)
        progressBar        = view.findViewById(R.id.progressBar)
        titleTextView      = view.findViewById(R.id.titleTextView)
        emptyStateTextView = view.findViewById(R.id.emptyStateTextView)
        tabLayout          = view.findViewById(R.id.tabLayout)

        try {
            // If NativeAdLoader construction fails, store stays null and the adapter is created
            // with no ad loader.
            context?.let { store = NativeAdLoader(it) }
        } catch (e: Exception) { e.message }

        // Shared VipManager, created once on first use.
        val vipContext = requireContext()
        if (VipManager.instance == null) {
            // The second null check inside the lock keeps two racing callers from each building an
            // instance; the application context keeps the activity out of the shared object.
            synchronized(VipManager.lock) {
                if (VipManager.instance == null) {
                    VipManager.instance = VipManager(vipContext.applicationContext)
                }
            }
        }
        vipManager = VipManager.instance!!

        // onDestroyView clears the flag, so the tabs are built once for each view.
        if (!tabsInitialized) {
            if (isAdded && tabLayout != null) {
                val (firstLabel, secondLabel) = PredictionRepository.getDayLabelRange()
                // Clears whatever tabs the layout already holds, so exactly the two date tabs
                // remain.
                tabLayout?.removeAllTabs()
                val tab1 = tabLayout?.newTab()?.setText(firstLabel)
                if (tab1 != null) tabLayout?.addTab(tab1)

                val tab2 = tabLayout?.newTab()?.setText(secondLabel)
                if (tab2 != null) tabLayout?.addTab(tab2)

                // The listener is added after both tabs exist, so the automatic selection of the
                // first added tab does not start a load; the first load is the explicit call at
                // the end of onViewCreated.
                tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) { loadPredictions() }
                    override fun onTabUnselected(tab: TabLayout.Tab?) {}
                    override fun onTabReselected(tab: TabLayout.Tab?) {}
                })
            }
            tabsInitialized = true
        }

        adapter = PredictionAdapter(predictions, adLoader = store, vipManager = vipManager)
        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.adapter = adapter

        PredictionRepository.fetchLivePredictions("basketball")
        refreshButton?.setOnClickListener { loadPredictions() }
        loadPredictions()
    }

    fun setLoading(loading: Boolean) {
        if (!isAdded || view == null) return
        try {
            progressBar?.visibility = if (loading) View.VISIBLE else View.GONE
            refreshButton?.isEnabled = !loading
            refreshButton?.text = if (loading) "Loading..." else "Refresh Predictions"
            // Only turning loading on hides the empty-state text; turning it off leaves that
            // text's visibility as it is.
            if (loading) emptyStateTextView?.visibility = View.GONE
        } catch (e: Exception) { e.message }
    }

    private fun loadPredictions() {
        if (!isAdded || context == null || view == null) return

        setLoading(true)

        val (firstDate, secondDate) = PredictionRepository.getDateRange()

        // Position 0 maps to firstDate; any other value, such as 1, -1 when no tab is selected, or
        // null when tabLayout is gone, picks secondDate.
        activeCollection = when (tabLayout?.selectedTabPosition) {
            0    -> firstDate
            else -> secondDate
        }

        // Old listeners are dropped first so that late results for the previously selected date
        // cannot refill the list after a tab switch.
        listeners.forEach { it.remove() }
        listeners.clear()

        val newListeners = PredictionRepository.fetchFromCollections(
            collections = collectionNames,
            category    = "basketball",
            targetDate  = activeCollection,
        ) { tips ->
            // Ignore callbacks that arrive after the fragment is detached.
            if (!isAdded || context == null) return@fetchFromCollections
            // The callback may run off the main thread, so the tips are handed to a
            // DispatchRunnable together with this fragment and run on the UI thread.
            requireActivity().runOnUiThread(DispatchRunnable(16, this, tips))
        }

        listeners.addAll(newListeners)
    }
}
