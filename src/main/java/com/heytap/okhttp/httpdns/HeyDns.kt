/*
 * Wraps another Dns resolver so lookups go through HeyCenter when one is present, and go straight
 * to the wrapped resolver otherwise. Callers set per-connection state with begin before lookup and
 * clear it with reset. Lookup then records which DNS type answered, so getDnsType can report it.
 * reportRoute sends a route's connect outcome to the registered IHttpDns component.
 */
package com.heytap.okhttp.httpdns

import com.heytap.nearx.okhttp.extension.util.RequestExtFunc
import com.heytap.nearx.okhttp3.Dns
import com.heytap.nearx.okhttp3.Request
import com.heytap.nearx.okhttp3.Route
import com.heytap.nearx.taphttp.core.HeyCenter
import dnscore.ConnectResult
import dnstype.DnsType
import iinterface.IHttpDns
import okhttp3.httpdns.IpInfo
import util.safeString
import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

class HeyDns(
        private val heyCenter: HeyCenter?,
        val delegate: Dns) : Dns {
    fun getDnsType(): Int = dnsType
    private var dnsType: Int = 0
    private var port: Int = 80
    private var retryStatus: Boolean = false
    private var url = ""

    /**
     * A null request keeps the url and retry flag from the previous call, and only reset clears
     * them.
     */
    fun begin(port: Int, request: Request?) {
        this.port = port
        dnsType = DnsType.TYPE_LOCAL.value()
        if (request != null) {
            this.url = request.url.toString()
            retryStatus = RequestExtFunc.getRetryStatus(request)
        }
    }

    fun reportRoute(route: Route, callStat: ConnectResult) {
        val url = route.address().url().toString()
        // An unresolved socket address is reported with an empty ip.
        val ip: String = route.socketAddress().address?.hostAddress ?: ""
        val type = route.dnsType
        val httpDns = heyCenter?.getComponent(IHttpDns::class.java)
        httpDns?.reportConnect(url,
                ip,
                type,
                callStat.code(),
                callStat.errorMsg(),
                safeString(callStat.downloadSpeed()))
    }

    fun reset() {
        dnsType = DnsType.TYPE_LOCAL.value()
        port = 80
        retryStatus = false
        url = ""
    }

    override fun lookup(hostname: String): MutableList<InetAddress> {
        // Without a center the delegate answers directly, and dnsType keeps whatever value it
        // already had.
        val center = heyCenter ?: return delegate.lookup(hostname)
        val ipInfo = center.lookup(hostname,
                port,
                retryStatus,
                url
        ) {
            // falls back to the wrapped resolver and tags the results as local lookups
            delegate.lookup(it).map { addr ->
                IpInfo(hostname,
                        DnsType.TYPE_LOCAL.value(),
                        inetAddress = addr,
                        inetAddressList = CopyOnWriteArrayList(listOf(addr)))
            }
        }

        // An empty result leaves dnsType unchanged and returns an empty list instead of throwing.
        if (ipInfo.isNullOrEmpty()) {
            center.getLogger().warn(
                    "DnsStub", "hey dns lookup is empty")
            return arrayListOf()
        } else {
            // Only the first entry's type is recorded, but addresses from every entry are
            // flattened; for example, two entries with two addresses each give four addresses.
            dnsType = ipInfo.firstOrNull()?.dnsType ?: DnsType.TYPE_LOCAL.value()
            return ipInfo.flatMap {
                it.inetAddressList?.toList() ?: arrayListOf()
            }.toMutableList()
        }

    }

    companion object {
        @JvmStatic
        fun wrap(dns: Dns, center: HeyCenter?): Dns = if (dns is HeyDns) {
            HeyDns(center, dns.delegate)
        } else {
            HeyDns(center, dns)
        }
    }
}
