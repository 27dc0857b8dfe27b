// Stand-in for the center of services that the HTTP client calls into.
package com.heytap.nearx.taphttp.core

import android.content.Context
import iinterface.IHttpDns
import logging.Logger
import okhttp3.httpdns.IpInfo
import java.util.concurrent.*

fun interface IRequestHeaderHandle { fun handle(url: String, headers: MutableMap<String, String>) }
fun interface IResponseHeaderInterceptor { fun intercept(url: String, headers: Map<String, String>) }

class HeyCenter(private val context: Context, private val logger: Logger) {
    private val components = ConcurrentHashMap<Class<*>, Any>()
    private val requestHandles = CopyOnWriteArrayList<IRequestHeaderHandle>()
    private val responseInterceptors = CopyOnWriteArrayList<IResponseHeaderInterceptor>()
    var defaultUserAgent = ""
    var unexpectedCallback: ((Throwable) -> Unit)? = null

    fun getContext() = context
    fun getLogger() = logger
    fun dispatcher() = getIOExcPool()
    fun <T : Any> regComponent(type: Class<T>, component: T) { components[type] = component }
    fun <T : Any> getComponent(type: Class<T>): T? = type.cast(components[type])
    fun addRequestHeaderHandle(handle: IRequestHeaderHandle) { requestHandles += handle }
    fun addResponseHeaderInterceptors(interceptor: IResponseHeaderInterceptor) { responseInterceptors += interceptor }

    fun requestHeaders(url: String): Map<String, String> =
            mutableMapOf("User-Agent" to defaultUserAgent).also { headers -> requestHandles.forEach { it.handle(url, headers) } }

    fun onResponseHeaders(url: String, headers: Map<String, String>) = responseInterceptors.forEach { it.intercept(url, headers) }

    fun lookup(host: String, port: Int, retry: Boolean, url: String, localDns: (String) -> List<IpInfo>): List<IpInfo> {
        val answer = getComponent(IHttpDns::class.java)?.lookup(host, port, retry, url)
        return if (answer.isNullOrEmpty()) localDns(host) else answer
    }

    companion object {
        private val services = ConcurrentHashMap<Class<*>, Any>()
        private val ioPool: ExecutorService = Executors.newCachedThreadPool()

        fun <T : Any> addService(type: Class<T>, service: T) { services[type] = service }
        fun getService(type: Class<*>): Any? = services[type]
        fun getIOExcPool() = ioPool
    }
}
