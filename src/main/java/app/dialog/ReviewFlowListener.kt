package app.dialog

import androidx.fragment.app.FragmentActivity
import app.review.ReviewController
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo

class ReviewFlowListener<T>(
    private val owner: ReviewController,
    private val mode: Int
) : OnCompleteListener<T> {

    override fun onComplete(task: Task<T>) {
        // Mode 0 handles the requestReviewFlow() task and mode 1 the launchReviewFlow() task; each
        // step attaches the listener for the next.
        when (mode) {
            0 -> {
                // Result from requestReviewFlow()
                if (task.isSuccessful) {
                    // Get ReviewInfo so launchReviewFlow can generate the dialog intent
                    val reviewInfo = task.result as ReviewInfo
                    val reviewManager = owner.reviewManager
                    // Throws ClassCastException unless the owner's activity is a FragmentActivity.
                    val activity = owner.activity as FragmentActivity
                    
                    // Start the flow
                    val flowTask = reviewManager.launchReviewFlow(activity, reviewInfo)
                    
                    // Attach the next listener for the flow completion
                    flowTask.addOnCompleteListener(ReviewFlowListener(owner, 1))
                } else {
                    // Task failed
                    val error = task.exception.toString()
                }
            }
            // This completion does not say whether a review was left.
            1 -> {
                // Result from launchReviewFlow(); nothing further is done here.
            }
        }
    }
}
