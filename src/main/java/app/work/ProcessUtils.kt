/*
 * Decides whether the code runs in the app's main process by finding the current process name and
 * comparing it with the application's processName. On API 28 and later the name comes from
 * ProcessNameApi28. On older versions it first tries ActivityThread.currentProcessName through
 * reflection and then falls back to searching ActivityManager's running processes for the current
 * pid.
 */
package app.work

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import androidx.work.Configuration
import androidx.work.Logger
import androidx.work.WorkManager

/**
 * @return `true` if the provided [Context] runs in the application's own process.
 */
fun isDefaultProcess(context: Context, configuration: Configuration): Boolean {
    val processName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        ProcessNameApi28.processName()
    } else {
        getProcessNameUsingReflection() ?: getProcessNameUsingAms(context, Process.myPid())
    }
    // If every lookup returns null, the comparison fails for any app that has a process name, so
    // the result is false.
    return processName == context.applicationInfo.processName
}

private val TAG = Logger.tagWithPrefix("ProcessUtils")

private fun getProcessNameUsingReflection(): String? {
    var processName: String? = null
    var foundMethod = false
    runCatching {
        val classLoader: ClassLoader? = WorkManager::class.java.classLoader
        // Passing false to forName loads the class without running its static initializers.
        val activityThreadClass = Class.forName("android.app.ActivityThread", false, classLoader)
        val method = activityThreadClass.getDeclaredMethod("currentProcessName")
        method.isAccessible = true
        val result = method.invoke(null)
        if (result is String) {
            processName = result
            foundMethod = true
        }
    }.onFailure {
        // Lookup failed; the caller falls back to the running process list
        Logger.get()
    }
    // Returns null when the method was found but gave back something other than a String, which
    // also triggers the ActivityManager fallback.
    return if (foundMethod) processName else null
}

private fun getProcessNameUsingAms(context: Context, processId: Int): String? {
    val systemService = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // Returns null when the running process list is unavailable or has no entry with a matching
    // pid.
    return systemService.runningAppProcesses
        ?.firstOrNull { it.pid == processId }
        ?.processName
}
