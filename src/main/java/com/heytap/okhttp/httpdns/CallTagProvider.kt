/*
 * Exposes the tags attached to a call's request, looked up by type, through ITagProvider.
 */
package com.heytap.okhttp.httpdns

import com.heytap.nearx.okhttp3.Call
import iinterface.ITagProvider

class CallTagProvider internal constructor(private val call: Call) : ITagProvider {
    override fun <T : Any> getTag(type: Class<out T>): T? {
        return call.request().tag(type)
    }
}
