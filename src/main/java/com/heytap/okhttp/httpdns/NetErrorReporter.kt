/*
 * Records call failures into the call's statistics, with extra handling when a QUIC attempt fails.
 */
package com.heytap.okhttp.httpdns

import com.heytap.nearx.okhttp.extension.util.RequestExtFunc
import com.heytap.nearx.okhttp.extension.util.getCallStat
import com.heytap.nearx.okhttp3.Call
import com.heytap.nearx.okhttp3.OkHttpClient
import com.heytap.nearx.okhttp3.Request
import com.heytap.nearx.tap.StreamAllocation
import com.heytap.nearx.taphttp.statitics.HttpStatHelper

object NetErrorReporter {

    @JvmStatic
    fun onQuicFailure(client: OkHttpClient, call: Call, request: Request,
                      streamAllocation: StreamAllocation, e: Exception) {
        // The request's QUIC retry status is set first, before the stream allocation is touched.
        RequestExtFunc.setQuicRetryStatus(request)
        streamAllocation.h()?.handleFailure(e)
        streamAllocation.a(null)

        val stat = getCallStat(call)
        if (stat != null) {
            // The appended text is the exception class name, a colon and the exception message;
            // for example, java.io.IOException:timeout.
            stat.httpStat.errorMessage.apply {
                append(e::class.java.name)
                        .append(":")
                        .append(e.message)
            }
            // The QUIC stat is closed as unsuccessful only when a stat helper is registered, and a
            // call with no stat skips this step as well.
            client.heyCenter?.getComponent(HttpStatHelper::class.java)?.apply {
                handleQuicMessage(stat, e)
                callQuicEnd(stat, false)
            }
        }
    }

    @JvmStatic
    fun onFailure(client: OkHttpClient, call: Call, e: Exception) {
        val stat = getCallStat(call)
        stat?.httpStat?.errorMessage?.apply {
            append(e::class.java.name)
                    .append(":")
                    .append(e.message)
        }
    }
}
