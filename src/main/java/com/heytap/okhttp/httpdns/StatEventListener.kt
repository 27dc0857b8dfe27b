/*
 * Wraps another EventListener: start, end and failure go to it first, and end or failure then
 * queue a statistic for the call with its outcome.
 */
package com.heytap.okhttp.httpdns

import com.heytap.nearx.okhttp3.Call
import com.heytap.nearx.okhttp3.EventListener
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import java.io.IOException
import java.util.concurrent.Executor

class StatEventListener(private val delegate: EventListener,
                        private val dispatcher: Executor?,
                        private val statHelper: HttpStatHelper?) : EventListener() {
    override fun callStart(call: Call) = delegate.callStart(call)

    override fun callEnd(call: Call) {
        delegate.callEnd(call)
        report(call, true)
    }

    override fun callFailed(call: Call, ioe: IOException) {
        delegate.callFailed(call, ioe)
        report(call, false)
    }

    private fun report(call: Call, success: Boolean) {
        val helper = statHelper ?: return
        // Nothing is recorded without a helper or a dispatcher. The record runs as a dispatcher
        // task, so it may not have happened yet when callEnd or callFailed returns.
        dispatcher?.execute { helper.callEnd(CallTagProvider(call), success) }
    }
}
