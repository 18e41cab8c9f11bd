/*
 * Each activity gets one ReviewManager. Every requestReview call starts a new request to Play and
 * hands the finished task to ReviewFlowListener with kind 0.
 */
package app.review

import android.app.Activity
import app.dialog.ReviewFlowListener
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

/** Asks Play for the in-app review flow; ReviewFlowListener launches it once Play answers. */
class ReviewController(val activity: Activity) {
    val reviewManager: ReviewManager = ReviewManagerFactory.create(activity)

    fun requestReview() {
        reviewManager.requestReviewFlow().addOnCompleteListener(ReviewFlowListener<ReviewInfo>(this, 0))
    }
}
