package app.dialog

import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import com.belrofen.mypredictions.models.Prediction

class MultiCollectionListener(
    private val repository: PredictionRepository,
    private val collectionName: String,
    private val resultsByCollection: MutableMap<String, List<Prediction>>,
    private val expectedCallbacks: Int,
    private val onComplete: (List<Prediction>) -> Unit
) : EventListener<QuerySnapshot> {

    /**
     * Snapshot listeners fire again after every change, so each event replaces this collection's
     * entry rather than adding to it.
     */
    override fun onEvent(snapshot: QuerySnapshot?, e: FirebaseFirestoreException?) {
        if (e == null && snapshot != null) {
            val predictions = snapshot.documents.mapNotNull { doc ->
                val data = doc.data ?: return@mapNotNull null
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
                        confidence = data["confidence"] as? String ?: "0%"
                    )
                } catch (e: Exception) {
                    null
                }
            }
            // The lock is the repository object, shared by every listener that fetchFromCollections
            // creates.
            synchronized(repository) { resultsByCollection[collectionName] = predictions }
        }

        synchronized(repository) {
            // An error counts the collection as reported and keeps its last results, if any.
            resultsByCollection.putIfAbsent(collectionName, emptyList())
            // Completion waits until every collection has reported; each later event runs it again
            // with the latest results.
            if (resultsByCollection.size == expectedCallbacks) {
                val seen = mutableSetOf<String>()
                val uniquePredictions = resultsByCollection.values.flatten()
                    .filter { prediction ->
                        val key = "${prediction.homeTeam}-${prediction.awayTeam}-${prediction.matchDate}-${prediction.prediction}"
                        seen.add(key)
                    }
                    .sortedWith(compareBy { it.matchDate }) // Ensure strictly chronological order

                // A fresh mutable list, as the screens' DispatchRunnable branches take a MutableList.
                onComplete(uniquePredictions.toMutableList())
            }
        }
    }
}
