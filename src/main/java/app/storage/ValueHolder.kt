/*
 * Multi-purpose holder whose kind decides what the untyped first and second slots contain. Each
 * method casts the slots to the types it expects, so calling it on a holder built for a different
 * layout throws ClassCastException. The typed constructors set the layouts: kind 0 holds a work
 * database plus a DatabaseTask, kind 1 an ObjectMap for copy-on-write merging, kind 6 a lock map
 * with its entry pool, kind 12 a Version range, and kind 13 a list with the application context.
 * toString formats kind 10 as lower and upper Insets bounds.
 */
package app.storage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import androidx.core.graphics.Insets
import androidx.room.RoomSQLiteQuery
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.bumptech.glide.util.ExceptionPassthroughInputStream
import com.bumptech.glide.util.Preconditions
import androidx.work.impl.WorkDatabase_Impl
import core.CacheKey
import core.LoadCallback
import core.LoadResult
import core.ObjectMap
import decode.CountedArray
import http.HeaderHolder
import locks.LockEntry
import locks.LockPool
import results.ResultFuture
import versions.Version
import java.util.IdentityHashMap
import java.util.Locale

// Shared holder; what the first and second slots contain depends on kind
class ValueHolder : LoadCallback, Downsampler.DecodeCallbacks {
    /**
     * Selects the slot layout; among the methods, only toString reads it.
     */
    val kind: Int
    var first: Any? = null
    var second: Any? = null

    constructor(kind: Int, second: Any?, first: Any?) {
        this.kind = kind
        this.second = second
        this.first = first
    }

    /**
     * Merges entries staged by putEntry, which win over base entries with the same key. Keys are
     * compared by reference because the staging map is an IdentityHashMap. Afterwards first holds
     * the merged ObjectMap and second is null, so repeat calls return that same map until another
     * putEntry.
     */
    fun buildMap(): ObjectMap {
        @Suppress("UNCHECKED_CAST")
        val pending = second as IdentityHashMap<CacheKey, Any?>?
        if (pending != null) {
            for ((key, value) in (first as ObjectMap).map) {
                if (!pending.containsKey(key)) {
                    pending[key] = value
                }
            }
            first = ObjectMap(pending)
            second = null
        }
        return first as ObjectMap
    }

    /**
     * Records the result on the future in second, then forwards it to the callback in first only
     * if the future does not report done.
     */
    override fun onResult(result: LoadResult) {
        val future = second as ResultFuture
        future.result = result
        if (!future.done) {
            (first as LoadCallback).onResult(result)
        }
    }

