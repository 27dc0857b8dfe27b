// Stand-in for the HTTP client's call statistics; a sampleRatio percent of records go to the callback.
package com.heytap.nearx.taphttp.statitics

import android.content.SharedPreferences
import appinfo.DeviceInfo
import com.heytap.nearx.taphttp.core.HeyCenter
import iinterface.ITagProvider
import kotlin.random.Random

fun interface StatisticCallback { fun onEvent(eventId: String, map: Map<String, String>) }

class HttpStatConfig(val enable: Boolean, private val sampleRatio: Int = 100, val statisticCallback: StatisticCallback? = null) {
    fun getSampleRatio() = sampleRatio
}

class HttpStat(val url: String) {
    val errorMessage = StringBuilder()
    var quicMessage = ""
}

class CallStat(val httpStat: HttpStat)

class HttpStatHelper(center: HeyCenter, private val config: HttpStatConfig, prefs: SharedPreferences, deviceInfo: DeviceInfo) {
    fun handleQuicMessage(stat: CallStat, e: Exception) { stat.httpStat.quicMessage = e.toString() }
    fun callQuicEnd(stat: CallStat, success: Boolean) = record("quic_end", stat, success)
    fun callEnd(tags: ITagProvider, success: Boolean) { tags.getTag(CallStat::class.java)?.let { record("call_end", it, success) } }

    private fun record(eventId: String, stat: CallStat, success: Boolean) {
        if (Random.nextInt(100) >= config.getSampleRatio()) return
        config.statisticCallback?.onEvent(eventId, mapOf("url" to stat.httpStat.url, "success" to "$success",
                "error" to "${stat.httpStat.errorMessage}", "quic" to stat.httpStat.quicMessage))
    }
}
