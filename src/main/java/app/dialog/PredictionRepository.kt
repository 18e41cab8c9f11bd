/*
 * Builds today/tomorrow date strings and labels and opens Firestore reads of predictions.
 * fetchFromCollections attaches one snapshot listener per collection; all share one results map
 * and expected count, so onComplete fires once every collection has reported, and the returned
 * registrations stop those live listeners.
 */
package app.dialog

import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.belrofen.mypredictions.models.Prediction
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object PredictionRepository {
	val db = Firebase.firestore

	/**
	 * Both dates use yyyy-MM-dd in Locale.US to match the matchDate equality filter; adding one
	 * day also rolls over month and year ends.
	 */
	fun getDateRange(): Pair<String, String> {
		val calendar = Calendar.getInstance()
		val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)
		calendar.add(Calendar.DAY_OF_YEAR, 1)
		val tomorrow = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.time)
		return Pair(today, tomorrow)
	}

	fun getDayLabelRange(): Pair<String, String> {
		val calendar = Calendar.getInstance()
		// Uses the device locale and a line break, so these are display labels, not query values.
		val format = SimpleDateFormat("EEE\nMMM dd", Locale.getDefault())
		val todayLabel = format.format(calendar.time)
		calendar.add(Calendar.DAY_OF_YEAR, 1)
		val tomorrowLabel = format.format(calendar.time)
		return Pair(todayLabel, tomorrowLabel)
	}

	fun fetchLivePredictions(category: String) {
		db.collection("live_predictions")
			.get()
			.addOnSuccessListener(SnapshotLogger)
			.addOnFailureListener { }
	}

	fun fetchFromCollections(
		collections: List<String>,
		category: String,
		targetDate: String,
		onComplete: (List<Prediction>) -> Unit
	): java.util.ArrayList<ListenerRegistration> {

		// Only the listeners created in this call share this map; an empty collections list
		// attaches none, so onComplete never runs.
		val resultsByCollection = mutableMapOf<String, List<Prediction>>()
		val listeners = java.util.ArrayList<ListenerRegistration>()
		val expectedCallbacks = collections.size
		
		for (collectionName in collections) {
			val query = db.collection(collectionName)
				.whereEqualTo("category", category.lowercase())
				.whereEqualTo("matchDate", targetDate)

			val registration = query.addSnapshotListener(
				MultiCollectionListener(this, collectionName, resultsByCollection, expectedCallbacks, onComplete)
			)
			listeners.add(registration)
		}
		return listeners
	}
}
