// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package review

class ReviewController(@JvmField val manager: Any?, @JvmField val request: Any?, @JvmField val anchorView: Any?)

class TaskState(@JvmField val completed: Boolean, @JvmField val cancelled: Boolean)
