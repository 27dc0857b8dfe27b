// Stand-in for the shared helpers; a process whose name has a ':' is not the main one.
package util

import android.app.Application

fun safeString(value: Any?) = value?.toString() ?: ""

object ProcessUtils {
    fun isMainProcess() = !safeString(Application.getProcessName()).contains(':')
}
