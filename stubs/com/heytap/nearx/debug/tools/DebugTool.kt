// Stand-in for the debug tool; it is on when the system property debug.tools is "true".
package com.heytap.nearx.debug.tools

object DebugTool {
    fun isEnabled() = System.getProperty("debug.tools") == "true"
    fun start() {}
}
