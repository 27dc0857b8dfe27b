// Stand-in for the HTTP client's types; it runs no calls.
package com.heytap.nearx.okhttp3

import com.heytap.nearx.taphttp.core.HeyCenter
import java.io.IOException
import java.net.*

fun interface Dns { fun lookup(hostname: String): MutableList<InetAddress> }
interface Interceptor

class Request(val url: String) {
    val tags = mutableMapOf<Class<*>, Any>()
    var retryStatus = false
    fun <T : Any> tag(type: Class<out T>): T? = type.cast(tags[type])
}

class Call(private val request: Request) { fun request() = request }
class Address(private val url: String) { fun url() = url }

class Route(private val address: Address, private val socketAddress: InetSocketAddress, val dnsType: Int) {
    fun address() = address
    fun socketAddress() = socketAddress
}

class OkHttpClient(val heyCenter: HeyCenter?) {
    class Builder {
        private val interceptors = mutableListOf<Interceptor>()
        fun interceptors() = interceptors
        fun addInterceptor(interceptor: Interceptor) = apply { interceptors += interceptor }
    }
}

open class EventListener {
    open fun callStart(call: Call) {}
    open fun callEnd(call: Call) {}
    open fun callFailed(call: Call, ioe: IOException) {}
    fun interface Factory { fun create(call: Call): EventListener }
}
