/*
 * Runs the HTTP DNS, statistics, error-reporting and cloud-config pieces end to end under
 * Robolectric against a local HTTP server, printing each result instead of asserting it. The
 * server answers every path with the single line "greeting=hello", which later becomes the cloud
 * config body. Later steps reuse the center, the DNS wrapper and the tagged request built earlier,
 * so the steps must keep their order.
 */
import com.heytap.nearx.cloudconfig.CloudConfig
import com.heytap.nearx.okhttp.extension.*
import com.heytap.nearx.okhttp3.*
import com.heytap.nearx.tap.*
import com.heytap.nearx.taphttp.statitics.*
import com.heytap.okhttp.httpdns.*
import com.sun.net.httpserver.HttpServer
import dnscore.ConnectResult
import iinterface.IHttpDns
import ipv6.IPv6Switcher
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import java.io.IOException
import java.net.*
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        // A response length of 0 tells the JDK server to send a chunked body of any length.
        server.createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { b -> b.write("greeting=hello".toByteArray()) } }
        server.start()
        val url = "http://localhost:${server.address.port}/"
        val pool = Executors.newSingleThreadExecutor()
        val builder = OkHttpClient.Builder()
        val center = HeyInitializer.initHeyCenter(builder, HeyConfig(RuntimeEnvironment.getApplication(), cloudProductId = "demo",
                httpDnsConfig = HttpDnsConfig(true), appTraceConfig = AppTraceConfig(true), threadPool = pool,
                statConfig = HttpStatConfig(true) { id, map -> println("  stat $id $map") }, logHook = { _, tag, msg -> println("  $tag: $msg") }))!!
        println("$center ${center.getComponent(IHttpDns::class.java)} ${builder.interceptors()} ${center.requestHeaders(url)}")
        // The pool has one thread and runs tasks in order, so waiting on an empty task waits for
        // any work already queued on it during setup.
        pool.submit {}.get()
        println("${center.getComponent(CloudConfig::class.java)}, ipv6 ${IPv6Switcher.isOn}")
        // HeyConfig() has no context; runCatching turns whatever this throws into a printed
        // exception, or null.
        println(runCatching { HeyInitializer.initHeyCenter(builder, HeyConfig()) }.exceptionOrNull())

        val dns = HeyDns.wrap({ mutableListOf(InetAddress.getByAddress(it, byteArrayOf(127, 0, 0, 2))) }, center) as HeyDns
        dns.begin(80, Request(url))
        // The .invalid domain is reserved and never resolves, so one lookup can succeed and the
        // other cannot.
        println("${dns.lookup("localhost")} type ${dns.getDnsType()}, ${dns.lookup("name.invalid")} type ${dns.getDnsType()}")
        dns.reset()
        listOf(ConnectResult(0, "", 2048), ConnectResult(-1, "refused", 0)).forEach { dns.reportRoute(Route(Address(url), server.address, 1), it) }

        val stat = CallStat(HttpStat(url))
        val request = Request(url).apply { tags[CallStat::class.java] = stat }
        val call = Call(request)
        StatEventListenerFactory.wrap({ EventListener() }, center).create(call).apply {
            callStart(call)
            callEnd(call)
            callFailed(call, IOException("reset"))
        }

        val connection = RealConnection()
        val allocation = StreamAllocation(connection)
        NetErrorReporter.onQuicFailure(OkHttpClient(center), call, request, allocation, IOException("handshake"))
        println("retry ${request.retryStatus}, ${connection.failure}, ${allocation.h()}")
        dns.begin(443, request)
        dns.lookup("localhost")
        // The second call's request carries no CallStat tag.
        listOf(call, Call(Request(url))).forEach { NetErrorReporter.onFailure(OkHttpClient(center), it, IOException("timeout")) }
        println(stat.httpStat.errorMessage)

        println(center.requestHeaders(url))
        // Only the first value names the product "demo", and ResponseHeaderInterceptor skips the
        // other, so the version can move only to 2, fetched from the local server.
        listOf("demo,2,$url", "other,3,$url").forEach { center.onResponseHeaders(url, mapOf(RequestHeaderHandler.HEADER to it)) }
        val cloud = center.getComponent(CloudConfig::class.java)!!
        println("${cloud.getConfig("greeting")}, version ${cloud.version}, ${center.requestHeaders(url)}")
    }
}
