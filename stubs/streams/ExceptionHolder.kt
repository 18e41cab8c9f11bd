// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package streams

class ExceptionHolder {
    @JvmField var exception: Exception? = null
}
