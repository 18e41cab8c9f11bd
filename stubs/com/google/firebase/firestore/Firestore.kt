// Stand-in for Cloud Firestore (not served here): an in-memory store with the members the app calls.
// Queries really filter and order, documents map to classes through Gson, snapshot listeners are
// delivered on the main looper and again after every write, and calls answer with play-services Tasks.
package com.google.firebase.firestore

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import java.util.UUID

class FirebaseFirestore private constructor() {
    internal val collections = HashMap<String, LinkedHashMap<String, Map<String, Any?>>>()
    internal val listeners = ArrayList<SnapshotRegistration>()

    fun collection(path: String) = CollectionReference(this, path)

    /** Drops every stored document. */
    fun clearPersistence(): Task<Void> {
        // Here every stored document and every snapshot listener is dropped and the task succeeds
        // at once, while Firestore clears only the local cache and fails the task if the instance
        // has already been used.
        synchronized(this) { collections.clear(); listeners.clear() }
        return Tasks.forResult(null)
    }

    internal fun write(path: String, id: String, data: Map<String, Any?>) {
        synchronized(this) { collections.getOrPut(path) { LinkedHashMap() }[id] = HashMap(data) }
        synchronized(this) { listeners.filter { it.query.path == path } }.forEach { it.deliver() }
    }

    internal fun documents(path: String): List<DocumentSnapshot> = synchronized(this) {
        collections[path].orEmpty().map { (id, data) -> QueryDocumentSnapshot(id, data) }
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance() = instance
    }
}

open class Query internal constructor(
    internal val store: FirebaseFirestore,
    internal val path: String,
    private val filters: List<(DocumentSnapshot) -> Boolean> = emptyList(),
    private val order: Comparator<DocumentSnapshot>? = null
) {
    enum class Direction { ASCENDING, DESCENDING }

    private fun where(test: (Any?) -> Boolean, field: String) =
        Query(store, path, filters + { doc: DocumentSnapshot -> test(doc.get(field)) }, order)

    fun whereEqualTo(field: String, value: Any?) = where({ it == value }, field)

    fun whereLessThan(field: String, value: Any) = where({ compare(it, value)?.let { c -> c < 0 } == true }, field)

    fun whereGreaterThanOrEqualTo(field: String, value: Any) =
        where({ compare(it, value)?.let { c -> c >= 0 } == true }, field)

    /**
     * Documents that lack the field stay in the result and sort as equal here, while Firestore
     * leaves any document without the ordered field out of the query.
     */
    fun orderBy(field: String, direction: Direction = Direction.ASCENDING): Query {
        val ascending = Comparator<DocumentSnapshot> { a, b -> compare(a.get(field), b.get(field)) ?: 0 }
        return Query(store, path, filters, if (direction == Direction.ASCENDING) ascending else ascending.reversed())
    }

    internal fun run(): QuerySnapshot {
        val docs = store.documents(path).filter { doc -> filters.all { it(doc) } }
        return QuerySnapshot(if (order == null) docs else docs.sortedWith(order))
    }

    /**
     * The task is already complete when returned, while a Firestore get finishes later.
     */
    fun get(): Task<QuerySnapshot> = Tasks.forResult(run())

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration {
        val registration = SnapshotRegistration(this, listener)
        synchronized(store) { store.listeners.add(registration) }
        registration.deliver()
        return registration
    }

    private fun compare(a: Any?, b: Any?): Int? = when {
        a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
        a is String && b is String -> a.compareTo(b)
        else -> null
    }
}

class CollectionReference internal constructor(store: FirebaseFirestore, path: String) : Query(store, path) {
    fun document(id: String) = DocumentReference(store, path, id)

    fun add(data: Map<String, Any?>): Task<DocumentReference> {
        val ref = document(UUID.randomUUID().toString())
        ref.set(data)
        return Tasks.forResult(ref)
    }
}

class DocumentReference internal constructor(private val store: FirebaseFirestore, private val path: String, val id: String) {
    fun set(data: Map<String, Any?>): Task<Void> {
        store.write(path, id, data)
        return Tasks.forResult(null)
    }
}

open class DocumentSnapshot internal constructor(val id: String, val data: Map<String, Any?>?) {
    fun get(field: String): Any? = data?.get(field)

    fun <T> toObject(valueType: Class<T>): T? = data?.let { gson.fromJson(gson.toJsonTree(it), valueType) }

    private companion object {
        val gson = Gson()
    }
}

class QueryDocumentSnapshot internal constructor(id: String, data: Map<String, Any?>) : DocumentSnapshot(id, data)

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>) : Iterable<DocumentSnapshot> {
    val isEmpty: Boolean get() = documents.isEmpty()

    fun size() = documents.size

    override fun iterator() = documents.iterator()
}

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

class FirebaseFirestoreException(message: String) : Exception(message)

internal class SnapshotRegistration(val query: Query, private val listener: EventListener<QuerySnapshot>) : ListenerRegistration {
    @Volatile
    private var active = true

    fun deliver() {
        Handler(Looper.getMainLooper()).post { if (active) listener.onEvent(query.run(), null) }
    }

    override fun remove() {
        active = false
        synchronized(query.store) { query.store.listeners.remove(this) }
    }
}
