/*
 * These tests cover the contact and suggestion forms, which write to Firebase Realtime Database,
 * and two page screens. The Terms page renders HTML into a WebView; WebViewActivity loads a URL
 * and title passed as intent extras. setUp empties the contactMessages and suggestions paths
 * besides calling TestApp.reset, because reset clears Firestore but not these paths. Outcomes are
 * read from stored database children, the latest toast, and Robolectric's WebView and activity
 * shadows.
 */
package com.belrofen.mypredictions

import android.content.Intent
import android.webkit.WebView
import android.widget.EditText
import androidx.fragment.app.Fragment
import app.history.ContactMessage
import app.history.Suggestion
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class FeedbackAndPagesTest {
    @Before
    fun setUp() {
        TestApp.reset()
        FirebaseDatabase.getInstance().getReference("contactMessages").removeValue()
        FirebaseDatabase.getInstance().getReference("suggestions").removeValue()
    }

    @After
    fun tearDown() = TestApp.release()

    private fun stored(path: String): List<DataSnapshot> {
        // task.result is read straight away, so this depends on the get task having completed by
        // the time it returns.
        val task = FirebaseDatabase.getInstance().getReference(path).get()
        return task.result.children
    }

    /**
     * Fills name, email and message in that order, taps send and idles the main looper. It returns
     * the fields so callers can check that they were cleared.
     */
    private fun send(screen: Fragment, name: String, email: String, message: String): List<EditText> {
        val fields = listOf(R.id.inputName, R.id.inputEmail, R.id.inputMessage).map { screen.requireView().findViewById<EditText>(it) }
        fields.zip(listOf(name, email, message)).forEach { (field, text) -> field.setText(text) }
        screen.requireView().findViewById<android.view.View>(R.id.sendButton).performClick()
        TestApp.idle()
        return fields
    }

    @Test
    fun contactMessageIsStoredAndTheFormCleared() {
        val screen = TestApp.open<ContactUsFragment>(TestApp.main(), R.id.nav_contact)
        // A message of only spaces must be rejected, with a toast and nothing stored.
        send(screen, "Ann", "ann@example.org", "   ")
        assertEquals("Please enter your message.", ShadowToast.getTextOfLatestToast())
        assertTrue(stored("contactMessages").isEmpty())

        // Taken before sending, so the stored timestamp can be checked against a lower bound.
        val before = System.currentTimeMillis()
        val fields = send(screen, "Ann", "ann@example.org", "More tennis tips, please")
        // single() fails unless exactly one message was stored; the rejected attempt above must
        // have written nothing.
        val message = stored("contactMessages").single().getValue(ContactMessage::class.java)!!
        assertEquals(listOf("Ann", "ann@example.org", "More tennis tips, please"), listOf(message.name, message.email, message.message))
        assertTrue(message.timestamp!! >= before)
        assertEquals("Thank you for contacting us!", ShadowToast.getTextOfLatestToast())
        // A successful send clears all three fields.
        assertTrue(fields.all { it.text.isEmpty() })
    }

    @Test
    fun suggestionIsStored() {
        val screen = TestApp.open<SuggestionsFragment>(TestApp.main(), R.id.nav_suggestions)
        // Name and email are empty here and the suggestion is still stored, so only the message is
        // required.
        send(screen, "", "", "Add a dark theme")
        assertEquals("Add a dark theme", stored("suggestions").single().getValue(Suggestion::class.java)!!.message)
        assertEquals("Thank you for your suggestion!", ShadowToast.getTextOfLatestToast())
        // A blank message is refused, and the count below stays at 1.
        send(screen, "Bob", "", "")
        assertEquals("Please enter your suggestion.", ShadowToast.getTextOfLatestToast())
        assertEquals(1, stored("suggestions").size)
    }

    @Test
    fun termsPageHoldsTodayAndTheDisclaimer() {
        val screen = TestApp.open<TermsFragment>(TestApp.main(), R.id.nav_terms)
        val page = shadowOf(screen.requireView().findViewById<WebView>(R.id.termsWebView)).lastLoadDataWithBaseURL
        // Only the part before </body> is searched, so the date and disclaimer must be inside the
        // page body, not only in the head.
        val body = page.data.substringBefore("</body>")
        // The page must carry today's date in the US-English MMMM dd, yyyy form.
        assertTrue(body.contains(SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(Date())))
        assertTrue(body.contains(screen.getString(R.string.footer_disclaimer)))
        assertTrue(page.data.contains("<title>Terms of Use</title>"))
        assertEquals("text/html", page.mimeType)
    }

    @Test
    fun webPageLoadsTheGivenUrlUnderItsTitle() {
        // The activity takes its URL from extra_url and its toolbar title from extra_title.
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("extra_url", "https://example.org/rules").putExtra("extra_title", "Rules")
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals("https://example.org/rules", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertEquals("Rules", page.supportActionBar!!.title)
        // Up navigation must close the page.
        page.onSupportNavigateUp()
        assertTrue(page.isFinishing)

        // The intent is copied without extra_title, so the title falls back to Web Content.
        val untitled = Robolectric.buildActivity(WebViewActivity::class.java,
            Intent(intent).apply { removeExtra("extra_title") }).setup().get()
        assertEquals("Web Content", untitled.supportActionBar!!.title)
    }

    @Test
    fun webPageWithoutUrlCloses() {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
        // With no extra_url the activity shows a toast, finishes, and loads nothing into the
        // WebView.
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals("No URL provided", ShadowToast.getTextOfLatestToast())
        assertTrue(page.isFinishing)
        assertFalse(shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl != null)
    }
}
