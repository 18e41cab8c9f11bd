/*
 * Loads the URL from the launching intent's "extra_url" extra in a WebView with JavaScript and DOM
 * storage enabled. The toolbar title comes from "extra_title", or "Web Content" when that extra is
 * absent. With a missing or empty URL, the activity shows a toast and finishes at once.
 */
package com.belrofen.mypredictions

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar

class WebViewActivity : AppCompatActivity() {

    /**
     * The toolbar's up arrow behaves like the back button.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)

        val url = intent.getStringExtra("extra_url")
        val title = intent.getStringExtra("extra_title")

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        actionBar?.title = if (title != null) title else "Web Content"
        actionBar?.setDisplayHomeAsUpEnabled(true)

        val webView = findViewById<WebView>(R.id.webView)

        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true

        // An empty string counts as no URL, so "" and a missing extra both end in the toast and
        // finish.
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url)
        } else {
            Toast.makeText(this, "No URL provided", Toast.LENGTH_SHORT).show()
            finish()
        }
    }
}
