/*
 * Runs one of many short tasks on a single untyped target, chosen by an integer kind, so one
 * Runnable type can be posted for unrelated jobs. run() casts target to the type each kind
 * expects, so the caller must pair kind and target correctly or a ClassCastException results.
 * Kinds with no branch, including the 22 used by the secondary constructor, go to the fallback
 * that invokes target as a Function0. Most branches make one call; the longer ones fill an
 * accumulator screen, ask for a review, and load emoji metadata through loadEmojiMetadata, which
 * reads and reports under the lock loader.d.
 */
package app.dispatch

import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.appcompat.app.d0_2
import androidx.core.graphics.TypefaceCompat
import androidx.core.graphics.TypefaceCompatUtil
import androidx.core.os.TraceCompat
import androidx.emoji2.text.MetadataRepo
import androidx.emoji2.text.s_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.f0_2
import androidx.work.CoroutineWorker
import androidx.work.impl.workers.ConstraintTrackingWorker

import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.core.TransactionRunner
import com.google.firebase.inappmessaging.internal.ForegroundNotifier
import com.google.firebase.installations.FirebaseInstallations
import com.belrofen.mypredictions.AccumulatorFragment
import com.belrofen.mypredictions.MainActivity
import com.belrofen.mypredictions.SplashActivity

import eventstore.EventStore

import kotlinx.coroutines.Job

import prompts.PromptManager
import prompts.PromptRequest

import review.ReviewController
import review.TaskState

import scheduling.WorkScheduler

import services.ConnectionHandle
import services.ServiceClient
import services.StartRequest

