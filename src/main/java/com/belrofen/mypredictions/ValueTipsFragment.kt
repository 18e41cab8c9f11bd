/*
 * Shows VIP-only value predictions, gated by the shared VipManager. onViewCreated creates a
 * BillingManager, the VipManager singleton and a NativeAdLoader, binds the views, and sets up the
 * adapter, the upgrade button and the day tabs. It then calls updateAccessState, which shows
 * either the upgrade prompt or the premium content, and continues into loadPredictions only for an
 * active VIP. loadPredictions repeats the VIP check, shows the progress bar, drops the old
 * Firestore registrations and registers new ones for the "value_vip" key and the selected day.
 * onDestroyView removes all registrations, releases the adapter's ads and nulls every view
 * reference.
 */
package com.belrofen.mypredictions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.billing.BillingManager
import app.dialog.PredictionRepository
import app.history.PredictionAdapter
import app.callback.ListenerCallback
import ads.NativeAdLoader
import com.google.android.material.datepicker.UpgradeClickListener
import com.google.android.material.tabs.TabLayout
import com.google.firebase.firestore.ListenerRegistration
import com.belrofen.mypredictions.ads.VipManager
import com.belrofen.mypredictions.models.Prediction
import app.tabs.TabSelectedListener

class ValueTipsFragment : Fragment() {

    val predictions: ArrayList<Prediction> = ArrayList()
    lateinit var predictionAdapter: PredictionAdapter
    var tipsRepository: BillingManager? = null
    /**
     * Nullable reference to the process-wide VipManager.instance. Its isVipActive result decides
     * both what is shown and whether data loads.
     */
    var vipManager: VipManager? = null
    var tipsStore: NativeAdLoader? = null

    var premiumContent: LinearLayout? = null
    var upgradePrompt: LinearLayout? = null
    var upgradeButton: Button? = null
    var progressBar: ProgressBar? = null
    var recyclerView: RecyclerView? = null
    var emptyTextView: TextView? = null
    var tabLayout: TabLayout? = null
    /**
     * Registrations from the latest fetch, removed before each new fetch and in onDestroyView.
     */
    val listenerRegistrations: ArrayList<ListenerRegistration> = ArrayList()
    /**
     * Cleared in onDestroyView, so tabs and the tab listener are set up once for each view.
     */
    var tabsInitialized = false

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
        return inflater.inflate(R.layout.fragment_value_tips, container, false)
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
        premiumContent = null
        upgradePrompt = null
        upgradeButton = null
        recyclerView = null
        progressBar = null
        emptyTextView = null
        tabLayout = null
        tabsInitialized = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new BillingManager is built from the current context each time a view is created.
        tipsRepository = BillingManager(requireContext())

        // Lazily creates the shared VipManager instance
        val vipContext = requireContext()
        // Double-checked creation under VipManager.lock. The application context keeps the shared
        // instance independent of this fragment's activity.
        if (VipManager.instance == null) {
            synchronized(VipManager.lock) {
                if (VipManager.instance == null) {
                    VipManager.instance = VipManager(vipContext.applicationContext)
                }
            }
        }
        vipManager = VipManager.instance!!

        // If construction throws, or context is null, tipsStore keeps its earlier value, which is
        // null on the first view.
        try { context?.let { tipsStore = NativeAdLoader(it) } } catch (e: Exception) { e.message }

        upgradePrompt = view.findViewById(R.id.upgradePrompt)
        upgradeButton = view.findViewById(R.id.upgradeButton)
        premiumContent = view.findViewById(R.id.premiumContent)
        recyclerView = view.findViewById(R.id.valueRecyclerView)
        progressBar = view.findViewById(R.id.valueLoadingProgressBar)
        emptyTextView = view.findViewById(R.id.valueEmptyTextView)
        tabLayout = view.findViewById(R.id.tabLayout)

        val adapterAds = tipsStore

        // The adapter fills the predictions list owned by this fragment and may receive a null ad
        // loader.
        predictionAdapter = PredictionAdapter(predictions, adapterAds, vipManager)

        recyclerView?.layoutManager = LinearLayoutManager(requireContext())
        recyclerView?.adapter = predictionAdapter

        upgradeButton?.setOnClickListener(UpgradeClickListener(this, 8))

        // Set once per view. Tabs are added before the listener, so the first
        // selection triggers no callback.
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

                tabLayout?.addOnTabSelectedListener(TabSelectedListener(this, 7))
            }
            tabsInitialized = true
        }

        // Calling this instead of loadPredictions means a non-VIP user shows the prompt and starts
        // no fetch.
        updateAccessState()
    }

    /**
     * VIP status is read when this is called, and nothing in this file observes it changing. The
     * screen reflects a new status only when this method runs again.
     */
    fun updateAccessState() {
        if (!isAdded || view == null) return

        // Comparing with true treats a null vipManager as non-VIP, so the upgrade prompt is shown.
        if (vipManager?.isVipActive() == true) {
            if (isAdded && view != null) {
                try {
                    upgradePrompt?.visibility = View.GONE
                    premiumContent?.visibility = View.VISIBLE
                } catch (e: Exception) { e.message }
            }
            loadPredictions()
        } else {
            if (!isAdded || view == null) return
            try {
                upgradePrompt?.visibility = View.VISIBLE
                premiumContent?.visibility = View.GONE
            } catch (e: Exception) { e.message }
        }
    }

    fun loadPredictions() {
        // "!= true" stops the load when vipManager is null or reports false. Every caller faces
        // the same gate as updateAccessState.
        if (vipManager?.isVipActive() != true || !isAdded || context == null || view == null) return

        val dates = PredictionRepository.getDateRange()
        // If tabLayout is null, selectedTabPosition is null rather than 0, so the second date is
        // chosen.
        currentCollection = if (tabLayout?.selectedTabPosition == 0) dates.first else dates.second

        progressBar?.visibility = View.VISIBLE
        emptyTextView?.visibility = View.GONE
        recyclerView?.visibility = View.GONE

        // Dropping the earlier registrations first keeps a single set of listeners writing into
        // the predictions list.
        for (listener in listenerRegistrations) { listener.remove() }
        listenerRegistrations.clear()

        // Same collections and callback pattern as other screens, but queried with the "value_vip"
        // key for the chosen date.
        val newListeners = PredictionRepository.fetchFromCollections(
            predictionCollections, "value_vip", currentCollection,
            ListenerCallback(this, 8)
        )
        listenerRegistrations.addAll(newListeners)
    }
}
