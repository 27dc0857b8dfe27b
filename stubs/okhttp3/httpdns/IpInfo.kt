// Stand-in for the DNS answer type.
package okhttp3.httpdns

import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

class IpInfo(val host: String, val dnsType: Int, val inetAddress: InetAddress?, val inetAddressList: CopyOnWriteArrayList<InetAddress>?)
