// Stand-in for the HTTP client's request helpers.
package com.heytap.nearx.okhttp.extension.util

import com.heytap.nearx.okhttp3.*
import com.heytap.nearx.taphttp.statitics.CallStat
import iinterface.IUrlParser

object RequestExtFunc {
    fun getRetryStatus(request: Request) = request.retryStatus
    fun setQuicRetryStatus(request: Request) { request.retryStatus = true }
}

fun getCallStat(call: Call) = call.request().tag(CallStat::class.java)
class UrlParserImpl : IUrlParser
