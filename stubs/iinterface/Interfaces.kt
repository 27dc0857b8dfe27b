// Stand-in for the service interfaces of the center.
package iinterface

import com.heytap.nearx.taphttp.core.HeyCenter
import okhttp3.httpdns.IpInfo

interface ITagProvider { fun <T : Any> getTag(type: Class<out T>): T? }

interface IHttpDns {
    fun lookup(host: String, port: Int, retry: Boolean, url: String): List<IpInfo>
    fun reportConnect(url: String, ip: String, dnsType: Int, code: Int, errorMsg: String, speed: String)
}

interface IAppInfo
interface IDeviceInfo
fun interface IRequestHandler { fun doRequest(url: String): String }
interface IUrlParser

fun setDefaultUserAgent(center: HeyCenter, userAgent: String) { center.defaultUserAgent = userAgent }
fun setUnexpectedCallback(center: HeyCenter, callback: (Throwable) -> Unit) { center.unexpectedCallback = callback }
