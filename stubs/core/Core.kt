// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package core

class CacheKey

class LoadResult

interface LoadCallback {
    fun onResult(result: LoadResult)
}

class ObjectMap(@JvmField val map: Map<CacheKey, Any?>)
