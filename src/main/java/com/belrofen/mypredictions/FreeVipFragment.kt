/*
 * Shows free VIP tips for one of two days in a list, reloading when a date tab is selected or
 * reselected or the refresh button is tapped. onViewCreated binds the views, builds the adapter
 * over vipTips and starts the first load. loadPredictions removes the previous Firestore listeners
 * before asking PredictionRepository for new ones across five collections, so only one set is
 * active at a time. Results arrive on a callback and are posted to the UI thread through a
 * DispatchRunnable. onDestroyView removes the listeners, drops view references and resets
 * tabsInitialized so the next view builds its tabs again.
 */
package com.belrofen.mypredictions

import ads.NativeAdLoader
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import app.dispatch.DispatchRunnable
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialog.PredictionRepository
import app.history.RewardedAdRequester
import app.history.TipsAdapter
import app.storage.UnlockManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.google.firebase.firestore.ListenerRegistration
import com.belrofen.mypredictions.models.Prediction

class FreeVipFragment : Fragment() {

    private var recyclerView: RecyclerView? = null
    private var progressBar: ProgressBar? = null
    private var refreshButton: MaterialButton? = null
    private var tabLayout: TabLayout? = null
    lateinit var adapter: TipsAdapter
    private var cache: NativeAdLoader? = null
    private var tabsInitialized = false
    var loadingDialog: AlertDialog? = null
    @JvmField var loading = false
    private lateinit var unlockManager: UnlockManager

    /**
     * Handed to TipsAdapter when it is built; fetched tips reach the UI through a
     * DispatchRunnable, which receives this fragment and the tips.
     */
    val vipTips = ArrayList<Prediction>()
    private val vipCollections = listOf("live_predictions", "live_predictions02", "live_predictions03", "live_predictions04", "live_predictions05")
    private val listeners = mutableListOf<ListenerRegistration>()
    /**
     * Date string taken from PredictionRepository.getDateRange for the selected tab; empty until
     * the first load.
     */
    private var selectedDateCategory = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        unlockManager = UnlockManager(requireContext())

        recyclerView = view.findViewById(R.id.vipRecyclerView)
        progressBar = view.findViewById(R.id.progressBar)
        refreshButton = view.findViewById(R.id.refreshButton)
        tabLayout = view.findViewById(R.id.tabLayout)

        recyclerView?.layoutManager = LinearLayoutManager(requireContext())

        try {
            context?.let { cache = NativeAdLoader(it) }
        } catch (e: Exception) {
            e.message
        }

        // A tapped locked tip starts a rewarded ad through RewardedAdRequester. cache stays null if
        // creating NativeAdLoader failed.
        adapter = TipsAdapter(requireActivity(), requireContext(), vipTips, RewardedAdRequester(this, 0), false, unlockManager = unlockManager, nativeAdLoader = cache)
        recyclerView?.adapter = adapter

        // Refresh button
        refreshButton?.setOnClickListener { loadPredictions() }

        // Date tabs
        if (!tabsInitialized) {
            tabLayout?.let { tabs ->
                try {
                    val dayLabels = PredictionRepository.getDayLabelRange()

                    tabs.removeAllTabs()
                    tabs.addTab(tabs.newTab().setText(dayLabels.first))
                    tabs.addTab(tabs.newTab().setText(dayLabels.second))
                    tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                        override fun onTabSelected(tab: TabLayout.Tab) {
                            loadPredictions()
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab) {
                            // No-op
                        }

                        override fun onTabReselected(tab: TabLayout.Tab) {
                            loadPredictions()
                        }
                    })
                } catch (e: Exception) {
                    e.message
                }
            }
            // This is set even when building the tabs threw, so the listener is never added twice
            // to one view's tabs.
            tabsInitialized = true
        }

        loadPredictions()
    }

    private fun loadPredictions() {
        // Tab and button callbacks can fire after the fragment is detached or its view destroyed,
        // so the load does nothing then.
        if (!isAdded || context == null || view == null) return

        val dateRange = PredictionRepository.getDateRange()
        // Tab 1 picks the second date; any other position picks the first, including -1 when no
        // tab is selected or a null tabLayout (null != 1).
        selectedDateCategory = if (tabLayout?.selectedTabPosition == 1) dateRange.second else dateRange.first

        setLoading(true)
        // Old listeners are removed first so snapshots for the previous date cannot reach the list
        // after a tab switch.
        listeners.forEach { it.remove() }
        listeners.clear()

        val repo = PredictionRepository
        val l = repo.fetchFromCollections(
            collections = vipCollections,
            category = "free_vip",
            targetDate = selectedDateCategory
        ) { tips ->
            if (!isAdded || context == null) return@fetchFromCollections

            // The callback can arrive after the fragment has left, hence the isAdded check above
            // before the update is posted to the UI thread.
            requireActivity().runOnUiThread(DispatchRunnable(18, this, tips))
        }

        // Kept so the next load and onDestroyView can remove them.
        listeners.addAll(l)
    }

    fun setLoading(loading: Boolean) {
        if (!isAdded || view == null) return

        try {
            progressBar?.visibility = if (loading) View.VISIBLE else View.GONE
            // INVISIBLE rather than GONE keeps the list's space in the layout while the spinner
            // shows.
            recyclerView?.visibility = if (loading) View.INVISIBLE else View.VISIBLE

            refreshButton?.isEnabled = !loading
            refreshButton?.text = if (loading) "Loading..." else "Refresh Predictions"
        } catch (e: Exception) {
            e.message
        }
    }

    /**
     * loadingDialog is set to null in finally, so even if dismiss throws the old reference is
     * dropped and a later call does nothing.
     */
    fun dismissDialog() {
        loading = false
        try {
            loadingDialog?.dismiss()
        } catch (e: Exception) {
            e.message
        } finally {
            loadingDialog = null
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_free_vip, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            adapter.clearNativeAds()
        } catch (e: Exception) {
            e.message
        }
        listeners.forEach {
            try { it.remove() } catch (e: Exception) { e.message }
        }
        listeners.clear()
        dismissDialog()
        recyclerView = null
        progressBar = null
        refreshButton = null
        tabLayout = null
        // Reset so the next onViewCreated, which has a new TabLayout, adds the tabs and their
        // listener again.
        tabsInitialized = false
    }

    override fun onStop() {
        super.onStop()
        // Closes any loading dialog once the fragment stops; the call in onDestroyView then finds
        // loadingDialog null.
        dismissDialog()
    }
}
