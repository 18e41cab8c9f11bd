// Stand-in for the Firebase Realtime Database (not served here): an in-memory tree with the members
// the app calls (getReference, push, setValue) and get() to read back what was written.
package com.google.firebase.database

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import com.google.gson.JsonElement

class FirebaseDatabase private constructor() {
    internal val values = LinkedHashMap<String, JsonElement>()

    fun getReference(path: String) = DatabaseReference(this, path.trim('/'))

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance() = instance
    }
}

class DatabaseReference internal constructor(private val database: FirebaseDatabase, private val path: String) {
    val key: String get() = path.substringAfterLast('/')

    /** A child under a new key each time, ordered by the time it was made. */
    fun push() = DatabaseReference(database, "$path/${System.nanoTime()}-${keys++}")

    fun setValue(value: Any?): Task<Void> {
        // Replaces only this exact path and leaves entries under deeper paths, whereas the real
        // database overwrites the whole subtree at this location.
        synchronized(database) { database.values[path] = gson.toJsonTree(value) }
        return Tasks.forResult(null)
    }

    fun removeValue(): Task<Void> {
        synchronized(database) { database.values.keys.removeAll { it == path || it.startsWith("$path/") } }
        return Tasks.forResult(null)
    }

    fun get(): Task<DataSnapshot> = synchronized(database) {
        val children = database.values.filterKeys { it.startsWith("$path/") && '/' !in it.removePrefix("$path/") }
            .map { (p, v) -> DataSnapshot(p.substringAfterLast('/'), v, emptyList()) }
        Tasks.forResult(DataSnapshot(key, database.values[path], children))
    }

    private companion object {
        val gson = Gson()
        var keys = 0L
    }
}

class DataSnapshot internal constructor(val key: String, private val json: JsonElement?, val children: List<DataSnapshot>) {
    fun <T> getValue(valueType: Class<T>): T? = json?.let { Gson().fromJson(it, valueType) }
}
