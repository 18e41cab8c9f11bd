/*
 * Shows football predictions for one of two dates, chosen with a two-tab TabLayout, in a
 * RecyclerView. The list is backed by a PredictionAdapter that gets an optional NativeAdLoader and
 * the shared VipManager. onViewCreated binds the views, builds the tabs once, creates the adapter
 * over the fragment-owned predictions list and starts the first load; tab selection and the
 * refresh button start later loads. Each loadPredictions drops the previous Firestore listener
 * registrations and registers new ones through PredictionRepository for the active date. Each
 * batch of tips reaches the UI thread in a DispatchRunnable, and onDestroyView removes the
 * listeners and forgets the views.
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

/**
 * Displays football predictions organised into two date tabs.
 */
class FootballTipsFragment : Fragment() {

    /**
     * These are nullable because onDestroyView sets them back to null while the fragment object
     * can stay alive without a view.
     */
    var recyclerView: RecyclerView? = null
    private var refreshButton: MaterialButton? = null
    private var progressBar: ProgressBar? = null
    var titleTextView: TextView? = null
    var emptyStateTextView: TextView? = null
    var tabLayout: TabLayout? = null
    /**
     * Reassigned on every onViewCreated; reading it before the first view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: PredictionAdapter
    private var store: NativeAdLoader? = null
    private lateinit var vipManager: VipManager

    /**
     * The fragment holds this list, not the view, so its contents outlive view recreation and are
     * handed to each new adapter.
     */
    val predictions = ArrayList<Prediction>()

    /** Guard so tabs are only added once per view. */
    private var tabsInitialized = false

    /** Date of the currently selected tab. */
    private var activeCollection = ""

    /**
     * The whole list goes to every load, together with category football and the active date.
     */
    private val collectionNames = listOf(
        "live_predictions",
        "live_predictions02",
        "live_predictions03",
        "live_predictions04",
        "live_predictions05"
    )

    /** Listener registrations, removed when the view is destroyed. */
    private val listeners = mutableListOf<ListenerRegistration>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_football_tips, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The catch also covers an adapter that was never assigned because no view was created.
        try { adapter.destroyAds() } catch (e: Exception) { e.message }
        // Removal errors are swallowed one at a time, so every registration still gets its remove
        // call.
        listeners.forEach { try { it.remove() } catch (e: Exception) { e.message } }
        listeners.clear()
        recyclerView      = null
        refreshButton     = null
        progressBar       = null
        titleTextView     = null
        emptyStateTextView = null
        tabLayout         = null
        // Reset so that a recreated view, whose TabLayout starts empty, has its tabs built again.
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

        // When ad loader construction fails, store stays null and the adapter runs with no ad
        // loader.
        try { context?.let { store = NativeAdLoader(it) } } catch (e: Exception) { e.message }

        // Shared VipManager, created once on first use.
        val vipContext = requireContext()
        if (VipManager.instance == null) {
            // Checking again inside the lock keeps two racing callers from each creating an
            // instance.
            synchronized(VipManager.lock) {
                if (VipManager.instance == null) {
                    VipManager.instance = VipManager(vipContext.applicationContext)
                }
            }
        }
        vipManager = VipManager.instance!!

        // ── Tabs ──────────────────────────────────────────────────────────────
        // Only set up tabs once; guarded with the tabsInitialized flag.
        if (!tabsInitialized) {
            if (isAdded && tabLayout != null) {
                val (firstLabel, secondLabel) = PredictionRepository.getDayLabelRange()
                // Clearing first leaves exactly the two date tabs, whatever the layout held
                // before.
                tabLayout?.removeAllTabs()
                tabLayout?.addTab(tabLayout!!.newTab().setText(firstLabel))
                tabLayout?.addTab(tabLayout!!.newTab().setText(secondLabel))

                // Registered only after the tabs are added, so the automatic selection of the
                // first tab does not start a load of its own.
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

        PredictionRepository.fetchLivePredictions("football")

        refreshButton?.setOnClickListener { loadPredictions() }

        // This is the explicit first load, because the initial tab's selection happened before the
        // listener existed.
        loadPredictions()
    }

    // ─────────────────────────────────────────────────────────────────────────
    // UI helpers
    // ─────────────────────────────────────────────────────────────────────────

    fun setLoading(loading: Boolean) {
        if (!isAdded || view == null) return
        try {
            progressBar?.visibility = if (loading) View.VISIBLE else View.GONE
            refreshButton?.isEnabled = !loading
            refreshButton?.text = if (loading) "Loading..." else "Refresh Predictions"
            // Ending the load does not show the empty-state text again; only starting a load hides
            // it.
            if (loading) emptyStateTextView?.visibility = View.GONE
        } catch (e: Exception) { e.message }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Data loading
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Loads predictions for the date of the currently-selected tab.
     */
    private fun loadPredictions() {
        if (!isAdded || context == null || view == null) return

        setLoading(true)

        // Tab 0 uses the first date, any other tab the second.
        val (firstDate, secondDate) = PredictionRepository.getDateRange()
        // For example, position 1 picks secondDate, and with tabLayout null the test is null == 0,
        // which is false, so it also picks secondDate.
        activeCollection = if (tabLayout?.selectedTabPosition == 0) firstDate else secondDate

        // Remove the listeners of the previous load.
        listeners.forEach { it.remove() }
        listeners.clear()

        val newListeners = PredictionRepository.fetchFromCollections(
            collections = collectionNames,
            category    = "football",
            targetDate  = activeCollection,
        ) { tips ->
            // Ignore callbacks that arrive after the fragment is detached.
            if (!isAdded || context == null) return@fetchFromCollections
            // The callback may fire off the main thread, so the tips are wrapped with this
            // fragment in a DispatchRunnable and run on the UI thread.
            requireActivity().runOnUiThread(DispatchRunnable(17, this, tips))
        }

        // Keeping the registrations lets the next load or onDestroyView remove them.
        listeners.addAll(newListeners)
    }
}
