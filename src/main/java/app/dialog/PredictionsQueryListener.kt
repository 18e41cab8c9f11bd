package app.dialog

import app.callback.ListenerCallback
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import com.belrofen.mypredictions.models.Prediction

class PredictionsQueryListener(
	private val collectionName: String,
	private val resultsByCollection: MutableMap<String, List<Prediction>>,
	private val onComplete: ListenerCallback,
	private val categoriesToFilter: List<String>
) : EventListener<QuerySnapshot> {

	override fun onEvent(snapshot: QuerySnapshot?, e: FirebaseFirestoreException?) {
		// On error or null snapshot, this collection's stored results stay as they were and
		// onComplete still gets the aggregate.
		// Category is lowercased before matching, so categoriesToFilter must hold lowercase
		// entries; documents without a string category are dropped.
		val predictions = if (e != null || snapshot == null) resultsByCollection[collectionName].orEmpty() else snapshot.documents.mapNotNull { doc ->
			val data = doc.data ?: return@mapNotNull null

			val category = (data["category"] as? String)?.lowercase()
			if (category == null || !categoriesToFilter.contains(category)) {
				return@mapNotNull null
			}
			
			try {
				Prediction(
					id = doc.id,
					homeTeam = data["homeTeam"] as? String ?: "Unknown Team",
					awayTeam = data["awayTeam"] as? String ?: "Unknown Team",
					league = data["league"] as? String ?: "Unknown League",
					matchTime = data["matchTime"] as? String ?: "Time TBA",
					matchDate = data["matchDate"] as? String ?: "",
					category = data["category"] as? String ?: "unknown",
					prediction = data["prediction"] as? String ?: "No prediction",
					odds = data["odds"] as? String ?: "N/A",
					confidence = data["confidence"] as? String ?: "0%",
					result = data["result"] as? String
				)
			} catch (e: Exception) {
				null
			}
		}

		// This replaces rather than appends the collection's entry, so a re-fired snapshot updates
		// it instead of duplicating it.
		resultsByCollection[collectionName] = predictions

		// Result tallies; not used further
		if (predictions.isNotEmpty()) {
			val winCount = predictions.count { it.result?.lowercase() == "win" }
		}

		// yyyy-MM-dd strings sort chronologically, and blank dates come first.
		val aggregated = resultsByCollection.flatMapTo(mutableListOf()) { it.value }
		val seen = mutableSetOf<String>()
		// seen.add returns false for repeats, so the first prediction per key, in map iteration
		// order, is kept.
		val uniquePredictions = aggregated.filter { prediction ->
			val key = "${prediction.id ?: prediction.homeTeam}-${prediction.awayTeam}-${prediction.matchDate}-${prediction.prediction}"
			seen.add(key)
		}.sortedWith(compareBy { it.matchDate }) // Ensure strictly chronological order

		// Result tallies; not used further
		if (uniquePredictions.isNotEmpty()) {
			val winCount = uniquePredictions.count { it.result?.lowercase() == "win" }
			val loseCount = uniquePredictions.count { it.result?.lowercase() == "lose" }
		}

		onComplete(uniquePredictions)
	}
}
