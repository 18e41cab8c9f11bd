// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package locks

import java.util.ArrayDeque
import java.util.concurrent.locks.ReentrantLock

class LockEntry {
    @JvmField val lock = ReentrantLock()
    @JvmField var interestedThreads = 0
}

class LockPool(kind: Int) {
    @JvmField val queue = ArrayDeque<LockEntry>()
}
