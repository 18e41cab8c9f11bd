// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package decode

class CountedArray(@JvmField val buffer: ByteArray) {
    @JvmField var limit = 0
}
