/*
 * Counts starts in SharedPreferences and sets should_show_review when a prompt is due. Only the
 * flag is set here; clearing it and updating last_review_request happen elsewhere.
 */
package com.belrofen.mypredictions.utils

import android.content.Context
import android.content.SharedPreferences

/** Counts the app's starts and flags when a review prompt is due. */
class AppUsageTracker(context: Context) {
    val preferences: SharedPreferences = context.getSharedPreferences("app_usage", Context.MODE_PRIVATE)

    fun recordStart() {
        val starts = preferences.getInt("launch_count", 0) + 1
        val lastRequest = preferences.getLong("last_review_request", 0L)
        // Example: the 10th start with the last request 40 days ago sets the flag. With no stored
        // request, the time is 0 and only the every-5th rule applies.
        val editor = preferences.edit().putInt("launch_count", starts)
        // A review is due on every 5th start, but never within 30 days of the last request.
        if (starts % 5 == 0 && System.currentTimeMillis() - lastRequest > 30L * 24 * 60 * 60 * 1000) {
            // The flag is only ever set to true here, never cleared.
            editor.putBoolean("should_show_review", true)
        }
        editor.apply()
    }
}
