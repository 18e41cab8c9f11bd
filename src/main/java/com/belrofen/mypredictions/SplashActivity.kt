package com.belrofen.mypredictions

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.dispatch.TaskRunner

/**
 * Sets no layout; each onCreate, including after recreation, posts another TaskRunner to the main
 * looper.
 */
class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs the splash task after a short delay
        Handler(Looper.getMainLooper()).postDelayed(TaskRunner(this, 21), 2000)
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
