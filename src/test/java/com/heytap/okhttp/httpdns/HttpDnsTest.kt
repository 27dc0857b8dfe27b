/*
 * Robolectric tests of center setup, the DNS wrapper, error reporting, the statistics listener and
 * cloud config updates. Each center comes from init, which waits on an empty task on the
 * single-thread pool so that queued setup work is done before anything is asserted. Logs and
 * statistic maps land in thread-safe collections that the assertions read. JUnit makes a new
 * instance per test, so these fields start fresh each time, but IPv6Switcher is a singleton whose
 * state outlives a test.
 */
package com.heytap.okhttp.httpdns

import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.okhttp.extension.*
import com.heytap.nearx.okhttp3.*
import com.heytap.nearx.tap.*
import com.heytap.nearx.taphttp.statitics.*
import com.sun.net.httpserver.HttpServer
import dnscore.ConnectResult
import iinterface.*
import ipv6.IPv6Switcher
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import java.io.IOException
import java.net.*
import java.util.concurrent.*

@RunWith(RobolectricTestRunner::class)
class HttpDnsTest {
    val logs = CopyOnWriteArrayList<String>()
    // A blocking queue lets a test wait for records made on the dispatcher.
    val stats = LinkedBlockingQueue<Map<String, String>>()
    val builder = OkHttpClient.Builder()
    val local = Dns { mutableListOf(InetAddress.getByAddress(it, byteArrayOf(127, 0, 0, 2))) }
    val url = "http://localhost/"
    val stat = CallStat(HttpStat(url))
    val request = Request(url).apply { tags[CallStat::class.java] = stat }
    val call = Call(request)
    val e = IOException("e")
    val pool = Executors.newSingleThreadExecutor()

    // The on flag switches HTTP DNS and statistics together. The default sample ratio of 100 keeps
    // Random.nextInt(100) always below it, so every record reaches stats.
    fun init(config: HeyConfig = HeyConfig(), on: Boolean = true) =
        HeyInitializer.initHeyCenter(builder, config.copy(RuntimeEnvironment.getApplication(), threadPool = pool,
                httpDnsConfig = HttpDnsConfig(on), statConfig = HttpStatConfig(on) { _, map -> stats.put(map) },
                logHook = { level, _, msg -> logs += "$level $msg" }))!!.also { pool.submit {}.get() }

    @Test
    fun initHeyCenter() {
        assertNull(HeyInitializer.initHeyCenter(builder, null))
        // A config without a context is expected to be rejected.
        assertThrows(IllegalArgumentException::class.java) { HeyInitializer.initHeyCenter(builder, HeyConfig()) }
        val parts = listOf(IDeviceInfo::class.java, HttpStatHelper::class.java, IHttpDns::class.java, QuicComponent::class.java, CloudConfig::class.java)
        val plain = init(on = false)
        // With both features off, only device info is expected to be registered.
        assertEquals(listOf(true, false, false, false, false), parts.map { plain.getComponent(it) != null })
        assertEquals(mapOf("User-Agent" to Version.userAgent()), plain.requestHeaders(url))
        val trace = HeyConfig(appTraceConfig = AppTraceConfig(true), extDnsConf = ExtDnsConf(true))
        assertNotNull(init(trace, false).getComponent(IHttpDns::class.java))
        val full = init(trace.copy(cloudProductId = "p", enableQuic = true, iPv6Config = IPv6Config(true), defUserAgent = "ua"))
        assertEquals(List(5) { true }, parts.map { full.getComponent(it) != null })
        // All three init calls share this builder, yet only one interceptor is expected in total.
        assertEquals(1, builder.interceptors().size)
        // The cloud header reads "p:0" because no update has raised the version yet.
        assertEquals(mapOf("User-Agent" to "ua", RequestHeaderHandler.HEADER to "p:0"), full.requestHeaders(url))
        assertTrue(IPv6Switcher.isOn)
    }

