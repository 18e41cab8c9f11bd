// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package app.details

fun interface DetailsLoadedCallback {
    fun invoke(result: Any?)
}
