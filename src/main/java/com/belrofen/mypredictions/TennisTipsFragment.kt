/*
 * Shows tennis predictions for one of two days in a RecyclerView, with tabs to choose the day.
 * onViewCreated binds the views, creates the shared VipManager if none exists, wires the
 * PredictionAdapter and the tabs, and then calls loadPredictions. loadPredictions reads the
 * selected tab, shows the progress bar, drops the old Firestore listeners and registers new ones
 * through PredictionRepository.fetchFromCollections with a ListenerCallback. Listeners and view
 * references last only as long as the view: onDestroyView removes every registration, releases the
 * adapter's ads and nulls each view field.
 */
package com.belrofen.mypredictions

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
import app.history.PredictionAdapter
import app.callback.ListenerCallback
import ads.NativeAdLoader
import com.google.android.material.tabs.TabLayout
import com.google.firebase.firestore.ListenerRegistration
import com.belrofen.mypredictions.ads.VipManager
import com.belrofen.mypredictions.models.Prediction
import app.tabs.TabSelectedListener

class TennisTipsFragment : Fragment() {

    val predictions: ArrayList<Prediction> = ArrayList()
    lateinit var predictionAdapter: PredictionAdapter
    var progressBar: ProgressBar? = null
    var recyclerView: RecyclerView? = null
    var emptyTextView: TextView? = null
    var tabLayout: TabLayout? = null
    var tipsRepository: NativeAdLoader? = null
    /**
     * Cleared in onDestroyView, so tabs and the tab listener are set up once for each view.
     */
    var tabsInitialized = false
    /**
     * Holds the registrations returned by the latest fetch, so they can be removed before the next
     * fetch and when the view is destroyed.
     */
    val listenerRegistrations: ArrayList<ListenerRegistration> = ArrayList()

    /**
     * Passed unchanged to fetchFromCollections, together with the "tennis" key and the chosen date
     * string.
     */
    val predictionCollections = listOf(
        "live_predictions", "live_predictions02",
        "live_predictions03", "live_predictions04", "live_predictions05"
    )

    /**
     * Set on each load from PredictionRepository.getDateRange: the first date for tab 0, otherwise
     * the second.
     */
    var currentCollection = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_tennis_tips, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // predictionAdapter is lateinit, so this throws if onViewCreated never assigned it; the
        // catch absorbs that.
        try { predictionAdapter.destroyAds() } catch (e: Exception) { e.message }
        for (listener in listenerRegistrations) {
            try { listener.remove() } catch (e: Exception) { e.message }
        }
        listenerRegistrations.clear()
        recyclerView = null
        progressBar = null
        emptyTextView = null
        tabLayout = null
        tabsInitialized = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.tennisRecyclerView)
        progressBar = view.findViewById(R.id.tennisLoadingProgressBar)
        emptyTextView = view.findViewById(R.id.tennisEmptyTextView)
        tabLayout = view.findViewById(R.id.tabLayout)

        try {
            // If the constructor throws, or context is null, tipsRepository keeps the value it had
            // before. For the first view that value is null.
            context?.let { tipsRepository = NativeAdLoader(it) }
        } catch (e: Exception) { e.message }

        // Lazily creates the shared VipManager instance
        val vipContext = requireContext()
        // Double-checked creation under VipManager.lock. Passing the application context keeps the
        // shared instance from holding this fragment's activity.
        if (VipManager.instance == null) {
            synchronized(VipManager.lock) {
                if (VipManager.instance == null) {
                    VipManager.instance = VipManager(vipContext.applicationContext)
                }
            }
        }
        val vipManager = VipManager.instance!!

        // The adapter writes into the same predictions list this fragment owns. It may receive a
        // null ad loader.
        predictionAdapter = PredictionAdapter(predictions, tipsRepository, vipManager)

        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.adapter = predictionAdapter

        // Adding the first tab selects it before the listener is attached, so no callback fires
        // here; the loadPredictions call below does the first load. The flag is set even when
        // tabLayout is missing.
        if (!tabsInitialized) {
            if (isAdded && tabLayout != null) {
                val labels = PredictionRepository.getDayLabelRange()
                tabLayout?.removeAllTabs()

                val todayTab = tabLayout?.newTab()
                todayTab?.text = labels.first
                if (todayTab != null) tabLayout?.addTab(todayTab)

                val tomorrowTab = tabLayout?.newTab()
                tomorrowTab?.text = labels.second
                if (tomorrowTab != null) tabLayout?.addTab(tomorrowTab)

                tabLayout?.addOnTabSelectedListener(TabSelectedListener(this, 6))
            }
            tabsInitialized = true
        }

        loadPredictions()
    }

    fun loadPredictions() {
        // Does nothing unless the fragment is attached and still has a view.
        if (!isAdded || context == null || view == null) return

        val dates = PredictionRepository.getDateRange()
        // If tabLayout is null, selectedTabPosition is null rather than 0, so the comparison fails
        // and the second date is used.
        currentCollection = if (tabLayout?.selectedTabPosition == 0) dates.first else dates.second

        try {
            progressBar?.visibility = View.VISIBLE
            emptyTextView?.visibility = View.GONE
            recyclerView?.visibility = View.GONE
        } catch (e: Exception) {
            // Returning here leaves the previous listeners registered.
            e.message
            return
        }

        // Removing the previous registrations first means only one set of listeners feeds the
        // predictions list at a time.
        for (listener in listenerRegistrations) { listener.remove() }
        listenerRegistrations.clear()

        val newListeners = PredictionRepository.fetchFromCollections(
            predictionCollections, "tennis", currentCollection,
            ListenerCallback(this, 7)
        )
        listenerRegistrations.addAll(newListeners)
    }
}
