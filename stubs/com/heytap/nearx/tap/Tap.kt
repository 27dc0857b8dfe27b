// Stand-in for the transport layer under the HTTP client: QUIC, streams, requests, trace settings.
package com.heytap.nearx.tap

import apptrace.TraceSettings
import com.heytap.nearx.okhttp3.OkHttpClient
import iinterface.IRequestHandler
import logging.Logger
import java.net.URL

interface TapConfigService
interface TapPolicyService
class QuicComponent

class RealConnection {
    var failure: Exception? = null
    fun handleFailure(e: Exception) { failure = e }
}

class StreamAllocation(private var connection: RealConnection?) {
    fun h() = connection
    fun a(connection: RealConnection?) { this.connection = connection }
}

class TapRequestHandler(client: OkHttpClient?) : IRequestHandler { override fun doRequest(url: String) = URL(url).readText() }
object TraceSettingFactory { fun create(productId: String, logger: Logger) = TraceSettings(productId) }
object Version { fun userAgent() = "okhttp-httpdns/1.0" }
