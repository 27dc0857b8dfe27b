// Stand-in for the HTTP client's extension settings that the library reads.
package com.heytap.nearx.okhttp.extension

import android.content.Context
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import env.ApiEnv
import logging.LogLevel
import java.util.concurrent.ExecutorService

data class HeyConfig(
    val context: Context? = null,
    val appId: String = "",
    val heyTapId: String? = null,
    val cloudProductId: String = "",
    val cloudRegion: String = "",
    val channelId: String = "",
    val builderNum: String = "",
    val apiEnv: ApiEnv = ApiEnv.RELEASE,
    val logLevel: LogLevel = LogLevel.INFO,
    val logHook: ((LogLevel, String, String) -> Unit)? = null,
    val allUseGlsbKey: Boolean = false,
    val statConfig: HttpStatConfig = HttpStatConfig(false),
    val iPv6Config: IPv6Config = IPv6Config(false),
    val appTraceConfig: AppTraceConfig = AppTraceConfig(false),
    val httpDnsConfig: HttpDnsConfig = HttpDnsConfig(false),
    val extDnsConf: ExtDnsConf = ExtDnsConf(false),
    val enableQuic: Boolean = false,
    val threadPool: ExecutorService? = null,
    val defUserAgent: String? = null,
    val unexpectedCallback: ((Throwable) -> Unit)? = null)

class IPv6Config(val useIpv6Switcher: Boolean)
class AppTraceConfig(private val enable: Boolean) { fun enable() = enable }
class ExtDnsConf(private val enable: Boolean) { fun enable() = enable }

class HttpDnsConfig(private val enable: Boolean, private val region: String = "") {
    fun enable() = enable
    fun region() = region
}
