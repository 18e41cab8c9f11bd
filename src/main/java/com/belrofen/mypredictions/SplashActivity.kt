package com.belrofen.mypredictions

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.dispatch.TaskRunner

/**
 * Sets no layout; each onCreate, including after recreation, posts a TaskRunner to the main
 * looper, and onDestroy removes the one still pending.
 */
class SplashActivity : AppCompatActivity() {
    private val handler = Handler(Looper.getMainLooper())
    private val splashTask = TaskRunner(this, 21)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs the splash task after a short delay
        handler.postDelayed(splashTask, 2000)
    }

    override fun onDestroy() {
        handler.removeCallbacks(splashTask)
        super.onDestroy()
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
