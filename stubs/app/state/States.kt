// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package app.state

open class ConstraintState

class NotMetState(@JvmField val reason: Int) : ConstraintState()

class MetState private constructor() : ConstraintState() {
    companion object {
        @JvmField
        val instance = MetState()
    }
}
