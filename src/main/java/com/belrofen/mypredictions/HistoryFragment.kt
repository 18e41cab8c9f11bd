/*
 * Shows a week of past VIP predictions with a category filter and win and loss statistics.
 * onViewCreated binds the views, builds the HistoryAdapter over filteredPredictions, adds one
 * checkable chip per category and starts loadPredictions, which attaches one Firestore snapshot
 * listener per collection. Each snapshot replaces that collection's entry in a shared map. The map
 * is flattened into allPredictions on the UI thread, and applyFilter copies the matching subset
 * into filteredPredictions and recomputes the title and stats. Listeners are kept in
 * listenerRegistrations so a reload or onDestroyView can remove them.
 */
package com.belrofen.mypredictions

import ads.NativeAdLoader
import android.content.res.ColorStateList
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
import app.history.HistoryAdapter
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.firebase.firestore.ListenerRegistration
import com.belrofen.mypredictions.ads.VipManager
import com.belrofen.mypredictions.models.Prediction
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Locale

class HistoryFragment : Fragment() {

    private lateinit var recyclerView: RecyclerView
    lateinit var progressBar: ProgressBar
    private lateinit var titleTextView: TextView
    private lateinit var statsTextView: TextView
    private lateinit var chipGroup: ChipGroup
    private lateinit var adapter: HistoryAdapter
    private var cache: NativeAdLoader? = null

    /**
     * Every prediction from the latest merge across collections; applyFilter rebuilds
     * filteredPredictions from it.
     */
    val allPredictions = ArrayList<Prediction>()
    private val filteredPredictions = ArrayList<Prediction>()

    // Category definitions
    val vipCategories = setOf(
        "fb_vip", "bb_vip", "tennis_vip", "value_vip", "free_vip",
        "vip_tips", "basketball_vip", "value"
    )

    /**
     * Category code of the checked chip; "all" turns filtering off.
     */
    var selectedCategory = "all"

