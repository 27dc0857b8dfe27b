// Stand-in for the logger: lines at its level or above go to the hook, else to standard output.
package logging

enum class LogLevel { INFO, WARN }

class Logger(private val level: LogLevel) {
    private var hook: ((LogLevel, String, String) -> Unit)? = null

    fun setLogHook(hook: (LogLevel, String, String) -> Unit) { this.hook = hook }
    fun info(tag: String, msg: String) = log(LogLevel.INFO, tag, msg)
    fun warn(tag: String, msg: String) = log(LogLevel.WARN, tag, msg)

    private fun log(at: LogLevel, tag: String, msg: String) {
        if (at >= level) hook?.invoke(at, tag, msg) ?: println("$at $tag: $msg")
    }
}