/** Runnable that runs one of several tasks on [target], selected by [kind]. */
class TaskRunner(@JvmField val target: Any, @JvmField val kind: Int) : Runnable {
  /**
   * Wraps a plain function: kind 22 matches no branch in run(), so it reaches the else arm, which
   * casts target back to Function0 and invokes it.
   */
  constructor(function: Function0<*>) : this(function, 22)
  override fun run() {
    // Kinds 7 and 18 have no arm either, so they also land in else and need a Function0 target.
    when (kind) {
      1 -> {
        val job = target as Job
        // Passing null cancels the Job with a default cancellation cause.
        job.cancel(null)
      }
      2 -> {
        (target as ComponentActivity).invalidateMenu()
      }
      3 -> {
        val holder = target as androidx.activity.m_2
        val pending = holder.b
        if (pending != null) {
          // b is cleared only after run returns, so each assigned value runs once; a later run
          // with b still null does nothing, and if run throws, b keeps its value.
          pending.run()
          holder.b = null
        }
      }
      4 -> {
        d0_2.a(target as d0_2)
      }
      5 -> {
        loadEmojiMetadata()
      }
      6 -> { // Moves the lifecycle to paused, then stopped, once the counters reach zero
        val processLifecycleOwner = target as f0_2
        val lifecycleRegistry = processLifecycleOwner.f
        // Worked case: with b at 0 and a at 0, both events go out in one run, ON_PAUSE first; with
        // b at 0 but a at 1, only ON_PAUSE is sent and c stays true so a later run can reach
        // ON_STOP.
        if (processLifecycleOwner.b == 0) {
          processLifecycleOwner.c = true
          lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        }
        // ON_STOP also needs c, which the pause step above sets.
        if (processLifecycleOwner.a == 0 && processLifecycleOwner.c) {
          lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
          processLifecycleOwner.d = true
        }
      }
      8 -> {
        val handle = target as ConnectionHandle
        val pendingTask = handle.pendingTask
        if (pendingTask != null) {
          val state = pendingTask.state as TaskState
          // A task that is already completed or cancelled is left alone, so finish() runs only for
          // a still-open task; the connection is cleared whatever the task state.
          if (!state.completed && !state.cancelled) {
            pendingTask.finish()
          }
        }
        handle.connection = null
      }
      9 -> {
        val client: ServiceClient = (target as StartRequest).service
        // The work is handed to client.dispatcher.post instead of being run inline here.
        client.dispatcher.post(androidx.activity.i_2(client, 16))
      }
      10 -> {
        val reviewController = target as ReviewController
        // When the manager is null nothing is shown; the request and anchor are passed as held and
        // may be null.
        val reviewManager = reviewController.manager as PromptManager?
        if (reviewManager != null) {
          reviewManager.show(reviewController.request as PromptRequest?, reviewController.anchorView as View?, true)
        }
      }
      11 -> {
        (target as com.google.android.material.textfield.c_2).t(true)
      }
      12 -> {
        val dropdown = target as com.google.android.material.textfield.h
        // The popup state is read once and used both as the argument to t and as the stored m, so
        // the two agree.
        val popupShowing = dropdown.h.isPopupShowing()
        dropdown.t(popupShowing)
        dropdown.m = popupShowing
      }
      13 -> {
        (target as ListenerRegistration).remove()
      }
      14 -> {
        TransactionRunner.b(target as TransactionRunner)
      }
      15 -> {
        ForegroundNotifier.a(target as ForegroundNotifier)
      }
      16 -> {
        FirebaseInstallations.d(target as FirebaseInstallations)
      }
      17 -> {
        val scheduler = target as WorkScheduler
        val guard = scheduler.guard
        // The listener built from the scheduler is run through the guard's runGuarded rather than
        // directly.
        val task = com.google.android.material.search.TaskListener(scheduler, 21)
        (guard as EventStore).runGuarded(task)
      }
      19 -> { // Fills the accumulator list and its summary texts
        val fragment: AccumulatorFragment = target as AccumulatorFragment
        // Leaves at once unless the fragment is attached and has both a context and a view, since
        // the branch touches its views.
        if (!(fragment.isAdded() && fragment.getContext() != null && fragment.getView() != null)) return
        val allPredictions = fragment.selectedPredictions
        val predictions = fragment.predictions
        if (!(fragment.isAdded() && fragment.getView() != null)) return
        try {
          val loadingView = fragment.loadingProgressBar
          if (loadingView != null) {
            loadingView.setVisibility(View.GONE)
          }
          // The shown list is cleared before the checks, so both empty paths leave it empty.
          predictions.clear()
          // No source predictions and an empty built accumulator give different messages; both
          // hide the list and the two summary texts.
          if (allPredictions.isEmpty()) {
            val emptyView = fragment.emptyTextView
            if (emptyView != null) {
              emptyView.setVisibility(View.VISIBLE)
            }
            val recyclerView = fragment.recyclerView
            if (recyclerView != null) {
              recyclerView.setVisibility(View.GONE)
            }
            val totalOddsView = fragment.totalOddsTextView
            if (totalOddsView != null) {
              totalOddsView.setVisibility(View.GONE)
            }
            val selectionInfoView = fragment.selectionInfoTextView
            if (selectionInfoView != null) {
              selectionInfoView.setVisibility(View.GONE)
            }
            val emptyText = fragment.emptyTextView
            if (emptyText != null) {
              emptyText.setText("No predictions available for accumulator.\nCheck back later when predictions are added!")
            }
            return
          }
          // buildAccumulator can return empty even when predictions exist; that path shows the
          // second message.
          val accumulator = fragment.buildAccumulator()
          if (accumulator.isEmpty()) {
            val emptyView = fragment.emptyTextView
            if (emptyView != null) {
              emptyView.setVisibility(View.VISIBLE)
            }
            val recyclerView = fragment.recyclerView
            if (recyclerView != null) {
              recyclerView.setVisibility(View.GONE)
            }
            val totalOddsView = fragment.totalOddsTextView
            if (totalOddsView != null) {
              totalOddsView.setVisibility(View.GONE)
            }
            val selectionInfoView = fragment.selectionInfoTextView
            if (selectionInfoView != null) {
              selectionInfoView.setVisibility(View.GONE)
            }
            val emptyText = fragment.emptyTextView
            if (emptyText != null) {
              emptyText.setText("Could not create a 5-odds accumulator.\nCheck back later!")
            }
            return
          }
          // The adapter is notified after the list is filled; if predictionAdapter is unset, the
          // thrown exception goes to the catch below and the remaining views stay as they were.
          predictions.addAll(accumulator)
          val adapter = fragment.predictionAdapter
            ?: throw UninitializedPropertyAccessException("lateinit property predictionAdapter has not been initialized")
          adapter.notifyDataSetChanged()
          val emptyView = fragment.emptyTextView
          if (emptyView != null) {
            emptyView.setVisibility(View.GONE)
          }
          val recyclerView = fragment.recyclerView
          if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE)
          }
          val totalOddsView = fragment.totalOddsTextView
          if (totalOddsView != null) {
            totalOddsView.setVisibility(View.VISIBLE)
          }
          val selectionInfoView = fragment.selectionInfoTextView
          if (selectionInfoView != null) {
            selectionInfoView.setVisibility(View.VISIBLE)
          }
          // The total is appended exactly as calculateTotalOdds produces it.
          val totalOdds = AccumulatorFragment.calculateTotalOdds(accumulator)
          val totalOddsText = fragment.totalOddsTextView
          if (totalOddsText != null) {
            totalOddsText.setText("Total Accumulator Odds: " + totalOdds)
          }
          val selectedCount = accumulator.size
          // Example: four picks, three football and one basketball, read "Accumulator: 4 games
          // selected to reach ~5.0 odds (3 football, 1 basketball)"; picks with any other category
          // count toward the total but in neither bracket.
          val footballCount = accumulator.count { it.category == "football" }
          val basketballCount = accumulator.count { it.category == "basketball" }
          val selectionInfoText = fragment.selectionInfoTextView
          if (selectionInfoText != null) {
            selectionInfoText.setText("Accumulator: " + selectedCount + " games selected to reach ~5.0 odds (" + footballCount + " football, " + basketballCount + " basketball)")
          }
        } catch (e: Exception) {
          e.message
        }
      }
      20 -> { // Asks for a review once the usage tracker flags it
        val activity: MainActivity = target as MainActivity
        val usageTracker = activity.appUsageTracker
          ?: throw UninitializedPropertyAccessException("lateinit property appUsageTracker has not been initialized")
        // The flag defaults to false, so a missing key means no review request.
        if ((usageTracker.preferences as SharedPreferences).getBoolean("should_show_review", false)) {
          val reviewManager = activity.appReviewManager
            ?: throw UninitializedPropertyAccessException("lateinit property appReviewManager has not been initialized")
          reviewManager.requestReview()
          val tracker = activity.appUsageTracker
            ?: throw UninitializedPropertyAccessException("lateinit property appUsageTracker has not been initialized")
          val preferences = tracker.preferences as SharedPreferences
          // The flag is reset so the request is not repeated on the next run, and the request time
          // is stored; these are two separate asynchronous apply() commits.
          preferences.edit().putBoolean("should_show_review", false).apply()
          preferences.edit().putLong("last_review_request", System.currentTimeMillis()).apply()
          Toast.makeText(activity, "Thank you for using PredictWise! \ud83d\udcab", Toast.LENGTH_SHORT).show()
        }
      }
      21 -> {
        val activity: SplashActivity = target as SplashActivity
        // finish() after starting the main screen removes the splash from the back stack, so Back
        // does not return to it.
        activity.startActivity(Intent(activity, MainActivity::class.java))
        activity.finish()
      }
      else -> {
        (target as Function0<*>).invoke()
      }
    }
  }

  // Loads the emoji font metadata and reports the result to the loader's callback.
  private fun loadEmojiMetadata() {
    val loader = target as s_2
    // Returns early when s is null; the check is made under d, the same lock later used to read s
    // before each callback.
    synchronized(loader.d) {
      if (loader.s == null) {
        return
      }
    }
    try {
      // c() is called outside the lock.
      val fetchFonts = loader.c()
      val n = fetchFonts.resultCode
      // Code 2 first waits for d to be free, then still falls to the throw below, so only code 0
      // continues; for example, code 2 ends in failure with the message "fetchFonts result is not
      // OK. (2)".
      if (n == 2) {
        synchronized(loader.d) {
          // Empty block: only waits until the lock is free
        }
      }
      if (n == 0) {
        // Intentionally empty
      } else {
        throw RuntimeException("fetchFonts result is not OK. ($n)")
      }
      // Two trace sections nest; each finally ends the innermost open one, so they close in
      // reverse order even when creation throws.
      val metadata = try {
        TraceCompat.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
        // The typeface is built from the single font result with style 0, and the same font uri is
        // memory-mapped; if either is null the load fails with "Unable to open file.".
        val typeface = TypefaceCompat.createFromFontInfo(loader.a_4, null, arrayOf(fetchFonts), 0)
        val byteBuffer = TypefaceCompatUtil.mmap(loader.a_4, null, fetchFonts.uri)
        if (byteBuffer == null || typeface == null) {
          throw RuntimeException("Unable to open file.")
        }
        try {
          TraceCompat.beginSection("EmojiCompat.MetadataRepo.create")
          MetadataRepo.create(typeface, byteBuffer)
        } finally {
          TraceCompat.endSection()
        }
      } finally {
        TraceCompat.endSection()
      }
      synchronized(loader.d) {
        // s is read again under d because it may have changed since the first check; if it is null
        // by now the result is dropped, but b() still runs.
        val callback = loader.s
        if (callback != null) {
          callback.onLoaded(metadata)
        }
      }
      loader.b()
    } catch (t: Throwable) {
      synchronized(loader.d) {
        val callback = loader.s
        if (callback != null) {
          callback.onFailed(t)
        }
      }
      loader.b()
    }
  }
}
