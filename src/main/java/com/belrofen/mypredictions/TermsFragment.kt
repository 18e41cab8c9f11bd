/*
 * Shows a terms-of-use page in a WebView from an HTML string built in code. The page carries the
 * current date and ends with the footer_disclaimer string resource. The string is rebuilt on every
 * onCreateView, so "Last updated" always shows the day the view was created, not a fixed date.
 */
package com.belrofen.mypredictions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TermsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_terms, container, false)
        val webView = view.findViewById<WebView>(R.id.termsWebView)

        // Enable WebView settings
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true

        // Today's date and the footer disclaimer close the page's body
        val currentDate = SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(Date())

        // Kotlin string templates insert currentDate and the getString result before trimIndent
        // runs, and the disclaimer text goes into the markup as raw HTML. Several lines start at
        // column 0, so trimIndent removes no indentation, only the blank last line.
        val htmlContent = """<!DOCTYPE html>
<html lang="en">
<head>
    <meta charset="UTF-8">
    <title>Terms of Use</title>
    <meta name="viewport" content="width=device-width, initial-scale=1.0">
    
    <style>
        body {
            margin: 0;
            padding: 0;
            font-family: Arial, sans-serif;
            background: linear-gradient(135deg, #0088cc, #00c6ff);
            display: flex;
            justify-content: center;
            align-items: center;
            height: 100vh;
            text-align: center;
            color: #fff;
        }

        .container {
            background: rgba(0, 0, 0, 0.4);
            padding: 30px;
            border-radius: 15px;
            width: 90%;
            max-width: 400px;
        }

        .logo {
            width: 120px;
            margin-bottom: 15px;
        }

        h1 {
            margin-bottom: 10px;
        }

        p {
            margin-bottom: 20px;
        }

        .btn {
            display: inline-block;
            padding: 12px 25px;
            background: #fff;
            color: #0088cc;
            text-decoration: none;
            font-weight: bold;
            border-radius: 30px;
            transition: 0.3s;
        }

        .btn:hover {
            background: #f1f1f1;
        }
    </style>
</head>
<body>

    <div class="container">
        <h1>Terms of Use</h1>
        <p>Last updated: $currentDate</p>

                <p style="margin-top:30px; font-size:14px; color:#555;">
                    ${getString(R.string.footer_disclaimer)}
                </p>
    </div>
            </body>
            </html>
        """.trimIndent()

        // Loaded with a null base URL and the UTF-8 encoding that matches the page's meta charset.
        // Everything the page shows comes from this string.
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null)

        return view
    }
}
