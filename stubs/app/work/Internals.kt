// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package app.work

import androidx.work.impl.WorkDatabase
import app.storage.Preference

object ProcessNameApi28 {
    @JvmStatic
    fun processName(): String = android.app.Application.getProcessName()
}

class PreferenceStore {
    fun d(key: String): Long? = null
    fun f(preference: Preference) {}
}

fun WorkDatabase.l() = PreferenceStore()
