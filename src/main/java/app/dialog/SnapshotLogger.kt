package app.dialog

import com.google.firebase.firestore.QuerySnapshot

object SnapshotLogger : (QuerySnapshot) -> Unit {

	/**
	 * Reads each document's id and data; nothing is stored or returned.
	 */
	override fun invoke(snapshot: QuerySnapshot) {
		// Walks the diagnostic fetch result; nothing is kept
		snapshot.size()
		if (!snapshot.isEmpty) {
			for (doc in snapshot) {
				val data = doc.data
				doc.id
				data.toString()
			}
		}
	}
}
