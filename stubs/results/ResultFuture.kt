// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package results

import core.LoadResult

class ResultFuture {
    @JvmField var result: LoadResult? = null
    @JvmField var done = false
}
