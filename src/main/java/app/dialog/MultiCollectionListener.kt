package app.dialog

import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.QuerySnapshot
import com.belrofen.mypredictions.models.Prediction
import kotlin.jvm.internal.Ref

class MultiCollectionListener(
    private val repository: PredictionRepository,
    private val collectionName: String,
    private val allPredictions: MutableList<Prediction>,
    private val callbacksDone: Ref.IntRef,
    private val expectedCallbacks: Int,
    private val onComplete: (List<Prediction>) -> Unit
) : EventListener<QuerySnapshot> {

    /**
     * Every event is counted, errors included. Snapshot listeners can fire more than once per
     * collection, so this counts events, not collections.
     */
    override fun onEvent(snapshot: QuerySnapshot?, e: FirebaseFirestoreException?) {
        // The lock is the repository object, shared by every listener that fetchFromCollections
        // creates.
        synchronized(repository) {
            callbacksDone.element += 1
        }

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
            allPredictions.addAll(predictions)
        }

        synchronized(repository) {
            // Completion runs when the event count equals the collection count. The counter then
            // resets, so later events can trigger it again.
            if (callbacksDone.element == expectedCallbacks) {
                val seen = mutableSetOf<String>()
                val uniquePredictions = allPredictions
                    .filter { prediction ->
                        val key = "${prediction.homeTeam}-${prediction.awayTeam}-${prediction.matchDate}-${prediction.prediction}"
                        seen.add(key)
                    }
                    .sortedWith(compareBy { it.matchDate }) // Ensure strictly chronological order

                // A fresh mutable list, as the screens' DispatchRunnable branches take a MutableList.
                onComplete(uniquePredictions.toMutableList())
                callbacksDone.element = 0 // Reset for next call
            }
        }
    }
}
