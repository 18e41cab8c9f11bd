/*
 * Carries out one deferred action picked by an integer code, so many unrelated callbacks can share
 * a single Runnable class. Each branch casts the two captured objects to the types it expects, so
 * the code that builds the instance must pair each code with matching objects or the cast throws
 * ClassCastException. The branches fall into four groups: forwarding to framework and library
 * helpers, coordinating background work and its futures, refreshing prediction screens in
 * fragments, and, for any unlisted code, tagging views. The class keeps no state of its own beyond
 * the three constructor values, and every change it makes lands on the target or payload objects.
 */
package app.dispatch

import android.app.Activity
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.h0_2
import androidx.fragment.app.FragmentActivity
import androidx.work.impl.workers.ConstraintTrackingWorker

import app.constraints.ControllerListener
import app.execution.ExecutedListener
import app.execution.StopToken
import app.execution.WorkProcessor
import app.execution.WorkRunner
import app.fonts.TypefaceCallback
import app.foreground.ForegroundTask
import app.futures.CancelledValue
import app.futures.SettableResultFuture
import app.history.HistoryAdapter
import app.scheduling.TimeoutTracker
import app.state.ConstraintState
import app.state.MetState
import app.state.NotMetState
import app.storage.WorkId
import app.storage.WorkLauncher
import app.tagging.ViewTagger
import app.tracking.StateTracker

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.datepicker.g0_2
import com.google.android.material.datepicker.i_2
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.appcheck.AppCheckTokenResult
import com.google.firebase.database.android.AndroidAppCheckTokenProvider
import com.google.firebase.database.android.AndroidAuthTokenProvider
import com.google.firebase.database.core.TokenProvider
import com.google.firebase.firestore.auth.User
import com.google.firebase.firestore.core.ActivityScope
import com.google.firebase.firestore.core.FirestoreClient
import com.google.firebase.internal.InternalTokenResult
import com.belrofen.mypredictions.BasketballTipsFragment
import com.belrofen.mypredictions.FootballTipsFragment
import com.belrofen.mypredictions.FreeVipFragment
import com.belrofen.mypredictions.HistoryFragment
import com.belrofen.mypredictions.R
import com.belrofen.mypredictions.TennisTipsFragment
import com.belrofen.mypredictions.ValueTipsFragment
import com.belrofen.mypredictions.models.Prediction

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.Future

/**
 * Runs one of several posted tasks; [kind] selects the task and
 * [target] and [payload] carry its two captured values.
 */
class DispatchRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val payload: Any?
) : Runnable {
    /**
     * A single when on kind picks the branch, and nothing is returned. Exceptions thrown inside a
     * branch reach the caller of run, except in the fragment branches that wrap their work in
     * try/catch.
     */
    override fun run() {
        when (kind) {
            1 -> {
                val delegate = target as h0_2
                val task = payload as Runnable
                // The finally block makes delegate.a() run even when task.run() throws; the
                // exception still propagates after that call.
                try {
                    task.run()
                } finally {
                    delegate.a()
                }
            }

            2 ->
                // Shows the expected date format and an example date as the input error.
                run {
                    val stub = target as i_2
                    val inputText = payload as String
                    val textInputLayout: TextInputLayout = stub.a
                    val format: DateFormat = stub.c
                    val context: Context = textInputLayout.getContext()
                    val errorMessage: String =
                        context.getString(R.string.mtrl_picker_invalid_format)
                    val pattern: String = context.getString(R.string.mtrl_picker_invalid_format_use)
                    // Spaces in the typed text are replaced with the character 0xA0 before it
                    // fills the pattern, and the example date below gets the same substitution, so
                    // both inserted values are treated alike.
                    val useMessage: String =
                        String.format(pattern, inputText.replace(' ', (0xA0).toChar()))
                    val example: String =
                        context.getString(R.string.mtrl_picker_invalid_format_example)
                    val exampleDate: String =
                        format.format(Date(g0_2.f().timeInMillis))
                            .replace(' ', (0xA0).toChar())
                    // The error text is three lines joined by newlines: the invalid-format
                    // message, the pattern filled with the user's text, and the example pattern
                    // filled with the formatted example date.
                    textInputLayout.error = errorMessage + "\n" + useMessage + "\n" + String.format(example, exampleDate)

                    stub.a()
                }

            // Branches 3 through 9 only unpack target and payload and hand both to a static
            // helper; they add no logic of their own, so any behaviour change belongs in those
            // helpers.
            3 -> {
                val listener = target as TokenProvider.TokenChangeListener
                val appCheckTokenResult = payload as AppCheckTokenResult
                AndroidAppCheckTokenProvider.f(listener, appCheckTokenResult)
            }

            4 -> {
                val listener = target as TokenProvider.TokenChangeListener
                val internalTokenResult = payload as InternalTokenResult
                AndroidAuthTokenProvider.c(listener, internalTokenResult)
            }

            5 -> {
                val activity = target as FragmentActivity
                val listenerRegistration = payload as Runnable
                ActivityScope.a(activity, listenerRegistration)
            }

            6 -> {
                val activity = target as Activity
                val listenerRegistration = payload as Runnable
                ActivityScope.b(activity, listenerRegistration)
            }

            7 -> {
                val firestoreClient = target as FirestoreClient
                val source = payload as TaskCompletionSource<*>
                FirestoreClient.s(firestoreClient, source)
            }

            8 -> {
                val firestoreClient = target as FirestoreClient
                val user = payload as User
                FirestoreClient.t(firestoreClient, user)
            }

            9 -> {
                val firestoreClient = target as FirestoreClient
                val offlineComponentProviders = payload as List<Nothing>
                FirestoreClient.q(firestoreClient, offlineComponentProviders)
            }

            10 -> {
                val callback = target as TypefaceCallback
                val typeface = payload as Typeface
                callback.onTypefaceReady(typeface)
            }

            11 -> {
                val worker: JobService = target as JobInfoSchedulerService
                val jobParameters = payload as JobParameters
                // Passing false to JobService.jobFinished tells the scheduler the job does not
                // need to be rescheduled.
                worker.jobFinished(jobParameters, false)
            }

            12 -> {
                val processor = target as WorkProcessor
                val workId = payload as WorkId
                // Listeners are notified while holding processor.lock, so other code locking it
                // cannot change the list during the loop.
                synchronized(processor.lock) {
                    // Every entry in the list must be an ExecutedListener, since each one is cast
                    // before onWorkExecuted is called with the id and false.
                    for (listener in processor.listeners) {
                        (listener as ExecutedListener).onWorkExecuted(workId, false)
                    }
                }
            }

            13 -> {
                val runner = target as WorkRunner
                val future = payload as Future<*>
                // The future is cancelled only when the runner's result future already holds a
                // CancelledValue; cancel(true) also allows interrupting a running task. In any
                // other state nothing happens.
                if (runner.resultFuture.value is CancelledValue) {
                    future.cancel(true)
                }
            }

            14 -> {
                val tracker = target as TimeoutTracker
                val token = payload as StopToken
                val launcher = tracker.launcher as WorkLauncher
                // The stop request always carries the fixed value 3 alongside the token.
                launcher.stopWork(token, 3)
            }

            15 -> {
                val listeners = target as List<ControllerListener>
                val stateTracker = payload as StateTracker
                for (eventListener in listeners) {
                    // The tracker's current state is read again for each listener, so a change
                    // made during the loop is seen by the listeners that come after it.
                    val currentState: Any? = stateTracker.currentState
                    val controller = eventListener.controller
                    // A constrained controller produces a NotMetState carrying the controller's
                    // reason; otherwise the shared MetState instance is sent.
                    val state: ConstraintState = if (controller.isConstrained(currentState)) {
                        NotMetState(controller.reason())
                    } else {
                        MetState.instance
                    }
                    // trySend does not suspend, and its result is ignored, so if the channel is
                    // full or closed the state for that listener is dropped without notice.
                    eventListener.scope.channel.trySend(state)
                }
            }

            16 -> {
                val tips = target as com.belrofen.mypredictions.BasketballTipsFragment
                val predictions = payload as MutableList<Prediction>
                var predictions2: MutableList<Prediction> = tips.predictions
                // The update runs only while the fragment is added and has both a context and a
                // view; otherwise the delivered list is discarded and the screen is left as it
                // was.
                if (tips.isAdded() && tips.getContext() != null && tips.getView() != null) {
                    // Any exception inside this block is caught and the remaining steps are
                    // skipped; for example, if notifyDataSetChanged throws, the title, loading
                    // state and visibility are not updated.
                    try {
                        // The fragment's existing list is cleared and refilled in place rather
                        // than replaced, so anything holding that same list reference sees the new
                        // contents.
                        predictions2.clear()
                        predictions2.addAll(predictions)
                        tips.adapter.notifyDataSetChanged()

                        // Update title with date
                        val dateFormat: SimpleDateFormat =
                            SimpleDateFormat("EEE, MMM dd", Locale.getDefault())
                        // The calendar starts at the current time. With tab 1 selected, one day is
                        // added; any other position, including 0 when tabLayout is null, keeps
                        // today.
                        val targetCal: Calendar = Calendar.getInstance()
                        // Check which tab is selected (0 = Today, 1 = Tomorrow)
                        val tabPosition = tips.tabLayout.let { it?.getSelectedTabPosition() } ?: 0
                        if (tabPosition == 1) { // Tomorrow
                            targetCal.add(Calendar.DAY_OF_YEAR, 1)
                        }
                        // The pattern gives the abbreviated weekday, abbreviated month and
                        // two-digit day in the device's default locale.
                        val formattedDate: String? = dateFormat.format(targetCal.getTime())
                        tips.titleTextView.let {
                            // trimIndent drops the blank first and last lines and the shared
                            // indent, so the title is one line such as the emoji, "Basketball Tips
                            // - ", the date and the list size in parentheses.
                            it?.text = """
    🏀 Basketball Tips - $formattedDate (${predictions2.size})
    """.trimIndent()
                        }

                        tips.setLoading(false)

                        // Exactly one of the empty-state text and the list is shown: the empty
                        // text when no predictions remain, the list otherwise.
                        if (predictions2.isEmpty()) {
                            tips.emptyStateTextView.let { it?.setVisibility(View.VISIBLE) }
                            tips.recyclerView.let { it?.setVisibility(View.GONE) }
                        } else {
                            tips.emptyStateTextView.let { it?.setVisibility(View.GONE) }
                            tips.recyclerView.let { it?.setVisibility(View.VISIBLE) }
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                }
            }

            // Follows the same steps as branch 16. The only difference is that the title is built
            // from a plain one-line string.
            17 -> {
                val tips = target as com.belrofen.mypredictions.FootballTipsFragment
                val predictions = payload as MutableList<Prediction>
                var predictions2: MutableList<Prediction> = tips.predictions
                if (tips.isAdded() && tips.getContext() != null && tips.getView() != null) {
                    try {
                        predictions2.clear()
                        predictions2.addAll(predictions)
                        tips.adapter.notifyDataSetChanged()

                        // Update title with date
                        val dateFormat: SimpleDateFormat =
                            SimpleDateFormat("EEE, MMM dd", Locale.getDefault())
                        val targetCal: Calendar = Calendar.getInstance()
                        val tabPosition = tips.tabLayout.let { it?.getSelectedTabPosition() } ?: 0
                        if (tabPosition == 1) { // Tomorrow
                            targetCal.add(Calendar.DAY_OF_YEAR, 1)
                        }
                        val formattedDate: String? = dateFormat.format(targetCal.getTime())
                        tips.titleTextView?.text = "⚽ Football Tips - $formattedDate (${predictions2.size})"

                        tips.setLoading(false)

                        if (predictions2.isEmpty()) {
                            tips.emptyStateTextView.let { it?.setVisibility(View.VISIBLE) }
                            tips.recyclerView.let { it?.setVisibility(View.GONE) }
                        } else {
                            tips.emptyStateTextView.let { it?.setVisibility(View.GONE) }
                            tips.recyclerView.let { it?.setVisibility(View.VISIBLE) }
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                }
            }

            18 -> {
                val fragment = target as FreeVipFragment
                val predictions = payload as MutableList<Prediction>
                val predictionsList: MutableList<Prediction> = fragment.vipTips
                // This branch has no try/catch, so an exception from the refill or adapter reaches
                // the caller of run.
                if (fragment.isAdded() && fragment.getContext() != null && fragment.getView() != null) {
                    predictions.size
                    predictionsList.clear()
                    predictionsList.addAll(predictions)
                    fragment.adapter.notifyDataSetChanged()
                    fragment.setLoading(false)
                    // The toast appears only when the refilled list is empty, and only if the
                    // fragment still has a context at that moment.
                    if (predictionsList.isEmpty()) {
                        fragment.getContext()
                            ?.let {
                                Toast.makeText(
                                    it,
                                    "No Free VIP tips available for this date.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                    }
                }
            }

            19 -> {
                val adapter = target as HistoryAdapter
                val updatedtips = payload as MutableList<Prediction>
                // The delivered list goes straight to the adapter with no lifecycle check, unlike
                // the fragment branches.
                adapter.updateTips(updatedtips)
            }

            20 -> {
                val fragment = target as HistoryFragment
                val predictions = payload as MutableList<Prediction>
                if (fragment.isAdded() && fragment.getContext() != null && fragment.getView() != null) {
                    val allPredictions: MutableList<Prediction> = fragment.allPredictions
                    if (fragment.isAdded() && fragment.getContext() != null && fragment.getView() != null) {
                        predictions.size

                        // Keep only predictions whose lowercase category is one of the VIP categories
                        val vipPredictions: MutableList<Prediction> =
                            predictions.filter { p -> p.category?.lowercase() in fragment.vipCategories }
                                .toMutableList()

                        // The VIP list is refilled in place; for example, five delivered
                        // predictions of which two have a VIP category leave allPredictions with
                        // two entries. A null category gives null from lowercase, which is kept
                        // only if vipCategories contains null.
                        allPredictions.clear()
                        allPredictions.addAll(vipPredictions)

                        // Sorting is skipped for zero or one element; otherwise a comparator built
                        // with the value 6 orders the list.
                        if (allPredictions.size > 1) {
                            allPredictions.sortWith(androidx.viewpager2.widget.NewestFirstComparator(6))
                        }
                        // applyFilter runs after the refill and sort, so whatever it displays is
                        // drawn from the ordered VIP list.
                        fragment.applyFilter() // Apply current filter to display

                        // Hide loading state once data is loaded
                        if (fragment.needsReload) {
                            // Because needsReload is cleared here, the progress bar is hidden and
                            // the empty toast shown at most once; later deliveries skip this block
                            // until the flag is true again.
                            fragment.progressBar.visibility = View.GONE
                            fragment.needsReload = false
                            if (allPredictions.isEmpty()) {
                                fragment.getContext()?.let {
                                    Toast.makeText(
                                        it,
                                        "No VIP history available yet",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                    }
                }
            }

            21 -> {
                val tennisTipsFragment = target as TennisTipsFragment
                val predictions = payload as MutableList<Prediction>
                var predictions2: MutableList<Prediction> = tennisTipsFragment.predictions
                if (tennisTipsFragment.isAdded() && tennisTipsFragment.getContext() != null && tennisTipsFragment.getView() != null) {
                    try {
                        // Here the progress bar is hidden before the list is refilled, whereas
                        // branches 16 and 17 call setLoading(false) only after the title is set.
                        tennisTipsFragment.progressBar.let { it?.setVisibility(View.GONE) }
                        predictions2.clear()
                        predictions2.addAll(predictions)

                        tennisTipsFragment.predictionAdapter.notifyDataSetChanged()

                        val dateFormat: SimpleDateFormat =
                            SimpleDateFormat("EEE, MMM dd", Locale.getDefault())
                        val targetCal: Calendar = Calendar.getInstance()
                        val tabPosition = tennisTipsFragment.tabLayout.let { it?.getSelectedTabPosition() } ?: 0
                        if (tabPosition == 1) { // Tomorrow
                            targetCal.add(Calendar.DAY_OF_YEAR, 1)
                        }
                        val formattedDate: String? = dateFormat.format(targetCal.getTime())

                        // The check reads the delivered list, not the fragment's list; after the
                        // refill both hold the same elements, so the result is the same.
                        if (predictions.isEmpty()) {
                            tennisTipsFragment.emptyTextView.let { it?.setVisibility(View.VISIBLE) }
                            tennisTipsFragment.recyclerView.let { it?.setVisibility(View.GONE) }

                            // The empty message includes the computed date, so the Tomorrow tab
                            // names the next day, for example.
                            tennisTipsFragment.emptyTextView.let {
                                it?.text =
                                    "No tennis predictions available for $formattedDate.\nCheck back later!"
                            }
                        } else {
                            tennisTipsFragment.emptyTextView.let { it?.setVisibility(View.GONE) }
                            tennisTipsFragment.recyclerView.let { it?.setVisibility(View.VISIBLE) }

                            predictions.size
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                }
            }

            22 -> {
                val tips = target as ValueTipsFragment
                val predictions = payload as MutableList<Prediction>
                var predictions2: MutableList<Prediction> = tips.predictions
                if (tips.isAdded() && tips.getContext() != null && tips.getView() != null) {
                    try {
                        // Follows the tennis branch: the progress bar is hidden first, then the
                        // list is refilled and the empty or list view is shown, with a
                        // date-stamped message when nothing arrived.
                        tips.progressBar.let { it?.setVisibility(View.GONE) }

                        predictions.size
                        predictions2.clear()
                        predictions2.addAll(predictions)

                        tips.predictionAdapter.notifyDataSetChanged()

                        val dateFormat: SimpleDateFormat =
                            SimpleDateFormat("EEE, MMM dd", Locale.getDefault())
                        val targetCal: Calendar = Calendar.getInstance()
                        val tabPosition = tips.tabLayout.let { it?.getSelectedTabPosition() } ?: 0
                        if (tabPosition == 1) { // Tomorrow
                            targetCal.add(Calendar.DAY_OF_YEAR, 1)
                        }
                        val formattedDate: String? = dateFormat.format(targetCal.getTime())

                        if (predictions.isEmpty()) {
                            tips.emptyTextView.let { it?.setVisibility(View.VISIBLE) }
                            tips.recyclerView.let { it?.setVisibility(View.GONE) }

                            tips.emptyTextView.let {
                                it?.text =
                                    "No value predictions available for $formattedDate.\nPremium members get exclusive high-value bets!"
                            }
                        } else {
                            tips.emptyTextView.let { it?.setVisibility(View.GONE) }
                            tips.recyclerView.let { it?.setVisibility(View.VISIBLE) }
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                }
            }

            23 -> {
                val operation = target as ForegroundTask
                val output = payload as SettableResultFuture<Any?>
                // If the operation's future has not been cancelled, the output future is linked to
                // the worker's foreground-info future. Otherwise the output is cancelled, with
                // interruption allowed.
                if (operation.future.value !is CancelledValue) {
                    output.setFuture(
                        operation.worker.getForegroundInfoAsync()
                    )
                } else {
                    output.cancel(true)
                }
            }

            24 -> {
                val activity = target as Activity
                val exception = payload as Exception
                // A null exception message is concatenated as the text "null", giving "Error:
                // null".
                Toast.makeText(activity, "Error: " + exception.message, Toast.LENGTH_SHORT).show()
            }

            else -> {
                val holder = target as ViewTagger
                val views = payload as Array<View>
                // A tag id of -1 means that step is skipped; the set step and the clear step are
                // checked separately.
                if (holder.setTagId != -1) {
                    for (view in views) {
                        // Each view gets its own System.nanoTime() call, so views later in the
                        // array usually get equal or larger timestamps.
                        view.setTag(holder.setTagId, System.nanoTime())
                    }
                }
                // Clearing runs after setting; when both ids are the same key, each view ends with
                // a null tag for that key.
                if (holder.clearTagId != -1) {
                    for (view in views) {
                        view.setTag(holder.clearTagId, null)
                    }
                }
            }
        }
    }
}