    @Test
    fun heyDns() {
        assertEquals(local.lookup("a"), HeyDns.wrap(local, null).lookup("a"))
        val center = init()
        val dns = HeyDns.wrap(HeyDns.wrap(local, center), center) as HeyDns
        // Wrapping an already wrapped Dns is expected to reuse the original delegate rather than
        // nest.
        assertSame(local, dns.delegate)
        dns.begin(443, request)
        assertEquals(InetAddress.getAllByName("localhost").toList(), dns.lookup("localhost"))
        assertEquals(1, dns.getDnsType())
        // The stub core cannot resolve x.invalid, so the answer falls back to the local delegate
        // and the type drops to 0.
        assertEquals(local.lookup("x.invalid"), dns.lookup("x.invalid"))
        assertEquals(0, dns.getDnsType())
        assertEquals(listOf<Any>(), HeyDns.wrap({ mutableListOf() }, center).lookup("x.invalid"))
        dns.reset()
        dns.lookup("a.invalid")
        // After reset, the lookup is expected to log port 80 and no url, rather than the 443 and
        // the request given to begin.
        assertEquals("INFO lookup a.invalid:80 retry=false url=", logs.last())
        dns.reportRoute(Route(Address(url), InetSocketAddress(local.lookup("a")[0], 80), 1), ConnectResult(-1, "no", 0))
        assertEquals("INFO report url=$url ip=127.0.0.2 type=1 code=-1 msg=no speed=0", logs.last())
    }

    @Test
    fun netErrorReporter() {
        val connection = RealConnection()
        val allocation = StreamAllocation(connection)
        NetErrorReporter.onQuicFailure(OkHttpClient(init()), call, request, allocation, e)
        // The expected QUIC handling sets the retry flag, hands the failure to the connection and
        // clears the allocation's connection.
        assertEquals(listOf(true, e, null), listOf(request.retryStatus, connection.failure, allocation.h()))
        // errorMessage gets "java.io.IOException:e" with no space, while quic holds
        // Throwable.toString(), which is "java.io.IOException: e".
        assertEquals(mapOf("url" to url, "success" to "false", "error" to "java.io.IOException:e", "quic" to "$e"), stats.poll())
        NetErrorReporter.onFailure(OkHttpClient(null), call, e)
        NetErrorReporter.onFailure(OkHttpClient(null), Call(Request(url)), e)
        // The message appears twice: once from onQuicFailure and once from the first onFailure.
        // The second call has no CallStat tag, so it adds nothing.
        assertEquals("java.io.IOException:e".repeat(2), "${stat.httpStat.errorMessage}")
    }

    @Test
    fun statEventListener() {
        val failed = mutableListOf<IOException>()
        val delegate = EventListener.Factory { object : EventListener() {
            override fun callFailed(call: Call, ioe: IOException) { failed += ioe }
        } }
        val center = init()
        val factory = StatEventListenerFactory.wrap(StatEventListenerFactory.wrap(delegate, center), center)
        assertSame(delegate, (factory as StatEventListenerFactory).delegate)
        factory.create(call).apply { callEnd(call); callFailed(call, e) }
        assertEquals(listOf(e), failed)
        // The records run on the dispatcher in no fixed order, hence the timed poll and the
        // comparison as a set.
        assertEquals(setOf("true", "false"), List(2) { stats.poll(5, TimeUnit.SECONDS)?.get("success") }.toSet())
    }

    @Test
    fun cloudConfig() {
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { b -> b.write("k = v\nbad".toByteArray()) } }
        server.start()
        val center = init(HeyConfig(cloudProductId = "p"))
        val cloud = center.getComponent(CloudConfig::class.java)!!
        val served = "http://localhost:${server.address.port}/"
        val header = { value: String -> center.onResponseHeaders(url, mapOf(RequestHeaderHandler.HEADER to value)) }
        // Each value is skipped: one names another product, one has a non-numeric version, and one
        // has no URL part.
        listOf("q,2,$served", "p,x,$served", "p,2").forEach(header)
        assertEquals(listOf(0, null), listOf(cloud.version, cloud.getConfig("k")))
        // Version 2 applies; 1 is then ignored because it is not newer.
        listOf("p,2,$served", "p,1,$served").forEach(header)
        assertEquals(listOf(2, "v"), listOf(cloud.version, cloud.getConfig("k")))
        assertEquals("p:2", center.requestHeaders(url)[RequestHeaderHandler.HEADER])
        server.stop(0)
        // With the server stopped the fetch throws, so the version is expected to stay 2 and a
        // warning to be logged.
        header("p,3,$served")
        assertEquals(2, cloud.version)
        assertTrue(logs.last().startsWith("WARN"))
    }
}