    private val collectionNames = listOf("live_predictions", "live_predictions02", "live_predictions03", "live_predictions04", "live_predictions05")
    private val listenerRegistrations = mutableListOf<ListenerRegistration>()
    var needsReload = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.historyRecyclerView)
        progressBar = view.findViewById(R.id.progressBar)
        titleTextView = view.findViewById(R.id.titleTextView)
        statsTextView = view.findViewById(R.id.statsTextView)
        chipGroup = view.findViewById(R.id.categoryChipGroup)

        try {
            cache = NativeAdLoader(requireContext())
        } catch (e: Exception) {
            e.message
        }

        // Initialize VipManager
        val context = requireContext()
        // The outer null test skips the lock once the shared VipManager exists, and the inner test
        // under VipManager.lock stops two threads from both creating one. The application context
        // is passed rather than this fragment's context.
        if (VipManager.instance == null) {
            synchronized(VipManager.lock) {
                if (VipManager.instance == null) {
                    VipManager.instance = VipManager(context.applicationContext)
                }
            }
        }
        val vipManager = VipManager.instance!!

        // Built over filteredPredictions; later changes reach it through updateTips.
        adapter = HistoryAdapter(filteredPredictions, cache)

        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter

        // Create category filter chips
        createCategoryChips()

        // Start loading
        loadPredictions()
    }

    private fun createCategoryChips() {
        val categories = listOf(
            "all" to "All",
            "fb_vip" to "Football VIP",
            "bb_vip" to "Basketball VIP",
            "tennis_vip" to "Tennis VIP",
            "value_vip" to "Value Tips",
            "free_vip" to "Free VIP",
            "vip_tips" to "Football VIP (Old)",
            "basketball_vip" to "Basketball VIP (Old)",
            "value" to "Value Tips (Old)"
        )

        // Each pair is a lowercase category code, as compared against a prediction's lowercased
        // category, and its chip label; only the "all" chip starts checked.
        categories.forEach { (code, display) ->
            val chip = Chip(requireContext()).apply {
                text = display
                isCheckable = true
                isChecked = code == "all"

                // Set chip styling
                chipBackgroundColor = resources.getColorStateList(R.color.chip_background_selector, null)
                setTextColor(resources.getColorStateList(R.color.chip_text_selector, null))
                chipStrokeColor = ColorStateList.valueOf(resources.getColor(R.color.gold_accent, null))
                chipStrokeWidth = 2f
                isCheckedIconVisible = false

                // Only a chip becoming checked acts, so the unchecked event of the previously
                // checked chip does not filter a second time.
                setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        selectedCategory = code
                        applyFilter()
                    }
                }
            }

            chipGroup.addView(chip)
        }

        // Ensure only one chip can be selected
        chipGroup.isSingleSelection = true
    }

    private fun loadPredictions() {
        progressBar.visibility = View.VISIBLE

        // Old listeners are removed first so their snapshots cannot mix into the new load; both
        // lists are emptied and the adapter shows nothing while waiting.
        listenerRegistrations.forEach { it.remove() }
        listenerRegistrations.clear()
        allPredictions.clear()
        filteredPredictions.clear()
        adapter.updateTips(filteredPredictions)

        // Only the first date of the range is used, as the exclusive upper bound of the query.
        val todayDate = PredictionRepository.getDateRange().first

        // Called from every listener; a non-null list is the merge of all collections heard so far
        // and replaces allPredictions as a whole.
        val onComplete: (List<Prediction>?, Exception?) -> Unit = onComplete@{ predictions, error ->
            if (predictions == null) {
                // A failed listener stops the spinner and says so; earlier results stay.
                requireActivity().runOnUiThread {
                    progressBar.visibility = View.GONE
                    statsTextView.text = "Failed to load VIP predictions"
                }
                return@onComplete
            }

            // Update the UI on the main thread
            requireActivity().runOnUiThread {
                progressBar.visibility = View.GONE

                allPredictions.clear()
                allPredictions.addAll(predictions)

                applyFilter()
                // An empty merge then replaces the stats text.
                if (predictions.isEmpty()) statsTextView.text = "No VIP predictions found"
            }
        }

        // Listen to every collection for matches from the last seven days before today
        val categories = listOf(
            "fb_vip", "bb_vip", "tennis_vip", "value_vip", "free_vip",
            "vip_tips", "basketball_vip", "value"
        )
        val registrations = ArrayList<ListenerRegistration>()
        val calendar = Calendar.getInstance()
        val format: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // Example: on day 10 the lower bound becomes day 3, and the query keeps matchDate values
        // from it up to but not including todayDate. The bounds are compared as strings, so they
        // order correctly only when both use the yyyy-MM-dd form.
        calendar.add(Calendar.DAY_OF_YEAR, -7)
        val weekAgo = format.format(calendar.time)
        // Holds the latest filtered list per collection. The synchronized wrapper covers puts from
        // listener callbacks, but iterating it needs the explicit lock taken before flatten.
        val results = Collections.synchronizedMap(LinkedHashMap<String, List<Prediction>>())
        for (collection in collectionNames) {
            val query = PredictionRepository.db.collection(collection)
                .whereGreaterThanOrEqualTo("matchDate", weekAgo)
                .whereLessThan("matchDate", todayDate)
            val registration = query.addSnapshotListener { snapshot, error ->
                if (error != null || snapshot == null) {
                    // A null list tells onComplete of the error; earlier results remain.
                    onComplete(null, error)
                    return@addSnapshotListener
                }
                // A new snapshot overwrites only its own collection's entry, so a document removed
                // from one collection also leaves the merge. A prediction whose category is null
                // or not in the list is dropped.
                results[collection] = snapshot.documents
                    .mapNotNull { it.toObject(Prediction::class.java) }
                    .filter { it.category?.lowercase() in categories }
                // Example: collections holding 3 and 2 matches give a merged list of 5, in the
                // order the collections first reported.
                val merged = synchronized(results) { results.values.flatten() }
                onComplete(merged, null)
            }
            registrations.add(registration)
        }

        // Kept so a later loadPredictions, onResume and onDestroyView can check and remove them.
        listenerRegistrations.addAll(registrations)
    }

    /**
     * Rebuilds filteredPredictions from allPredictions for selectedCategory, pushes the list to
     * the adapter, then recounts the results.
     */
    fun applyFilter() {
        filteredPredictions.clear()

        if (selectedCategory == "all") {
            filteredPredictions.addAll(allPredictions)
        } else {
            // Check category field for filtering
            val catFiltered = allPredictions.filter { prediction ->
                val cat = prediction.category?.lowercase()
                // Lowercasing lets a mixed-case stored category match the lowercase chip codes; a
                // null category never matches.
                cat == selectedCategory
            }
            filteredPredictions.addAll(catFiltered)
        }

        filteredPredictions.size

        adapter.updateTips(filteredPredictions)

        // Update stats based on filtered list
        val wins = filteredPredictions.count {
            val result = it.result?.lowercase()
            result == "win"
        }
        val losses = filteredPredictions.count {
            val result = it.result?.lowercase()
            result == "lose"
        }
        // Anything that is not exactly win or lose after lowercasing, including a null result,
        // counts as pending.
        val pending = filteredPredictions.count {
            val result = it.result?.lowercase()
            result != "win" && result != "lose"
        }

        val total = filteredPredictions.size
        // Pending tips are left out of the rate. For example, 3 wins and 1 loss give 3/4*100 = 75,
        // truncated by toInt. With no decided tips the rate is 0 instead of dividing by zero.
        val winRate = if (wins + losses > 0) (wins.toFloat() / (wins + losses) * 100).toInt() else 0

        titleTextView.text = "VIP Tip History (${total})"
        statsTextView.text = "Wins: $wins | Losses: $losses | Pending: $pending | Win Rate: ${winRate}%"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_history, container, false)

    override fun onResume() {
        super.onResume()

        // Loads only when no predictions are held and no listener is attached; otherwise the
        // attached listeners keep the data current.
        if (allPredictions.isEmpty() && listenerRegistrations.isEmpty()) {
            loadPredictions()
        } else {
            allPredictions.size
            listenerRegistrations.size
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        listenerRegistrations.size
        adapter.clearAds()
        // Listeners are removed here because their callbacks write to this view's widgets.
        listenerRegistrations.forEach { it.remove() }
        listenerRegistrations.clear()
        needsReload = true
    }
}
