// Stand-in for the HTTP DNS core: with no HTTP DNS server to reach, once started it asks the system.
package dnscore

import android.content.*
import apptrace.AppTrace
import com.heytap.nearx.okhttp.extension.*
import com.heytap.nearx.taphttp.core.HeyCenter
import dnstype.DnsType
import env.HttpDnsEnv
import iinterface.IHttpDns
import logging.Logger
import okhttp3.httpdns.IpInfo
import java.net.InetAddress
import java.util.concurrent.*

class ConnectResult(private val code: Int, private val errorMsg: String, private val downloadSpeed: Long) {
    fun code() = code
    fun errorMsg() = errorMsg
    fun downloadSpeed() = downloadSpeed
}

class DnsDatabase(val name: String) {
    companion object { fun create(context: Context, logger: Logger, name: String, suffix: String) = DnsDatabase(name + suffix) }
}

class HttpDnsCore(private val center: HeyCenter, env: HttpDnsEnv, config: HttpDnsConfig, extDnsConf: ExtDnsConf, database: DnsDatabase,
                  preferences: SharedPreferences, appTrace: AppTrace?, executor: ExecutorService) : IHttpDns {
    @Volatile private var started = false
    fun start() { started = true }

    override fun lookup(host: String, port: Int, retry: Boolean, url: String): List<IpInfo> {
        center.getLogger().info("HttpDnsCore", "lookup $host:$port retry=$retry url=$url")
        if (!started) return emptyList()
        val addresses = try { InetAddress.getAllByName(host) } catch (e: Exception) { return emptyList() }
        return addresses.map { IpInfo(host, DnsType.TYPE_HTTP.value(), it, CopyOnWriteArrayList(listOf(it))) }
    }

    override fun reportConnect(url: String, ip: String, dnsType: Int, code: Int, errorMsg: String, speed: String) =
        center.getLogger().info("HttpDnsCore", "report url=$url ip=$ip type=$dnsType code=$code msg=$errorMsg speed=$speed")
}
