// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package app.constraints

import app.state.ConstraintState
import kotlinx.coroutines.channels.Channel

interface ConstraintController {
    fun isConstrained(value: Any?): Boolean
    fun reason(): Int
}

class ListenerScope(@JvmField val channel: Channel<ConstraintState>)

class ControllerListener(@JvmField val controller: ConstraintController, @JvmField val scope: ListenerScope)