    /**
     * Returns the ids of work specs whose prerequisite is the given id. A null id binds SQL NULL,
     * which never matches under "=", so the list is empty. The cursor is closed and the query
     * released even when reading fails.
     */
    fun dependentWorkIds(id: String?): ArrayList<String?> {
        val workDatabase = first as WorkDatabase_Impl
        val query = RoomSQLiteQuery.acquire("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?", 1)
        if (id == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, id)
        }
        val dbCursor = androidx.room.util.query(workDatabase, query, false, null)
        try {
            val result = ArrayList<String?>(dbCursor.getCount())
            while (dbCursor.moveToNext()) {
                result.add(if (dbCursor.isNull(0)) null else dbCursor.getString(0))
            }
            return result
        } finally {
            dbCursor.close()
            query.release()
        }
    }

    fun addHeader(name: String, value: String?) {
        val data = (second as HeaderHolder).entries
        if (name.isEmpty()) {
            throw IllegalArgumentException("name is empty")
        }
        for (i in 0 until name.length) {
            val ch = name[i]
            // Only printable ASCII from 0x20 to 0x7E is accepted in names and values. A tab (0x09)
            // or a non-ASCII letter throws.
            if (ch <= '\u001f' || ch >= '\u007f') {
                throw IllegalArgumentException(String.format(Locale.US,
                    "Unexpected char %#04x at %d in header name: %s", ch.code, i, name))
            }
        }
        if (value == null) {
            throw IllegalArgumentException("value == null")
        }
        for (i in 0 until value.length) {
            val ch = value[i]
            if (ch <= '\u001f' || ch >= '\u007f') {
                throw IllegalArgumentException(String.format(Locale.US,
                    "Unexpected char %#04x at %d in header value: %s", ch.code, i, value))
            }
        }
        // Entries are stored as name/value pairs; drop every existing pair with this name
        var idx = 0
        while (idx < data.size) {
            if (name.equals(data[idx], ignoreCase = true)) {
                data.removeAt(idx)
                data.removeAt(idx)
                // Stepping back two after removing a pair leaves idx on the same slot, which now
                // holds the next pair, so consecutive matching pairs are not skipped.
                idx -= 2
            }
            idx += 2
        }
        data.add(name)
        // The value is trimmed before storing. The name is stored as given, although matching
        // against existing names ignores case.
        data.add(value.trim())
    }

    /**
     * Drops one thread's interest in the lock for safeKey, doing the bookkeeping under this
     * object's monitor and unlocking the lock after leaving that monitor.
     */
    fun unlock(safeKey: String?) {
        val lockEntry = synchronized(this) {
            @Suppress("UNCHECKED_CAST")
            val locks = first as HashMap<String?, LockEntry>
            val found = locks[safeKey]
            Preconditions.checkNotNull(found, "Argument must not be null")
            val entry = found as LockEntry
            val held = entry.interestedThreads
            if (held < 1) {
                throw IllegalStateException("Cannot release a lock that is not held, safeKey: " + safeKey
                        + ", interestedThreads: " + entry.interestedThreads)
            }
            // When the count reaches zero, the entry leaves the map and is offered back to the
            // pool, which keeps at most 10 spare entries.
            entry.interestedThreads = held - 1
            if (entry.interestedThreads == 0) {
                val removed = locks.remove(safeKey) as LockEntry
                if (removed != entry) {
                    throw IllegalStateException("Removed the wrong lock, expected to remove: " + entry
                            + ", but actually removed: " + removed + ", safeKey: " + safeKey)
                }
                val pool = second as LockPool
                synchronized(pool.queue) {
                    if (pool.queue.size < 10) {
                        pool.queue.offer(removed)
                    }
                }
            }
            entry
        }
        lockEntry.lock.unlock()
    }

    @Throws(RemoteException::class)
    fun sendMessage(what: Int, bundle: Bundle?, replyTo: Messenger?) {
        val message = Message.obtain()
        message.what = what
        // arg1 is always 1, and the bundle and reply messenger travel with the message.
        message.arg1 = 1
        message.data = bundle
        message.replyTo = replyTo
        (first as Messenger).send(message)
    }

    /**
     * When a decode exception was recorded, the bitmap is put back in the bitmap pool before the
     * exception is rethrown.
     */
    override fun onDecodeComplete(bitmapPool: BitmapPool, bitmap: Bitmap?) {
        val exception = (second as ExceptionPassthroughInputStream).exception
        if (exception != null) {
            if (bitmap != null) {
                bitmapPool.put(bitmap)
            }
            throw exception
        }
    }

    /**
     * Sets the limit to the full buffer length under the array's own monitor.
     */
    override fun onObtainBounds() {
        val countedArray = first as CountedArray
        synchronized(countedArray) {
            countedArray.limit = countedArray.buffer.size
        }
    }

    /**
     * Stages an entry for buildMap, creating a one-slot identity map on first use. A later put
     * with the same key object replaces the earlier value.
     */
    fun putEntry(key: CacheKey, value: Any?) {
        if (second == null) {
            second = IdentityHashMap<CacheKey, Any?>(1)
        }
        @Suppress("UNCHECKED_CAST")
        (second as IdentityHashMap<CacheKey, Any?>)[key] = value
    }

    override fun toString(): String {
        when (kind) {
            10 -> return "Bounds{lower=" + (first as Insets?) + " upper=" + (second as Insets?) + "}"
            else -> return super.toString()
        }
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(kind: Int, marker: Boolean) {
        this.kind = kind
    }

    @Suppress("UNUSED_PARAMETER")
    constructor(first: Any?, second: Any?, kind: Int, marker: Boolean) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Stores the application context rather than the given context, alongside an empty list.
     */
    constructor(context: Context) {
        kind = 13
        first = ArrayList<Any?>()
        second = context.applicationContext
    }

    /**
     * The DatabaseTask receives the same database, while dependentWorkIds reads only first.
     */
    constructor(database: WorkDatabase_Impl) {
        kind = 0
        first = database
        second = DatabaseTask(database, 0)
    }

    constructor(map: ObjectMap) {
        kind = 1
        first = map
    }

    /**
     * Requires low.number <= high.number. Equal numbers are allowed, and a reversed range throws
     * IllegalArgumentException.
     */
    constructor(low: Version, high: Version) {
        kind = 12
        if (!(low.number <= high.number)) {
            throw IllegalArgumentException()
        }
        first = low
        second = high
    }

    /**
     * Kind 6 gets the empty lock map and pool that unlock expects, and every other kind gets two
     * empty Rects.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            6 -> {
                first = HashMap<String?, LockEntry>()
                second = LockPool(0)
            }
            else -> {
                first = Rect()
                second = Rect()
            }
        }
    }
}
